/*
 * Gson model of a catalogue tag: a numeric code and a description.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemTag implements Serializable
{
    @Expose
    @SerializedName("codigo")
    private Long codigo;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;

    public Long getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns the description so views that render items through toString, such as an
     * ArrayAdapter, show it; a null description returns null.
     */
    @Override
    public String toString() {
        return getDescripcion();
    }
}
