/*
 * Represents one novedad for an orden as Gson reads or writes it: ids, a date and minutes as text,
 * a semaforo string, an iva value, and two nested lists, imagenes of ImagengetNovedad and detalle
 * of DetalleNovedad. The getters return the same list objects the fields hold, so changes made
 * through them alter this instance. toString prints every field and relies on each list element's
 * own toString.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Novedades implements Serializable
{

    @Expose
    @SerializedName("ordenid")
    private Long ordenid;
    @Expose
    @SerializedName("novedadid")
    private Long novedadid;
    @Expose
    @SerializedName("fecha")
    private String fecha;
    @Expose
    @SerializedName("minutos")
    private String minutos;
    @Expose
    @SerializedName("semaforo")
    private String semaforo;
    /**
     * This list stays null, not empty, when the key is missing from the JSON, so code that
     * iterates it must check for null; the same applies to detalle.
     */
    @Expose
    @SerializedName("imagenes")
    private List<ImagengetNovedad> imagenes;
    @Expose
    @SerializedName("detalle")
    private List<DetalleNovedad> detalle;
    /**
     * This is a boxed Double, so it is null when the JSON has no iva key, and unboxing it then
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("iva")
    private Double iva;

    public List<DetalleNovedad> getDetalle() {
        return detalle;
    }

    public String getFecha() {
        return fecha;
    }

    public List<ImagengetNovedad> getImagenes() {
        return imagenes;
    }

    public Double getIva() {
        return iva;
    }

    public String getMinutos() {
        return minutos;
    }

    public Long getNovedadid() {
        return novedadid;
    }

    public Long getOrdenid() {
        return ordenid;
    }

    public String getSemaforo() {
        return semaforo;
    }

    public void setDetalle(List<DetalleNovedad> detalle) {
        this.detalle = detalle;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setImagenes(List<ImagengetNovedad> imagenes) {
        this.imagenes = imagenes;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public void setMinutos(String minutos) {
        this.minutos = minutos;
    }

    public void setNovedadid(Long novedadid) {
        this.novedadid = novedadid;
    }

    public void setOrdenid(Long ordenid) {
        this.ordenid = ordenid;
    }

    public void setSemaforo(String semaforo) {
        this.semaforo = semaforo;
    }

    @Override
    public String toString() {
        return "Novedades{" +
                "ordenid=" + ordenid +
                ", novedadid=" + novedadid +
                ", fecha='" + fecha + '\'' +
                ", minutos='" + minutos + '\'' +
                ", semaforo='" + semaforo + '\'' +
                ", imagenes=" + imagenes +
                ", detalle=" + detalle +
                ", iva=" + iva +
                '}';
    }
}
