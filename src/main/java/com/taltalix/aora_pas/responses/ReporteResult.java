/*
 * Gson model wrapping the "reporte" list of Reporte; getReporte returns it as parsed, or null when
 * the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.Reporte.Reporte;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ReporteResult implements Serializable
{

    @SerializedName("reporte")
    @Expose
    private List<Reporte> reporte = null;

    public List<Reporte> getReporte() {
        return reporte;
    }

    @Override
    public String toString() {
        // Printed under the label ResultReporteCab, not the class name.
        return "ResultReporteCab{" +
                "reporte=" + reporte +
                '}';
    }
}
