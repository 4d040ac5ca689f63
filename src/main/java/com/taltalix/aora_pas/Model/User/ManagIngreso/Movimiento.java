/*
 * Holds one account movement that Gson decodes: an id under ssdetid, a reference, a description, a
 * list of string tags, an amount, a balance and a credit flag. saldo is kept as the JSON gives it
 * and is not derived from valor here. Every field is a wrapper or list type and stays null when
 * its key is missing.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Movimiento implements Serializable{

    @SerializedName("ssdetid")
    @Expose
    private Long ssdetid;

    @SerializedName("referencia")
    @Expose
    private String referencia;

    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    /**
     * May be null if the key is absent, or empty if the JSON array is empty, so code that reads
     * tags must handle both.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags;

    @SerializedName("valor")
    @Expose
    private Double valor;

    @SerializedName("saldo")
    @Expose
    private Double saldo;

    @SerializedName("isCredito")
    @Expose
    private Boolean isCredito;

    public Movimiento() {
    }

    public Boolean getCredito() {
        return isCredito;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getReferencia() {
        return referencia;
    }

    public Double getSaldo() {
        return saldo;
    }

    public Long getSsdetid() {
        return ssdetid;
    }

    public List<String> getTags() {
        return tags;
    }

    public Double getValor() {
        return valor;
    }

    public void setCredito(Boolean credito) {
        isCredito = credito;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setSaldo(Double saldo) {
        this.saldo = saldo;
    }

    public void setSsdetid(Long ssdetid) {
        this.ssdetid = ssdetid;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    /**
     * The printed label descripción carries an accent that the field and the JSON key do not; null
     * fields print as null.
     */
    @Override
    public String toString() {
        return "Movimiento{" +
                "ssdetid=" + ssdetid +
                ", referencia='" + referencia + '\'' +
                ", descripción='" + descripcion + '\'' +
                ", tags=" + tags +
                ", valor=" + valor +
                ", saldo=" + saldo +
                ", isCredito=" + isCredito +
                '}';
    }
}
