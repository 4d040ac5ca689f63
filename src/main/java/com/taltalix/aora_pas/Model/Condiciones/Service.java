/*
 * Groups two lists of Condiciones, which Gson reads from the JSON keys "incluye" and "noincluye".
 * No constructor initializes them, so either list stays null until it is set or present in the
 * parsed JSON. toString prints both lists through each Condiciones entry's own toString.
 */
package com.taltalix.aora_pas.Model.Condiciones;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Service implements Serializable {

    @Expose
    @SerializedName("incluye")
    private List<Condiciones>incluye;

    @Expose
    @SerializedName("noincluye")
    private List<Condiciones>noincluye;


    public List<Condiciones> getIncluye() {
        return incluye;
    }

    public List<Condiciones> getNoincluye() {
        return noincluye;
    }

    public void setIncluye(List<Condiciones> incluye) {
        this.incluye = incluye;
    }

    public void setNoincluye(List<Condiciones> noincluye) {
        this.noincluye = noincluye;
    }

    @Override
    public String toString() {
        return "Service{" +
                "incluye=" + incluye +
                ", noincluye=" + noincluye +
                '}';
    }
}
