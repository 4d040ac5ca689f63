/*
 * Public-field record that FirebaseRepository writes with setValue under a service request's PAS
 * node; the Firebase client uses the empty constructor to rebuild it when reading.
 */
package com.taltalix.aora_pas.Model.Firebase;

/**
 * Firebase record of this provider's data and location for a service request.
 */
public class RequestServicePasFB {
    public String namePas;
    public String surnamePas;
    public String idNumberPas;
    public String latitude;
    public String longitude;
    public String userIdPas;

    public RequestServicePasFB() {
    }

    /**
     * Fills only the coordinates; name, surname, id number and user id stay null.
     */
    public RequestServicePasFB(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public RequestServicePasFB(String namePas, String surnamePas, String idNumberPas, String latitude, String longitude, String userIdPas) {
        this.namePas = namePas;
        this.surnamePas = surnamePas;
        this.idNumberPas = idNumberPas;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userIdPas = userIdPas;
    }
}
