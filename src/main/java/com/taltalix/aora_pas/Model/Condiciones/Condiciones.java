/*
 * Holds one condition entry, a step and a description, which Gson maps from the JSON keys "paso"
 * and "descripcion". It is Serializable so it can travel inside a Bundle or Intent. The
 * no-argument constructor gives Gson and other reflective mappers a plain way to create instances
 * before filling the fields.
 */
package com.taltalix.aora_pas.Model.Condiciones;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Condiciones implements Serializable{

    @Expose
    @SerializedName("paso")
    private String step;

    @Expose
    @SerializedName("descripcion")
    private String desciption;


    public Condiciones(){}

    public Condiciones(String step, String desciption) {
        this.step = step;
        this.desciption = desciption;
    }

    public String getDesciption() {
        return desciption;
    }

    public String getStep() {
        return step;
    }

    public void setDesciption(String desciption) {
        this.desciption = desciption;
    }

    public void setStep(String step) {
        this.step = step;
    }

    @Override
    public String toString() {
        return "Condiciones{" +
                "step='" + step + '\'' +
                ", desciption='" + desciption + '\'' +
                '}';
    }
}
