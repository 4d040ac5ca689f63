/*
 * Gson model of a response carrying two lists, ItemTag entries under "tag" and ItemUnidad entries
 * under "unidad", plus an error flag. Each list is null when its key is absent.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad.ItemTag;
import com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad.ItemUnidad;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TagUnidadResult implements Serializable
{

    /**
     * Parsed, but read only by toString; no getter exposes it.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("tag")
    @Expose
    private List<ItemTag> tag = null;
    /**
     * Independent of tag; the response may fill one list and leave the other null.
     */
    @SerializedName("unidad")
    @Expose
    private List<ItemUnidad> unidad = null;



    public List<ItemTag> getTag() {
        return tag;
    }

    public List<ItemUnidad> getUnidad() {
        return unidad;
    }

    @Override
    public String toString() {
        return "TagUnidad{" +
                "error=" + error +
                ", tag=" + tag +
                ", unidad=" + unidad +
                '}';
    }


}
