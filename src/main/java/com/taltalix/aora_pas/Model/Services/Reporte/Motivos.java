package com.taltalix.aora_pas.Model.Services.Reporte;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;

public class Motivos implements Serializable
{
    @a
    @c_2("descripcion")
    private String descripcion;

    @a
    @c_2("motivoid")
    private Long motivoid;

    public String getDescripcion() {
        return descripcion;
    }

    public Long getMotivoid() {
        return motivoid;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setMotivoid(Long motivoid) {
        this.motivoid = motivoid;
    }

    /**
     * Returns only descripcion plus a trailing space, so a list of two Motivos "a" and "b" prints
     * as "[a , b ]". A null descripcion prints as "null ".
     */
    public String toString()
    {
        return  descripcion+" ";
    }
}
