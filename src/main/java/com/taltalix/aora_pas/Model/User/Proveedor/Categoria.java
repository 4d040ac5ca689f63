/*
 * Holds one category record as it arrives in JSON. Gson fills the three fields from the keys named
 * in their @SerializedName annotations, and Serializable lets the object pass through Java
 * serialization, including nested inside a Servicios.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Categoria implements Serializable
{

    /**
     * Boxed Long, so a missing or null categoriaid key leaves it null rather than 0; callers
     * comparing ids should check for null first.
     */
    @Expose
    @SerializedName("categoriaid")
    private Long categoriaid;
    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;

    /**
     * 
     * @return
     *     The categoriaid
     */
    public Long getCategoriaid() {
        return categoriaid;
    }

    /**
     * 
     * @param categoriaid
     *     The categoriaid
     */
    public void setCategoriaid(Long categoriaid) {
        this.categoriaid = categoriaid;
    }

    /**
     * 
     * @return
     *     The shortDescription
     */
    public String getShortDescription() {
        return shortDescription;
    }

    /**
     * 
     * @param shortDescription
     *     The shortDescription
     */
    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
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

    @Override
    public String toString() {
        // The string fields are wrapped in single quotes and the id is not, so a null description
        // prints as 'null' while a null id prints as null.
        return "Categoria{" +
                "categoriaid=" + categoriaid +
                ", shortDescription='" + shortDescription + '\'' +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
