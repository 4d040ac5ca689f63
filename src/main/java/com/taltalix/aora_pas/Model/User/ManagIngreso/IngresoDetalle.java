/*
 * Holds a Gson-decoded summary of totals and balances and a list of IngresoDetalleRubros, each of
 * which pairs a day string with its IngresoDetalleItem entries. Data runs from the JSON into this
 * root, then down to the rubros and on to the items; each level only stores values. The Java names
 * match the JSON keys, including the underscores in saldo_disponible and saldo_efectivo, so the
 * getters and setters carry those underscores too.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IngresoDetalle implements Serializable {

    @SerializedName("total")
    @Expose
    private Double total;

    @SerializedName("saldo_disponible")
    @Expose
    private Double saldo_disponible;

    @SerializedName("saldo_efectivo")
    @Expose
    private Double saldo_efectivo;

    @SerializedName("ordenid")
    @Expose
    private Long ordenid;

    /**
     * This is a boxed Boolean, so if the key is absent, if (getProformas()) throws
     * NullPointerException; Boolean.TRUE.equals(getProformas()) treats null as false.
     */
    @SerializedName("proformas")
    @Expose
    private Boolean proformas;

    /**
     * The key detalle is used again one level down for the item list of IngresoDetalleRubros, so
     * the same key name holds different element types at each depth.
     */
    @SerializedName("detalle")
    @Expose
    private List<IngresoDetalleRubros> detalle;

    public IngresoDetalle() {
    }

    public List<IngresoDetalleRubros> getDetalle() {
        return detalle;
    }

    public Long getOrdenid() {
        return ordenid;
    }

    public Boolean getProformas() {
        return proformas;
    }

    public Double getSaldo_disponible() {
        return saldo_disponible;
    }

    public Double getSaldo_efectivo() {
        return saldo_efectivo;
    }

    public Double getTotal() {
        return total;
    }

    public void setDetalle(List<IngresoDetalleRubros> detalle) {
        this.detalle = detalle;
    }

    public void setOrdenid(Long ordenid) {
        this.ordenid = ordenid;
    }

    public void setProformas(Boolean proformas) {
        this.proformas = proformas;
    }

    public void setSaldo_disponible(Double saldo_disponible) {
        this.saldo_disponible = saldo_disponible;
    }

    public void setSaldo_efectivo(Double saldo_efectivo) {
        this.saldo_efectivo = saldo_efectivo;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * Nested lists print through their elements' toString, and null fields print as null.
     */
    @Override
    public String toString() {
        return "IngresoDetalle{" +
                "total=" + total +
                ", saldo_disponible=" + saldo_disponible +
                ", saldo_efectivo=" + saldo_efectivo +
                ", ordenid=" + ordenid +
                ", proformas=" + proformas +
                ", detalle=" + detalle +
                '}';
    }
}
