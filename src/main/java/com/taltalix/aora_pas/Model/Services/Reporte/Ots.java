/*
 * Holds one order row with an id, a description and two flags, which Gson fills from the key in
 * each SerializedName annotation. Its methods only read and write those fields.
 */
package com.taltalix.aora_pas.Model.Services.Reporte;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ots implements Serializable
{
    @Expose
    @SerializedName("activo")
    private Boolean activo;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    @Expose
    @SerializedName("ot_id")
    private Long ot_id;

    /**
     * Unlike activo, status is a primitive, so when the JSON omits it the field keeps its default
     * false instead of null; getActivo can return null, while isStatus cannot.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    public Boolean getActivo() {
        return activo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Long getOt_id() {
        return ot_id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setActivo(Boolean activo) {
        this.activo = activo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setOt_id(Long ot_id) {
        this.ot_id = ot_id;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only ot_id and descripcion; activo and status never appear, so two rows that
        // differ only in those flags look the same in logs.
        return "Ots{" +
                "ot_id=" + ot_id +
                ", descripcion=" + descripcion +
                '}';
    }
}
