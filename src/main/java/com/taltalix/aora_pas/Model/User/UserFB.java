/*
 * Carries a device user record for the Firebase Realtime Database in public fields, which Firebase
 * maps by name. The two filling constructors set different subsets: one sets only the device name
 * and coordinates, the other sets identity, token and names but no coordinates. toMap and
 * toMapUpdate turn the record into key-value maps for writing, and @Exclude keeps those methods
 * out of Firebase's own mapping.
 */
package com.taltalix.aora_pas.Model.User;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class UserFB
{
    public String nameDevice;
    public String userID;
    public String Type;
    public String tokenDevice;
    public String userKey;
    public String date;
    public String latitude;
    public String longitude;
    public String apellido;

    /**
     * Firebase needs this no-arg constructor to build instances when it reads data.
     */
    public UserFB() {
    }
    public UserFB(String nameDevice, String latitude, String longitude) {
        this.nameDevice = nameDevice;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    public String nombre;



    public UserFB(String nameDevice, String userID, String type, String tokenDevice, String userKey, String fecha, String nombre, String apellido) {
        this.nameDevice = nameDevice;
        this.userID = userID;
        Type = type;
        this.tokenDevice = tokenDevice;
        this.userKey = userKey;
        this.date = fecha;
        this.nombre = nombre;
        this.apellido = apellido;
    }


    @Exclude
    public Map<String, Object> toMap()
    {
        HashMap<String, Object> result = new HashMap<>();
        result.put("nameDevice", nameDevice);
        result.put("latitude", latitude);
        result.put("longitude", longitude);


        return result;
    }

    /**
     * Puts all ten fields, including any left null by the constructor that was used, and stores
     * Type under the lowercase key type.
     */
    @Exclude
    public Map<String, Object> toMapUpdate() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("nameDevice", nameDevice);
        result.put("userID", userID);
        result.put("type", Type);
        result.put("tokenDevice", tokenDevice);
        result.put("userKey", userKey);
        result.put("date",date);
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("nombre", nombre);
        result.put("apellido", apellido);

        return result;
    }

}
