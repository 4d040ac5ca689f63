package com.taltalix.aora_pas.Model.Services.ResultRequest;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * There is no toString override, so printing this shows the class name and hash, not fecha or
 * detalle. detalle starts as null.
 */
public class ServicePASProgramados implements Serializable
{

    @a
    @c_2("fecha")
    private String fecha;

    @a
    @c_2("detalle")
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
