/*
 * Holds one menu entry that Gson decodes: an id, a description, an amount, an information text and
 * a detalle value. Here detalle is a Boolean rather than a list, so the class holds no nested
 * entries, even though IngresoDetalle and ManagIngreso use the same key name for lists.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IngresoMenu implements Serializable {

    /**
     * A boxed Long, null when absent; comparing two ids with == compares references and may fail
     * outside the small cached range of -128 to 127, so use equals.
     */
    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    @SerializedName("valor")
    @Expose
    private Double valor;

    @SerializedName("informacion")
    @Expose
    private String informacion;

    /**
     * Null when the key is missing, so unboxing it in a condition throws NullPointerException.
     */
    @SerializedName("detalle")
    @Expose
    private Boolean detalle;

    public IngresoMenu() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Boolean getDetalle() {
        return detalle;
    }

    public Long getId() {
        return id;
    }

    public String getInformacion() {
        return informacion;
    }

    public Double getValor() {
        return valor;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDetalle(Boolean detalle) {
        this.detalle = detalle;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * informacion and descripcion are quoted in the output, while the other fields print bare.
     */
    @Override
    public String toString() {
        return "IngresoMenu{" +
                "id=" + id +
                ", descripcion='" + descripcion + '\'' +
                ", valor=" + valor +
                ", informacion='" + informacion + '\'' +
                ", detalle=" + detalle +
                '}';
    }
}
