/*
 * Carries one reason entry, a description plus motivoid, which Gson maps from JSON; when printed
 * it shows only its description.
 */
package com.taltalix.aora_pas.Model.Services.Reporte;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Motivos implements Serializable
{
    @Expose
    @SerializedName("descripcion")
    private String descripcion;

    @Expose
    @SerializedName("motivoid")
    private Long motivoid;

    public String getDescripcion() {
        return descripcion;
    }

    public Long getMotivoid() {
        return motivoid;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setMotivoid(Long motivoid) {
        this.motivoid = motivoid;
    }

    public String toString()
    {
        // Returns only the description and a trailing space, so a list of two reasons A and B
        // prints as [A , B ], and a missing description prints as "null ".
        return  descripcion+" ";
    }
}
