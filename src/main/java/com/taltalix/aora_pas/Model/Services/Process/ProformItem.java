package com.taltalix.aora_pas.Model.Services.Process;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.row_detail_proform_adapter;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;
import java.util.List;

/**
 * All fields are boxed and null until set. total and iva are stored independently, and nothing
 * here derives either from the other or from the detalle rows. It is Serializable with no
 * serialVersionUID. Serializing it also writes each row_detail_proform_adapter in detalle, which
 * must be Serializable or NotSerializableException is thrown.
 */
public class ProformItem implements Serializable {

    @a
    @c_2("ordenid")
    private Long ordenid;

    @a
    @c_2("novedadid")
    private Long novedadid;

    @a
    @c_2("proformaid")
    private Long proformaid;

    @a
    @c_2("fecharegistro")
    private String fecharegistro;

    @a
    @c_2("estado")
    private String estado;

    @a
    @c_2("descripcion")
    private String descripcion;

    @a
    @c_2("motivo")
    private String motivo;

    @a
    @c_2("total")
    private Double total;

    @a
    @c_2("detalle")
    private List<row_detail_proform_adapter> detalle;

    @a
    @c_2("fotos")
    private List<String> fotos;

    @a
    @c_2("iva")
    private Double iva;

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Returns the stored list, not a copy. getFotos works the same way, and both list setters keep
     * the caller's list.
     */
    public List<row_detail_proform_adapter> getDetalle() {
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

    public void setDetalle(List<row_detail_proform_adapter> detalle) {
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

    @Override
    public String toString() {
        // detalle and fotos print through their own toString, and a null list prints as
        // detalle=null.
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
