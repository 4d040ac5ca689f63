/*
 * Groups scheduled service entries under one fecha string. Gson fills fecha and the detalle list
 * of ServicesItemProgra, and each of those pairs a ServicesItemAux with its IngresosService list.
 */
package com.taltalix.aora_pas.Model.Services.ResultRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicePASProgramados implements Serializable
{

    @Expose
    @SerializedName("fecha")
    private String fecha;

    /**
     * detalle is null when the key is missing. No toString is defined, so printing this object
     * shows only the default class name and hash.
     */
    @Expose
    @SerializedName("detalle")
    private List<ServicesItemProgra> detalle = null;

    public List<ServicesItemProgra> getDetalle() {
        return detalle;
    }

    public String getFecha() {
        return fecha;
    }

    public void setDetalle(List<ServicesItemProgra> detalle) {
        this.detalle = detalle;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
