/*
 * Gson model wrapping the "ots" list of ordenEntrega; getOts returns it as parsed, or null if the
 * key is absent.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.Process.Entrega.ordenEntrega;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrdenEntregaResult implements Serializable
{

    @SerializedName("ots")
    @Expose
    private List<ordenEntrega> ots = null;

    public List<ordenEntrega> getOts() {
        return ots;
    }

}
