/*
 * Gson model of one day entry: a description and the list of Movimiento records under it, both
 * read-only after parsing.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Dias implements Serializable {

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    @SerializedName("movimientos")
    @Expose
    private List<Movimiento> movimientos;

    public String getDescripcion() {
        return descripcion;
    }

    public List<Movimiento> getMovimientos() {
        return movimientos;
    }
}
