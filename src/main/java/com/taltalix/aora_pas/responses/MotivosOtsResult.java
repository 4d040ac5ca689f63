/*
 * Gson model holding two lists parsed from one response: Catalogo entries under "motivos" and Ots
 * entries under "ots". Either is null when its key is absent.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.Reporte.Ots;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MotivosOtsResult implements Serializable
{

    @SerializedName("motivos")
    @Expose
    private List<Catalogo> motivos = null;
    @SerializedName("ots")
    @Expose
    private List<Ots> ots = null;


    public List<Catalogo> getMotivos() {
        return motivos;
    }
    public List<Ots> getOts() {
        return ots;
    }


    @Override
    public String toString() {
        // Uses the same ResultCatalogoTAG label as CatalogoResult, so log lines from the two look
        // alike.
        return "ResultCatalogoTAG{" +
                "motivos=" + motivos +
                ", ots=" + ots +
                '}';
    }
}
