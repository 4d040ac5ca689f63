/*
 * Gson model holding the single Service object sent under "servicio"; getServicio returns it, or
 * null when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Condiciones.Service;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProcedimientoTecnicoResult implements Serializable
{

    @SerializedName("servicio")
    @Expose
    private Service servicio = null;

    public Service getServicio() {
        return servicio;
    }

    @Override
    public String toString() {
        // The nested object is printed through Service's own toString.
        return "ResultProcedimientTecnico{" +
                "serviciios=" + servicio +
                '}';
    }
}
