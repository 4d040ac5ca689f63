/*
 * Gson model wrapping the "proceso" list of ServicePAS; getProceso returns it as parsed, or null
 * when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicesProcesoResult implements Serializable
{

    @SerializedName("proceso")
    @Expose
    private List<ServicePAS> proceso = null;

    public List<ServicePAS> getProceso() {
        return proceso;
    }

    @Override
    public String toString() {
        // Prints the same ResultServices and asignados labels as ServicesAsignadosResult, so log
        // lines do not show which list they hold.
        return "ResultServices{" +
                "asignados=" + proceso +
                '}';
    }
}
