/*
 * Gson model wrapping the "proformas" list of ProformItem; getProformas returns it as parsed, or
 * null if the key is missing.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.Process.ProformItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProformasResult implements Serializable
{

    @SerializedName("proformas")
    @Expose
    private List<ProformItem> proformas = null;


    public List<ProformItem> getProformas() {
        return proformas;
    }


}
