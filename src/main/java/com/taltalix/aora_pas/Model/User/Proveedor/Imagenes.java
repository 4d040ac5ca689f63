/*
 * Gson model with a single ruta path, readable only through its getter.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Imagenes implements Serializable
{
    @Expose
    @SerializedName("ruta")
    private String ruta;

    public String getRuta() {
        return ruta;
    }
}
