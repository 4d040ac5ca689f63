/*
 * Firebase record of a service request: a request token, a request id, a user id, coordinates as
 * strings and a street. All six are public fields that also have getters and setters. The empty
 * constructor lets the database mapper create instances, and the six-argument one fills everything
 * at once. toMap yields the six values keyed by field name for writing. Every value is a String,
 * ids included, so no numeric conversion happens on read or write.
 */
package com.taltalix.aora_pas.Model.CoreData;

import com.google.firebase.database.Exclude;

import java.util.HashMap;
import java.util.Map;

public class RequestServiceFB {

    public String tokenRequest;
    public String idRequest;
    public String latitude;
    public String longitude;
    public String idUser;
    public String  street;

    public RequestServiceFB() {
    }

    /**
     * The argument order is token, request id, latitude, longitude, user id, street. All six are
     * Strings, so swapping two of them compiles without complaint.
     */
    public RequestServiceFB(String tokenRequest, String idRequest, String latitude, String longitude, String idUser, String street) {
        this.tokenRequest = tokenRequest;
        this.idRequest = idRequest;
        this.latitude = latitude;
        this.longitude = longitude;
        this.idUser = idUser;
        this.street = street;
    }

    public String getIdRequest() {
        return idRequest;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStreet() {
        return street;
    }

    public String getTokenRequest() {
        return tokenRequest;
    }

    public void setIdRequest(String idRequest) {
        this.idRequest = idRequest;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTokenRequest(String tokenRequest) {
        this.tokenRequest = tokenRequest;
    }

    /**
     * Keys must equal the field names for stored data to read back into this class; for example,
     * "street" fills street.
     */
    @Exclude
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("tokenRequest", tokenRequest);
        result.put("idRequest", idRequest);
        result.put("latitude",latitude);
        result.put("longitude",longitude);
        result.put("idUser",idUser);
        result.put("street",street);
        return result;
    }

    /**
     * Every value is wrapped in quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "RequestServiceFB{" +
                "tokenRequest='" + tokenRequest + '\'' +
                ", idRequest='" + idRequest + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", idUser='" + idUser + '\'' +
                ", street='" + street + '\'' +
                '}';
    }
}
