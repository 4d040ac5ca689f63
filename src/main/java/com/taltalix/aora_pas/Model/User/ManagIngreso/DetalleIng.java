/*
 * Holds one detail entry that Gson decodes from a JSON object, with each field bound to the key
 * named in its @SerializedName. The class has no logic beyond getters, setters and toString.
 * Instances make up both lists of ManagIngreso. Every field is a wrapper type, so a key missing
 * from the JSON leaves its field null rather than 0 or false.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java object serialization; its fields are
 * String, Boolean and Double, which are all serializable themselves.
 */
public class DetalleIng implements Serializable {

    @SerializedName("concepto")
    @Expose
    private String concepto;

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    @SerializedName("fecha")
    @Expose
    private String fecha;

    @SerializedName("observacion")
    @Expose
    private Boolean observacion;

    @SerializedName("serviciodescripcion")
    @Expose
    private String serviciodescripcion;

    /**
     * Unboxing a null valor, for example when adding entries into a double, throws
     * NullPointerException, so check for null first.
     */
    @SerializedName("valor")
    @Expose
    private Double valor;

    public DetalleIng() {
    }

    public String getConcepto() {
        return concepto;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public Boolean getObservacion() {
        return observacion;
    }

    public String getServiciodescripcion() {
        return serviciodescripcion;
    }

    public Double getValor() {
        return valor;
    }

    public void setConcepto(String concepto) {
        this.concepto = concepto;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setObservacion(Boolean observacion) {
        this.observacion = observacion;
    }

    public void setServiciodescripcion(String serviciodescripcion) {
        this.serviciodescripcion = serviciodescripcion;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * Prints the fields in a different order from their declaration; a null field appears as the
     * text null.
     */
    @Override
    public String toString() {
        return "DetalleIng{" +
                "fecha='" + fecha + '\'' +
                ", concepto='" + concepto + '\'' +
                ", serviciodescripcion='" + serviciodescripcion + '\'' +
                ", valor=" + valor +
                ", observacion=" + observacion +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
