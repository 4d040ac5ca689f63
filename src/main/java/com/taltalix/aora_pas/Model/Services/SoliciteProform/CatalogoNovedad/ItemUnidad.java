package com.taltalix.aora_pas.Model.Services.SoliciteProform.CatalogoNovedad;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;

public class ItemUnidad implements Serializable
{

    @a
    @c_2("unidadid")
    private Long unidadid;
    @a
    @c_2("tagid")
    private Long tagid;
    @a
    @c_2("unidaddescripcion")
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
     * Delegates to the getter, so anything that prints this object shows only the description, or
     * null while it is unset.
     */
    @Override
    public String toString() {
        return getUnidaddescripcion();
    }
}
