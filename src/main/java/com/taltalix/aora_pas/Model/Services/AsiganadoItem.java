/*
 * Carries one record received as JSON and mapped field by field through Gson. It combines a
 * solicitudServicioDetId with category and service ids and descriptions, date and time strings,
 * two token strings, location and client text, numeric amounts and a few flags. Every field is
 * boxed, so any of them can be null when its key is missing. The class does no parsing, validation
 * or calculation: setters store exactly what they are given and getters hand it back. toString
 * dumps every field for logging.
 */
package com.taltalix.aora_pas.Model.Services;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the JVM computes one from the class
 * shape, and adding or renaming a member makes earlier serialized instances fail to load with
 * InvalidClassException.
 */
public class AsiganadoItem implements Serializable {

    /**
     * Sets only solicitudServicioDetId and leaves all other fields null, so a getter such as
     * getTotal returns null, and unboxing it, as in double t = item.getTotal(), throws
     * NullPointerException.
     */
    public AsiganadoItem(Long solicitudServicioDetId) {
        this.solicitudServicioDetId = solicitudServicioDetId;
    }

    /**
     * Leaves every field null, and Gson can fill the fields on an instance created this way.
     */
    public AsiganadoItem() {

    }

    public Long getCategoriaId() {
        return categoriaId;
    }

    public String getCategoriadescripcion() {
        return categoriadescripcion;
    }

    public String getCliente() {
        return cliente;
    }

    /**
     * dia is a Double rather than an integer or date type, so callers that need a whole number
     * must convert it and handle null themselves.
     */
    public Double getDia() {
        return dia;
    }

    /**
     * duracionestimada and duraciontipo are separate fields with no link enforced here, and
     * setting one never changes the other.
     */
    public Long getDuracionestimada() {
        return duracionestimada;
    }

    public String getDuraciontipo() {
        return duraciontipo;
    }

    /**
     * Returns null when the JSON lacks expirado; Boolean.TRUE.equals(item.getExpirado()) treats
     * that case as false, while if (item.getExpirado()) throws NullPointerException.
     */
    public Boolean getExpirado() {
        return expirado;
    }

    /**
     * fecha, hora and fechahora are independent strings: nothing here splits fechahora into fecha
     * and hora, checks that they agree or parses any of them as a date.
     */
    public String getFecha() {
        return fecha;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public String getFechahora() {
        return fechahora;
    }

    public String getHora() {
        return hora;
    }

    public String getHoracreacion() {
        return horacreacion;
    }

    /**
     * horario is numeric while horario_intervalo is a separate string, and the two are set and
     * read independently.
     */
    public Double getHorario() {
        return horario;
    }

    public String getHorario_intervalo() {
        return horario_intervalo;
    }

    /**
     * Same null rule as getExpirado: a missing inmediato key yields null, which must not be
     * unboxed directly.
     */
    public Boolean getInmediato() {
        return inmediato;
    }

    public String getRuta() {
        return ruta;
    }

    public Long getServicioId() {
        return servicioId;
    }

    /**
     * total is stored as received and is never computed from serviciobase, visita or any other
     * field here, so changing those leaves total as it was. Double also carries binary rounding,
     * for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    public Double getServiciobase() {
        return serviciobase;
    }

    public String getServiciodescripcion() {
        return serviciodescripcion;
    }

    /**
     * This is the only field the one-argument constructor sets.
     */
    public Long getSolicitudServicioDetId() {
        return solicitudServicioDetId;
    }

    public Long getSubcategoriaid() {
        return subcategoriaid;
    }

    public String getTiempopas() {
        return tiempopas;
    }

    /**
     * tokenfbcliente and tokenfbsolicitud are plain strings that toString prints in full.
     */
    public String getTokenfbcliente() {
        return tokenfbcliente;
    }

    public String getTokenfbsolicitud() {
        return tokenfbsolicitud;
    }

    public Double getTotal() {
        return total;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public Double getVisita() {
        return visita;
    }

    public void setCategoriaId(Long categoriaId) {
        this.categoriaId = categoriaId;
    }

    public void setCategoriadescripcion(String categoriadescripcion) {
        this.categoriadescripcion = categoriadescripcion;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public void setDia(Double dia) {
        this.dia = dia;
    }

    public void setDuracionestimada(Long duracionestimada) {
        this.duracionestimada = duracionestimada;
    }

    public void setDuraciontipo(String duraciontipo) {
        this.duraciontipo = duraciontipo;
    }

    public void setExpirado(Boolean expirado) {
        this.expirado = expirado;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setFechacreacion(String fechacreacion) {
        this.fechacreacion = fechacreacion;
    }

    public void setFechahora(String fechahora) {
        this.fechahora = fechahora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setHoracreacion(String horacreacion) {
        this.horacreacion = horacreacion;
    }

    public void setHorario(Double horario) {
        this.horario = horario;
    }

    public void setHorario_intervalo(String horario_intervalo) {
        this.horario_intervalo = horario_intervalo;
    }

    public void setInmediato(Boolean inmediato) {
        this.inmediato = inmediato;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setServicioId(Long servicioId) {
        this.servicioId = servicioId;
    }

    public void setServiciobase(Double serviciobase) {
        this.serviciobase = serviciobase;
    }

    public void setServiciodescripcion(String serviciodescripcion) {
        this.serviciodescripcion = serviciodescripcion;
    }

    /**
     * Overwrites any id passed to the constructor, with no null check.
     */
    public void setSolicitudServicioDetId(Long solicitudServicioDetId) {
        this.solicitudServicioDetId = solicitudServicioDetId;
    }

    public void setSubcategoriaid(Long subcategoriaid) {
        this.subcategoriaid = subcategoriaid;
    }

    public void setTiempopas(String tiempopas) {
        this.tiempopas = tiempopas;
    }

    public void setTokenfbcliente(String tokenfbcliente) {
        this.tokenfbcliente = tokenfbcliente;
    }

    public void setTokenfbsolicitud(String tokenfbsolicitud) {
        this.tokenfbsolicitud = tokenfbsolicitud;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public void setVisita(Double visita) {
        this.visita = visita;
    }

    /**
     * Every field carries the same two annotations. The name given to SerializedName is always spelled
     * exactly like the field name, including mixed casing such as categoriaId next to
     * subcategoriaid.
     */
    @Expose
    @SerializedName("solicitudServicioDetId")
    private Long solicitudServicioDetId;
    @Expose
    @SerializedName("categoriaId")
    private Long categoriaId;
    @Expose
    @SerializedName("categoriadescripcion")
    private String categoriadescripcion;
    @Expose
    @SerializedName("servicioId")
    private Long servicioId;
    @Expose
    @SerializedName("serviciodescripcion")
    private String serviciodescripcion;
    @Expose
    @SerializedName("fechahora")
    private String fechahora;
    @Expose
    @SerializedName("fecha")
    private String fecha;
    @Expose
    @SerializedName("hora")
    private String hora;
    @Expose
    @SerializedName("fechacreacion")
    private String fechacreacion;
    @Expose
    @SerializedName("horacreacion")
    private String horacreacion;
    @Expose
    @SerializedName("tiempopas")
    private String tiempopas;
    @Expose
    @SerializedName("expirado")
    private Boolean expirado;
    @Expose
    @SerializedName("ruta")
    private String ruta;
    @Expose
    @SerializedName("tokenfbsolicitud")
    private String tokenfbsolicitud;
    @Expose
    @SerializedName("tokenfbcliente")
    private String tokenfbcliente;
    @Expose
    @SerializedName("ubicacion")
    private String ubicacion;
    @Expose
    @SerializedName("cliente")
    private String cliente;
    /**
     * visita, like serviciobase and total, is a Double that stays null when absent rather than
     * defaulting to zero.
     */
    @Expose
    @SerializedName("visita")
    private Double visita;
    @Expose
    @SerializedName("serviciobase")
    private Double serviciobase;
    @Expose
    @SerializedName("horario")
    private Double horario;
    @Expose
    @SerializedName("duracionestimada")
    private Long duracionestimada;
    @Expose
    @SerializedName("duraciontipo")
    private String duraciontipo;
    @Expose
    @SerializedName("dia")
    private Double dia;
    @Expose
    @SerializedName("total")
    private Double total;
    @Expose
    @SerializedName("horario_intervalo")
    private String horario_intervalo;
    @Expose
    @SerializedName("inmediato")
    private Boolean inmediato;
    @Expose
    @SerializedName("subcategoriaid")
    private Long subcategoriaid;

    /**
     * Lists the fields in declaration order and puts single quotes around String values but not
     * around numbers or Booleans. A null String prints inside quotes, for example cliente='null',
     * which cannot be told apart from the text null.
     */
    @Override
    public String toString() {
        return "AsiganadoItem{" +
                "solicitudServicioDetId=" + solicitudServicioDetId +
                ", categoriaId=" + categoriaId +
                ", categoriadescripcion='" + categoriadescripcion + '\'' +
                ", servicioId=" + servicioId +
                ", serviciodescripcion='" + serviciodescripcion + '\'' +
                ", fechahora='" + fechahora + '\'' +
                ", fecha='" + fecha + '\'' +
                ", hora='" + hora + '\'' +
                ", fechacreacion='" + fechacreacion + '\'' +
                ", horacreacion='" + horacreacion + '\'' +
                ", tiempopas='" + tiempopas + '\'' +
                ", expirado=" + expirado +
                ", ruta='" + ruta + '\'' +
                ", tokenfbsolicitud='" + tokenfbsolicitud + '\'' +
                ", tokenfbcliente='" + tokenfbcliente + '\'' +
                ", ubicacion='" + ubicacion + '\'' +
                ", cliente='" + cliente + '\'' +
                ", visita=" + visita +
                ", serviciobase=" + serviciobase +
                ", horario=" + horario +
                ", duracionestimada=" + duracionestimada +
                ", duraciontipo='" + duraciontipo + '\'' +
                ", dia=" + dia +
                ", total=" + total +
                ", horario_intervalo='" + horario_intervalo + '\'' +
                ", inmediato=" + inmediato +
                ", subcategoriaid=" + subcategoriaid +
                '}';
    }
}
