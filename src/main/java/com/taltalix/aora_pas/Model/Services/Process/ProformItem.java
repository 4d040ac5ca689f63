/*
 * Mirrors one JSON object with the ids ordenid, novedadid and proformaid, several text fields, a
 * total, an iva value, a list of ProformDetail rows and a list of fotos strings. Gson fills and
 * writes it through the SerializedName keys. Getters and setters pass values straight through and
 * share the same list references with callers, and toString prints everything, including each
 * detail row.
 */
package com.taltalix.aora_pas.Model.Services.Process;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.ProformDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * All fields are boxed and null until set. total and iva are stored independently, and nothing
 * here derives either from the other or from the detalle rows. It is Serializable with no
 * serialVersionUID. Serializing it also writes each ProformDetail in detalle, which
 * must be Serializable or NotSerializableException is thrown.
 */
public class ProformItem implements Serializable {

    @Expose
    @SerializedName("ordenid")
    private Long ordenid;

    @Expose
    @SerializedName("novedadid")
    private Long novedadid;

    @Expose
    @SerializedName("proformaid")
    private Long proformaid;

    /**
     * fecharegistro is kept as a String and never parsed, so any format the JSON carries is
     * accepted.
     */
    @Expose
    @SerializedName("fecharegistro")
    private String fecharegistro;

    /**
     * estado is free text, and no set of allowed values is enforced.
     */
    @Expose
    @SerializedName("estado")
    private String estado;

    @Expose
    @SerializedName("descripcion")
    private String descripcion;

    @Expose
    @SerializedName("motivo")
    private String motivo;

    @Expose
    @SerializedName("total")
    private Double total;

    /**
     * The list is held by reference: setDetalle keeps the caller's list and getDetalle returns it,
     * so adding rows through either one changes this object.
     */
    @Expose
    @SerializedName("detalle")
    private List<ProformDetail> detalle;

    /**
     * fotos is a list of plain strings. Nothing here checks their format or that the list is
     * non-empty, and an absent key leaves it null rather than empty.
     */
    @Expose
    @SerializedName("fotos")
    private List<String> fotos;

    @Expose
    @SerializedName("iva")
    private Double iva;

    public String getDescripcion() {
        return descripcion;
    }

    public List<ProformDetail> getDetalle() {
        return detalle;
    }

    public String getEstado() {
        return estado;
    }

    public String getFecharegistro() {
        return fecharegistro;
    }

    public List<String> getFotos() {
        return fotos;
    }

    public Double getIva() {
        return iva;
    }

    public String getMotivo() {
        return motivo;
    }

    public Long getNovedadid() {
        return novedadid;
    }

    public Long getOrdenid() {
        return ordenid;
    }

    public Long getProformaid() {
        return proformaid;
    }

    public Double getTotal() {
        return total;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setDetalle(List<ProformDetail> detalle) {
        this.detalle = detalle;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setFecharegistro(String fecharegistro) {
        this.fecharegistro = fecharegistro;
    }

    public void setFotos(List<String> fotos) {
        this.fotos = fotos;
    }

    public void setIva(Double iva) {
        this.iva = iva;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setNovedadid(Long novedadid) {
        this.novedadid = novedadid;
    }

    public void setOrdenid(Long ordenid) {
        this.ordenid = ordenid;
    }

    public void setProformaid(Long proformaid) {
        this.proformaid = proformaid;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * Prints detalle and fotos through List.toString, so each ProformDetail appears in whatever
     * form its own toString gives, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "ProformItem{" +
                "ordenid=" + ordenid +
                ", novedadid=" + novedadid +
                ", proformaid=" + proformaid +
                ", fecharegistro='" + fecharegistro + '\'' +
                ", estado='" + estado + '\'' +
                ", descripcion='" + descripcion + '\'' +
                ", motivo='" + motivo + '\'' +
                ", total=" + total +
                ", detalle=" + detalle +
                ", fotos=" + fotos +
                ", iva=" + iva +
                '}';
    }
}
