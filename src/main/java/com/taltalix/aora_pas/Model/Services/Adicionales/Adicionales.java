/*
 * Holds one JSON entry mapped by Gson: a Boolean status, the pregunta string and a list of
 * opciones strings. Each field is read and written through plain getters and setters with no
 * checks, so any field may be null after parsing when its key is absent.
 */
package com.taltalix.aora_pas.Model.Services.Adicionales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Adicionales implements Serializable {
    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("pregunta")
    private String pregunta;

    @Expose
    @SerializedName("opciones")
    private List<String> opciones;

    public List<String> getOpciones() {
        return opciones;
    }

    public String getPregunta() {
        return pregunta;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setOpciones(List<String> opciones) {
        this.opciones = opciones;
    }

    public void setPregunta(String pregunta) {
        this.pregunta = pregunta;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Leaves status out, so two objects that differ only in status print the same.
     */
    @Override
    public String toString() {
        return "Adicionales{" +
                "pregunta='" + pregunta + '\'' +
                ", opciones=" + opciones +
                '}';
    }
}
