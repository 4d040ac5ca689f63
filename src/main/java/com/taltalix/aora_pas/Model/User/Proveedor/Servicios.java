/*
 * Describes one service, holding the ids of its category and subcategory alongside nested
 * Categoria and subCategoria objects that Gson fills from the same JSON. The ids and the nested
 * objects are set independently, so nothing keeps categoriaid equal to the nested categoria's own
 * id.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Servicios implements Serializable
{

    /**
     * Gson reads and writes this field under the JSON key count, not step; renaming the key would
     * break both directions. As a primitive int, it is 0 when the key is missing.
     */
    @Expose
    @SerializedName("count")
    private int step;

    @Expose
    @SerializedName("servicioid")
    private Long servicioid;
    @Expose
    @SerializedName("categoriaid")
    private Long categoriaid;
    @Expose
    @SerializedName("subcategoriaid")
    private Long subcategoriaid;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    @Expose
    @SerializedName("categoria")
    private Categoria categoria;
    @Expose
    @SerializedName("subCategoria")
    private subCategoria subCategoria;

    /**
     * No-argument constructor that Gson can use to build instances before setting fields by key.
     */
    public Servicios() {
    }

    /**
     * The fully qualified type of the last parameter names the same subCategoria class used
     * unqualified elsewhere. Arguments are stored as given, with no copying or checks.
     */
    public Servicios(int step,Long servicioid, Long categoriaid, Long subcategoriaid, String descripcion, Categoria categoria, com.taltalix.aora_pas.Model.User.Proveedor.subCategoria subCategoria) {
        this.step=step;
        this.servicioid = servicioid;
        this.categoriaid = categoriaid;
        this.subcategoriaid = subcategoriaid;
        this.descripcion = descripcion;
        this.categoria = categoria;
        this.subCategoria = subCategoria;
    }

    public Categoria getCategoria() {
        return categoria;
    }
    public Long getCategoriaid() {
        return categoriaid;
    }
    public String getDescripcion() {
        return descripcion;
    }
    public Long getServicioid() {
        return servicioid;
    }
    public int getStep() {
        return step;
    }
    public subCategoria getSubCategoria() {
        return subCategoria;
    }
    public Long getSubcategoriaid() {
        return subcategoriaid;
    }
    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }
    public void setCategoriaid(Long categoriaid) {
        this.categoriaid = categoriaid;
    }
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    public void setServicioid(Long servicioid) {
        this.servicioid = servicioid;
    }
    public void setStep(int step) {
        this.step = step;
    }
    public void setSubCategoria(subCategoria subCategoria) {
        this.subCategoria = subCategoria;
    }
    public void setSubcategoriaid(Long subcategoriaid) {
        this.subcategoriaid = subcategoriaid;
    }

    @Override
    public String toString() {
        // Only the scalar fields appear here; the nested categoria and subCategoria are left out
        // of the text.
        return "Servicios{" +
                "step=" + step +
                ", servicioid=" + servicioid +
                ", categoriaid=" + categoriaid +
                ", subcategoriaid=" + subcategoriaid +
                ", descripcion='" + descripcion + '\'' +
                '}';
    }
}
