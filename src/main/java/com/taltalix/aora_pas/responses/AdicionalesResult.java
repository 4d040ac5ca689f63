/*
 * Gson model of a response whose "content" key holds one AdicionalesEsquema; the field stays null
 * when that key is absent.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.Adicionales.AdicionalesEsquema;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdicionalesResult implements Serializable
{

    @SerializedName("content")
    @Expose
    private AdicionalesEsquema content = null;


    public AdicionalesEsquema getContent() {
        return content;
    }


}
