/*
 * Carries one code and value pair that Gson fills from the codigo and valor JSON keys; the class
 * is Serializable and exposes the pair only through getters.
 */
package com.taltalix.aora_pas.Model.Diccionario;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class detalleDiccionario implements Serializable {
    @Expose
    @SerializedName("codigo")
    private String codigo;
    @Expose
    @SerializedName("valor")
    private String valor;

    public String getCodigo() {
        return codigo;
    }

    public String getValor() {
        return valor;
    }
}
