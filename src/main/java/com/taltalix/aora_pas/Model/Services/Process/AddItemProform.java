/*
 * Holds one line of three values, descripcion, unidad and a Long cantidad, that is built in code
 * through its constructor and mapped to JSON by Gson under those same key names.
 */
package com.taltalix.aora_pas.Model.Services.Process;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddItemProform  implements Serializable {

    @Expose
    @SerializedName("descripcion")
    private String descripcion;

    @Expose
    @SerializedName("unidad")
    private String unidad;

    @Expose
    @SerializedName("cantidad")
    private Long cantidad;

    /**
     * Takes cantidad first although it is declared last, so argument order differs from field
     * order. No argument is checked, so a null cantidad is stored, and Gson leaves it out of the
     * JSON unless serializeNulls is enabled.
     */
    public AddItemProform(Long cantidad, String descripcion, String unidad) {
        this.cantidad = cantidad;
        this.descripcion = descripcion;
        this.unidad = unidad;
    }

    public Long getCantidad() {
        return cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setCantidad(Long cantidad) {
        this.cantidad = cantidad;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    @Override
    public String toString() {
        return "AddItemProform{" +
                "cantidad=" + cantidad +
                ", descripcion='" + descripcion + '\'' +
                ", unidad='" + unidad + '\'' +
                '}';
    }
}
