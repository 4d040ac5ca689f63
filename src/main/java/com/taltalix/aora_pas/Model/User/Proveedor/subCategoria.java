/*
 * Holds one subcategory record, with an id, a description and a name filled by Gson from the keys
 * in @SerializedName. It is Serializable so it can travel inside a serialized Servicios.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class subCategoria implements Serializable
{

    /**
     * Boxed Long, so a missing subcategoriaid key leaves null instead of 0. Servicios keeps a
     * separate subcategoriaid field that is not tied to this one.
     */
    @Expose
    @SerializedName("subcategoriaid")
    private Long subcategoriaid;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    @Expose
    @SerializedName("nombre")
    private String nombre;

    /**
     * 
     * @return
     *     The subcategoriaid
     */
    public Long getSubcategoriaid() {
        return subcategoriaid;
    }

    /**
     * 
     * @param subcategoriaid
     *     The subcategoriaid
     */
    public void setSubcategoriaid(Long subcategoriaid) {
        this.subcategoriaid = subcategoriaid;
    }

    /**
     * 
     * @return
     *     The descripcion
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * 
     * @param descripcion
     *     The descripcion
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * 
     * @return
     *     The nombre
     */
    public String getNombre() {
        return nombre;
    }

    /**
     * 
     * @param nombre
     *     The nombre
     */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        // The class name is printed as written, with a lowercase s, and both text fields are
        // quoted.
        return "subCategoria{" +
                "subcategoriaid=" + subcategoriaid +
                ", descripcion='" + descripcion + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
