/*
 * Firebase record of a user's device: device name, numeric user id, a type, the device token, a
 * user key and a date string. Public fields with matching getters and setters let the database
 * mapper read and write it. The empty constructor is what the mapper calls before filling the
 * fields. toMap gives the same six values keyed by field name, for writing.
 */
package com.taltalix.aora_pas.Model.CoreData;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class UserClientFB {

    public String nameDevice;
    /**
     * A primitive long, so a stored record without userID reads back as 0 rather than null.
     */
    public long userID;
    public String type;
    public String tokenDevice;
    public String userKey;
    public String date;

    public UserClientFB(){}

    /**
     * The type, token and key arguments are adjacent Strings, so their order is kept only by the
     * call sites.
     */
    public UserClientFB(String nameDevice, long userID, String type, String tokenDevice, String userKey, String date) {
        this.nameDevice = nameDevice;
        this.userID = userID;
        this.type = type;
        this.tokenDevice = tokenDevice;
        this.userKey = userKey;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getNameDevice() {
        return nameDevice;
    }

    public String getTokenDevice() {
        return tokenDevice;
    }

    public String getType() {
        return type;
    }

    public long getUserID() {
        return userID;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNameDevice(String nameDevice) {
        this.nameDevice = nameDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * userID is boxed to a Long in the map, while the String values, nulls included, go in
     * unchanged.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("nameDevice", nameDevice);
        result.put("userID", userID);
        result.put("type", type);
        result.put("tokenDevice",tokenDevice);
        result.put("userKey",userKey);
        result.put("date",date);
        return result;
    }

}
