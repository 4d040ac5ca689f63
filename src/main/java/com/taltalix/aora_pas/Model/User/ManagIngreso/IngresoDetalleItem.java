/*
 * Holds one leaf entry of the IngresoDetalle tree: a reason, a time string, an amount and a credit
 * flag, each decoded by Gson from the key named on its field.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IngresoDetalleItem implements Serializable {
    @SerializedName("motivo")
    @Expose
    private String motivo;

    @SerializedName("hora")
    @Expose
    private String hora;

    /**
     * valor is a boxed Double; a missing valor key leaves it null, and unboxing it in arithmetic
     * throws NullPointerException.
     */
    @SerializedName("valor")
    @Expose
    private Double valor;

    /**
     * The key iscredito is all lower case, unlike the isCredito key in Movimiento; Gson matches
     * key names exactly, so each class reads only its own spelling.
     */
    @SerializedName("iscredito")
    @Expose
    private Boolean iscredito;

    public IngresoDetalleItem() {
    }

    public String getHora() {
        return hora;
    }

    public Boolean getIscredito() {
        return iscredito;
    }

    public String getMotivo() {
        return motivo;
    }

    public Double getValor() {
        return valor;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setIscredito(Boolean iscredito) {
        this.iscredito = iscredito;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * motivo and hora are printed in quotes, the numeric and Boolean fields are not, and null
     * prints as null.
     */
    @Override
    public String toString() {
        return "IngresoDetaleItem{" +
                "motivo='" + motivo + '\'' +
                ", hora='" + hora + '\'' +
                ", valor=" + valor +
                ", iscredito=" + iscredito +
                '}';
    }
}
