/*
 * Groups the IngresoDetalleItem entries of one day under a day string, forming the middle level
 * between IngresoDetalle and its items.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IngresoDetalleRubros implements Serializable {

    @SerializedName("dia")
    @Expose
    private String dia;

    /**
     * Null if the JSON omits detalle; an empty JSON array gives an empty list instead.
     */
    @SerializedName("detalle")
    @Expose
    private  List<IngresoDetalleItem> detalle;

    public IngresoDetalleRubros() {
    }

    public List<IngresoDetalleItem> getDetalle() {
        return detalle;
    }

    public String getDia() {
        return dia;
    }

    public void setDetalle(List<IngresoDetalleItem> detalle) {
        this.detalle = detalle;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    /**
     * Prints the items through the list's toString, which calls IngresoDetalleItem.toString on
     * each one.
     */
    @Override
    public String toString() {
        return "IngresoDetalle{" +
                "dia='" + dia + '\'' +
                ", detalle=" + detalle +
                '}';
    }
}
