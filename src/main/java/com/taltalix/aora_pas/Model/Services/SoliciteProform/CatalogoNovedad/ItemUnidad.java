/*
 * Maps one unit item from JSON through Gson: the unit id, a tag id and the unit's description,
 * each under a fixed key such as unidadid.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemUnidad implements Serializable
{

    @Expose
    @SerializedName("unidadid")
    private Long unidadid;
    @Expose
    @SerializedName("tagid")
    private Long tagid;
    @Expose
    @SerializedName("unidaddescripcion")
    private String unidaddescripcion;

    public Long getTagid() {
        return tagid;
    }

    public String getUnidaddescripcion() {
        return unidaddescripcion;
    }

    public Long getUnidadid() {
        return unidadid;
    }

    public void setTagid(Long tagid) {
        this.tagid = tagid;
    }

    public void setUnidaddescripcion(String unidaddescripcion) {
        this.unidaddescripcion = unidaddescripcion;
    }

    public void setUnidadid(Long unidadid) {
        this.unidadid = unidadid;
    }

    /**
     * Reads through the getter and yields only the description, so printing or listing the object
     * shows that text, or null when it is unset.
     */
    @Override
    public String toString() {
        return getUnidaddescripcion();
    }
}
