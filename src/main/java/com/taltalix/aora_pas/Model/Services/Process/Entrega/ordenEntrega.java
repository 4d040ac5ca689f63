/*
 * Holds one order record that Gson maps to and from JSON under the keys ot_id, descripcion and
 * activo. It has no logic beyond plain getters, setters and a readable toString.
 */
package com.taltalix.aora_pas.Model.Services.Process.Entrega;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ordenEntrega implements Serializable
{

    /**
     * activo is a Boolean wrapper, so a payload without the key leaves it null rather than false,
     * and unboxing it in a condition would then throw NullPointerException.
     */
    @Expose
    @SerializedName("activo")
    private Boolean activo;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    @Expose
    @SerializedName("ot_id")
    private Long ot_id;

    public Boolean getActivo() {
        return activo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Long getOt_id() {
        return ot_id;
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

    public String toString()
    {
        // For ot_id 5, descripcion "x" and activo true this yields ordenEntrega{ot_id=5,
        // descripcion='x', activo=true}.
        return "ordenEntrega{"
                + "ot_id=" + ot_id
                + ", descripcion='" + descripcion
                + "', activo=" + activo
                + "}";
    }
}
