/*
 * Gson model pairing an "ot" string with a "detalle" list of detalleDiccionario entries, each
 * exposed only through a getter.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Diccionario.detalleDiccionario;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DetalleDiccionarioResult implements Serializable
{
    @SerializedName("ot")
    @Expose
    private String ot;

    /**
     * Null, not empty, when the response lacks "detalle".
     */
    @SerializedName("detalle")
    @Expose
    private List<detalleDiccionario> detalle = null;


    public List<detalleDiccionario> getDetalle() {
        return detalle;
    }

    public String getOt() { return ot; }


}
