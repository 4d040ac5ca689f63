/*
 * Carries a request id, a user id and a latitude/longitude pair as text for Firebase. Its public
 * fields let the database mapper read and write them directly, and its empty constructor is what
 * the mapper uses to create instances. toMap returns the four values under keys matching the field
 * names, and toString renders all four.
 */
package com.taltalix.aora_pas.Model.CoreData;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class RequestServiceClientFB {


    /**
     * Boxed Longs, so a missing id stays null rather than becoming 0.
     */
    public Long idRequest;
    public Long idUser;
    public String latitude;
    public String longitude;

    public RequestServiceClientFB() {
    }

    public RequestServiceClientFB(Long idRequest, Long idUser, String latitude, String longitude) {
        this.idRequest = idRequest;
        this.idUser = idUser;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Keys match the field names, so data written from this map reads back into the same fields.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("idRequest", idRequest);
        result.put("latitude",latitude);
        result.put("longitude",longitude);
        result.put("idUser",idUser);
        return result;
    }

    @Override
    public String toString() {
        return "RequestServiceClientFB{" +
                "idRequest='" + idRequest + '\'' +
                ", idUser='" + idUser + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
