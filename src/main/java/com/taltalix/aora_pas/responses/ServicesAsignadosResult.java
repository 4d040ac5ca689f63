/*
 * Gson model wrapping the "asignados" list of ServicePAS; getAsignados returns it as parsed, or
 * null when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicesAsignadosResult implements Serializable
{

    @SerializedName("asignados")
    @Expose
    private List<ServicePAS> asignados = null;

    public List<ServicePAS> getAsignados() {
        return asignados;
    }

    @Override
    public String toString() {
        // ServicesHistorialResult and ServicesProcesoResult print the same label and field name.
        return "ResultServices{" +
                "asignados=" + asignados +
                '}';
    }
}
