/*
 * Gson model wrapping the "programados" list of ServicePASProgramados; getProgramados returns it
 * as parsed, or null when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePASProgramados;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicesProgramadosResult implements Serializable
{

    @SerializedName("programados")
    @Expose
    private List<ServicePASProgramados> programados = null;


    public List<ServicePASProgramados> getProgramados() {
        return programados;
    }


    @Override
    public String toString() {
        // Printed under the label ResultServicesProgramados, with the field shown as programdos.
        return "ResultServicesProgramados{" +
                "programdos=" + programados +
                '}';
    }
}
