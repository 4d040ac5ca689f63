/*
 * Holds one catalogue entry that Gson reads from or writes to JSON: an id, a description, a
 * boolean status and a string value. Each field is tied to a fixed JSON key by @SerializedName, so
 * renaming a Java field leaves the JSON format unchanged.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Catalogo implements Serializable
{

    @Expose
    @SerializedName("catalogoId")
    private Long catalogoId;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("valorString")
    private String valorString;

    public Long getCatalogoId() {
        return catalogoId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getValorString() {
        return valorString;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCatalogoId(Long catalogoId) {
        this.catalogoId = catalogoId;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setValorString(String valorString) {
        this.valorString = valorString;
    }

    /**
     * Returns only the description, which is null if it was never set.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
