package com.taltalix.aora_pas.Model.Services.Adicionales;

import com.taltalix.aora_pas.Model.Diccionario.detalleDiccionario;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes each detalleDiccionario in detalle. If that type is not
 * Serializable, writing fails with NotSerializableException. ot_id is kept as a String, not a
 * number.
 */
public class EsquemaDiccionario implements Serializable {
    @a
    @c_2("detalle")
    private List<detalleDiccionario> detalle;

    @a
    @c_2("ot")
    private String ot;

    @a
    @c_2("ot_id")
    private String ot_id;

    public List<detalleDiccionario> getDetalle() {
        return detalle;
    }

    public String getOt() {
        return ot;
    }

    public String getOt_id() {
        return ot_id;
    }

    public void setDetalle(List<detalleDiccionario> detalle) {
        this.detalle = detalle;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public void setOt_id(String ot_id) {
        this.ot_id = ot_id;
    }
}
