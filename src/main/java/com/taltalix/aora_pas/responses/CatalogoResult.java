/*
 * Gson model of a response carrying a list under the "catalogo" key. getCatalogo returns that list
 * as parsed, or null when the key is missing.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CatalogoResult implements Serializable
{

    @SerializedName("catalogo")
    @Expose
    private List<Catalogo> catalogo = null;


    public List<Catalogo> getCatalogo() {
        return catalogo;
    }

    @Override
    public String toString() {
        // The label differs from the class name, so log lines show ResultCatalogoTAG.
        return "ResultCatalogoTAG{" +
                "catalogo=" + catalogo +
                '}';
    }
}
