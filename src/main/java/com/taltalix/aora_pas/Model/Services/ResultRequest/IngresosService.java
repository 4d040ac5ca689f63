/*
 * Pairs a description with a numeric amount, one per entry of the ingresos array that ServicePAS
 * and ServicesItemProgra hold.
 */
package com.taltalix.aora_pas.Model.Services.ResultRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IngresosService implements Serializable
{

    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    /**
     * valor is a nullable Double; when the key is absent it stays null, and adding it up through
     * auto-unboxing throws NullPointerException, so check each value first.
     */
    @Expose
    @SerializedName("valor")
    private Double valor;

    public String getDescripcion() {
        return descripcion;
    }

    public Double getValor() {
        return valor;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    @Override
    public String toString() {
        return "IngresosService{" +
                "descripcion='" + descripcion + '\'' +
                ", valor=" + valor +
                '}';
    }
}
