/*
 * Holds one month node of the Ingreso tree: an id, a description and the list of Dias beneath it,
 * all decoded by Gson from the named keys in the same pass as the parent Ingreso.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Meses implements Serializable {

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    /**
     * Null when the JSON has no dias key; an empty JSON array gives an empty list instead.
     */
    @SerializedName("dias")
    @Expose
    private List<Dias> dias;

    public Meses() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public List<Dias> getDias() {
        return dias;
    }

    public Long getId() {
        return id;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDias(List<Dias> dias) {
        this.dias = dias;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Printing dias calls toString on each Dias element, so a month with many days gives a long
     * line.
     */
    @Override
    public String toString() {
        return "Meses{" +
                "id=" + id +
                ", descripcion='" + descripcion + '\'' +
                ", dias=" + dias +
                '}';
    }
}
