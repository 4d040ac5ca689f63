/*
 * Gson model wrapping the "historial" list of ServicePAS; getHistorial returns it as parsed, or
 * null when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicesHistorialResult implements Serializable
{

    @SerializedName("historial")
    @Expose
    private List<ServicePAS> historial = null;

    public List<ServicePAS> getHistorial() {
        return historial;
    }

    @Override
    public String toString() {
        // Prints the same ResultServices and asignados labels as ServicesAsignadosResult, so log
        // lines do not show which list they hold.
        return "ResultServices{" +
                "asignados=" + historial +
                '}';
    }
}
