/*
 * Wraps two lists parsed from one JSON object: the adicionales entries and the ots entries, each
 * an EsquemaDiccionario. Setters store the given list as is and getters return that same
 * reference, so edits made through either side show up in the object.
 */
package com.taltalix.aora_pas.Model.Services.Adicionales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdicionalesEsquema implements Serializable {

    @Expose
    @SerializedName("adicionales")
    private List<Adicionales> adicionales;

    @Expose
    @SerializedName("ots")
    private List<EsquemaDiccionario> ots;

    public List<Adicionales> getAdicionales() {
        return adicionales;
    }

    public List<EsquemaDiccionario> getOts() {
        return ots;
    }

    public void setAdicionales(List<Adicionales> adicionales) {
        this.adicionales = adicionales;
    }

    public void setOts(List<EsquemaDiccionario> ots) {
        this.ots = ots;
    }

}
