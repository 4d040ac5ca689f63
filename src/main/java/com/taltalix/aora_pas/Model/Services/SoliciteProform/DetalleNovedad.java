/*
 * Describes one detail line through Gson-bound fields: a motivo and a unidad, each kept both as a
 * Long id and as text, plus a description and a quantity. Novedades holds a list of these under
 * its detalle key, and its toString nests this class's toString.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetalleNovedad implements Serializable
{

    @Expose
    @SerializedName("motivoid")
    private Long motivoid;
    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    /**
     * The quantity is kept as a String, so any numeric check or parsing is left to the caller.
     */
    @Expose
    @SerializedName("cantidad")
    private String cantidad;
    /**
     * This id and the text in unidad are set independently, and nothing here keeps the pair
     * consistent; the same holds for motivoid and motivo.
     */
    @Expose
    @SerializedName("unidadid")
    private Long unidadid;
    @Expose
    @SerializedName("motivo")
    private String motivo;
    @Expose
    @SerializedName("unidad")
    private String unidad;

    public String getCantidad() {
        return cantidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getMotivo() {
        return motivo;
    }

    public Long getMotivoid() {
        return motivoid;
    }

    public String getUnidad() {
        return unidad;
    }

    public Long getUnidadid() {
        return unidadid;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setMotivoid(Long motivoid) {
        this.motivoid = motivoid;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public void setUnidadid(Long unidadid) {
        this.unidadid = unidadid;
    }

    @Override
    public String toString() {
        return "DetalleNovedad{" +
                "motivoid=" + motivoid +
                ", descripcion='" + descripcion + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", unidadid=" + unidadid +
                ", motivo='" + motivo + '\'' +
                ", unidad='" + unidad + '\'' +
                '}';
    }
}
