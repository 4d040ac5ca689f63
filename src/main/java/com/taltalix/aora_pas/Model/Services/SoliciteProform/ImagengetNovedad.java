/*
 * Wraps one image path under the ruta key; IncomeProformFragment builds one per photo URL to feed
 * ImageListAdapter.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImagengetNovedad implements Serializable {
    @Expose
    @SerializedName("ruta")
    private String ruta;

    public ImagengetNovedad(String ruta) {
        this.ruta = ruta;
    }

    public String getRuta() {
        return ruta;
    }
}
