package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also serializes both lists, so every element in imagenes and detalle
 * must be serializable or writing throws NotSerializableException.
 */
public class Novedades implements Serializable
{

    @a
    @c_2("ordenid")
    private Long ordenid;
    @a
    @c_2("novedadid")
    private Long novedadid;
    @a
    @c_2("fecha")
    private String fecha;
    @a
    @c_2("minutos")
    private String minutos;
    @a
    @c_2("semaforo")
    private String semaforo;
    /**
     * Null until set, not an empty list; the getter hands out this same list, so caller edits
     * change this object.
     */
    @a
    @c_2("imagenes")
    private List<ImagengetNovedad> imagenes;
    @a
    @c_2("detalle")
    private List<DetalleNovedad> detalle;
    /**
     * Boxed Double, so it can be null and unboxing it without a check throws NullPointerException.
     */
    @a
    @c_2("iva")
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

    /**
     * The lists are printed through each element's toString, so a long detalle list gives a long
     * line.
     */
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
