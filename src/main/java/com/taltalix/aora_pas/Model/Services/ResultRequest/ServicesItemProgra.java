/*
 * Has the same shape and JSON keys as ServicePAS, an ss details object plus an ingresos list, and
 * is the element type of ServicePASProgramados.detalle.
 */
package com.taltalix.aora_pas.Model.Services.ResultRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ServicesItemProgra implements Serializable
{
    @Expose
    @SerializedName("ss")
    private ServicesItemAux ss;
    /**
     * ingresos is null when the key is absent. The class defines no toString, so unlike ServicePAS
     * it logs as the default Object text.
     */
    @Expose
    @SerializedName("ingresos")
    private List<IngresosService> ingresos = null;

    public List<IngresosService> getIngresos() {
        return ingresos;
    }

    public ServicesItemAux getSs() {
        return ss;
    }

    public void setIngresos(List<IngresosService> ingresos) {
        this.ingresos = ingresos;
    }

    public void setSs(ServicesItemAux ss) {
        this.ss = ss;
    }
}
