/*
 * Holds a balance summary that Gson decodes: three amounts (saldo, the pending balance and
 * congelado) and two lists of DetalleIng under detalle and detallependiente. Both lists use the
 * same element type, so a DetalleIng does not record which list it belongs to; only the list that
 * holds it does. Nothing here checks that the amounts agree with the entries in the lists.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ManagIngreso implements Serializable {

    @SerializedName("saldo")
    @Expose
    private Double saldo;

    /**
     * The field is named pendiente but reads the JSON key saldopendiente; renaming the field is
     * harmless while this annotation stays, and toString labels it by the key.
     */
    @SerializedName("saldopendiente")
    @Expose
    private Double pendiente;

    @SerializedName("congelado")
    @Expose
    private Double congelado;

    @SerializedName("detalle")
    @Expose
    private List<DetalleIng> detalle;

    /**
     * This can be null independently of detalle, so each list needs its own null check.
     */
    @SerializedName("detallependiente")
    @Expose
    private List<DetalleIng> detallependiente;

    public ManagIngreso() {
    }

    public Double getCongelado() {
        return congelado;
    }

    public List<DetalleIng> getDetalle() {
        return detalle;
    }

    public List<DetalleIng> getDetallependiente() {
        return detallependiente;
    }

    public Double getPendiente() {
        return pendiente;
    }

    public Double getSaldo() {
        return saldo;
    }

    public void setCongelado(Double congelado) {
        this.congelado = congelado;
    }

    public void setDetalle(List<DetalleIng> detalle) {
        this.detalle = detalle;
    }

    public void setDetallependiente(List<DetalleIng> detallependiente) {
        this.detallependiente = detallependiente;
    }

    public void setPendiente(Double pendiente) {
        this.pendiente = pendiente;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    /**
     * Both lists print through DetalleIng.toString for each element, so the output grows with the
     * number of entries.
     */
    @Override
    public String toString() {
        return "ManagIngreso{" +
                "saldo=" + saldo +
                ", saldopendiente=" + pendiente +
                ", congelado=" + congelado +
                ", detalle=" + detalle +
                ", detallependiente=" + detallependiente +
                '}';
    }
}
