package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so adding, removing or retyping a field
 * changes the computed id and breaks reading instances stored before the change.
 */
public class Catalogo implements Serializable
{

    @a
    @c_2("catalogoId")
    private Long catalogoId;
    @a
    @c_2("descripcion")
    private String descripcion;
    @a
    @c_2("status")
    private boolean status;
    @a
    @c_2("valorString")
    private String valorString;

    public Long getCatalogoId() {
        return catalogoId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getValorString() {
        return valorString;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCatalogoId(Long catalogoId) {
        this.catalogoId = catalogoId;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setValorString(String valorString) {
        this.valorString = valorString;
    }

    /**
     * Only descripcion is returned, so anything that prints this object shows just that text, or
     * null while descripcion is unset.
     */
    @Override
    public String toString() {
        return descripcion;
    }
}
