package com.taltalix.aora_pas.Model.Services.ResultRequest;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;

public class IngresosService implements Serializable
{

    @a
    @c_2("descripcion")
    private String descripcion;
    /**
     * Because this is boxed, valor is null when absent, and unboxing it in arithmetic then throws
     * NullPointerException.
     */
    @a
    @c_2("valor")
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
