/*
 * Gson-mapped answer record: Gson builds it through the no-argument constructor and fills the
 * three fields from the JSON keys named in each @SerializedName, while the getters and setters
 * only read and replace them.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespuestaGet {

    @SerializedName("preguntaid")
    @Expose
    private Integer preguntaid;

    /**
     * Answer entries for one question; the field stays null when the JSON omits the key, because
     * Gson leaves absent fields at their initial value.
     */
    @SerializedName("respuesta")
    @Expose
    private List<Respuesta> respuesta = null;

    @SerializedName("tipo")
    @Expose
    private String tipo;

    /**
     * No args constructor for use in serialization
     * 
     */
    public RespuestaGet() {
    }

    public Integer getPreguntaid() {
        return preguntaid;
    }

    public void setPreguntaid(Integer preguntaid) {
        this.preguntaid = preguntaid;
    }

    public List<Respuesta> getRespuesta() {
        return respuesta;
    }

    public void setRespuesta(List<Respuesta> respuesta) {
        this.respuesta = respuesta;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}
