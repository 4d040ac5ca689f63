/*
 * Models one report: a date string, a free-text description, an id, and two nested lists, one of
 * Motivos and one of ImagengetNovedad. Gson fills every field from the key named in its
 * SerializedName annotation, and toString chains into the toString of each list element.
 */
package com.taltalix.aora_pas.Model.Services.Reporte;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.ImagengetNovedad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Reporte implements Serializable
{

    @Expose
    @SerializedName("descripcion")
    private String descripcion;
    /**
     * fecha is kept as the raw string from the JSON; nothing here parses or checks its format.
     */
    @Expose
    @SerializedName("fecha")
    private String fecha;
    /**
     * Both lists start as null and stay null when the payload lacks the key, so callers must check
     * before iterating; an empty JSON array gives an empty list instead.
     */
    @Expose
    @SerializedName("imagenes")
    private List<ImagengetNovedad> imagenes = null;
    @Expose
    @SerializedName("motivos")
    private List<Motivos> motivos = null;
    @Expose
    @SerializedName("reportedid")
    private Long reportedid;

    public String getDescripcion() {
        return descripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public List<ImagengetNovedad> getImagenes() {
        return imagenes;
    }

    public List<Motivos> getMotivos() {
        return motivos;
    }

    public Long getReportedid() {
        return reportedid;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setImagenes(List<ImagengetNovedad> imagenes) {
        this.imagenes = imagenes;
    }

    public void setMotivos(List<Motivos> motivos) {
        this.motivos = motivos;
    }

    public void setReportedid(Long reportedid) {
        this.reportedid = reportedid;
    }

    public String toString()
    {
        // Lists print through their elements. With two reasons A and B, the motivos part reads
        // motivos=[A , B ] because of Motivos.toString.
        return "{"
                + "reportedid=" + reportedid
                + ", fecha='" + fecha + "'"
                + ", descripcion='" + descripcion +"'"
                + ", motivos=" + motivos
                + ", imagenes=" + imagenes
                + "}";
    }
}
