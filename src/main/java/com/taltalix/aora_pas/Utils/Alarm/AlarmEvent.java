/*
 * Value object for a stored reminder. The constructors set every field except type, and toString
 * prints all of them.
 */
package com.taltalix.aora_pas.Utils.Alarm;

import java.io.Serializable;

/**
 * A scheduled-service reminder: one row of AlarmDatabase. fecha is dd/MM/yyyy and hora HH:mm;
 * mensaje is the date with the hour interval.
 */
public class AlarmEvent implements Serializable {
    /**
     * id has no getter, so outside the class it appears only in toString.
     */
    private int id;
    private String titulo;
    private String mensaje;
    private String intervalo;
    private String repeticion;
    private String ssdetid;
    private String fecha;
    private String hora;
    /**
     * type has no constructor argument and no getter; only setType assigns it, so toString prints
     * type=null until then.
     */
    private String type;

    /**
     * Chains to the seven-argument constructor first, then sets the row id; used alone, that
     * constructor leaves id at 0.
     */
    public AlarmEvent(int id, String titulo, String mensaje, String intervalo, String repeticion, String ssdetid, String fecha, String hora) {
        this(titulo, mensaje, intervalo, repeticion, ssdetid, fecha, hora);
        this.id = id;
    }

    public AlarmEvent(String titulo, String mensaje, String intervalo, String repeticion, String ssdetid, String fecha, String hora) {
        this.titulo = titulo;
        this.mensaje = mensaje;
        this.intervalo = intervalo;
        this.repeticion = repeticion;
        this.ssdetid = ssdetid;
        this.fecha = fecha;
        this.hora = hora;
    }

    public String getTitulo() { return titulo; }
    public String getMensaje() { return mensaje; }
    public String getIntervalo() { return intervalo; }
    public String getRepeticion() { return repeticion; }
    public String getSsdetid() { return ssdetid; }
    public String getFecha() { return fecha; }
    public String getHora() { return hora; }
    public void setType(String type) { this.type = type; }

    @Override
    public String toString() {
        return "AlarmEvent{id=" + id + ", titulo=" + titulo + ", mensaje=" + mensaje + ", intervalo=" + intervalo
                + ", repeticion=" + repeticion + ", ssdetid=" + ssdetid + ", fecha=" + fecha + ", hora=" + hora + ", type=" + type + "}";
    }
}
