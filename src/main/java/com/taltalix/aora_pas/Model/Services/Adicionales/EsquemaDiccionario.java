/*
 * Groups a list of detalleDiccionario rows under the ot and ot_id strings, mapped by Gson from the
 * JSON keys detalle, ot and ot_id. No toString is defined, so printing shows only the default
 * class name and hash. Serializing this object also writes each detalleDiccionario, which must
 * itself be Serializable.
 */
package com.taltalix.aora_pas.Model.Services.Adicionales;

import com.taltalix.aora_pas.Model.Diccionario.detalleDiccionario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EsquemaDiccionario implements Serializable {
    @Expose
    @SerializedName("detalle")
    private List<detalleDiccionario> detalle;

    @Expose
    @SerializedName("ot")
    private String ot;

    @Expose
    @SerializedName("ot_id")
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
