/*
 * Holds the full detail record for one service request as Gson reads it from JSON: ids for the
 * request, category, subcategory, service, order and client, plus flags, date and time strings,
 * tokens, location and text fields. ServicePAS and ServicesItemProgra each carry one instance
 * under the key ss. The class only stores values; nothing here validates, parses or relates fields
 * to one another. Every field type is Serializable, so the whole object can go through Java
 * serialization along with the wrappers that hold it.
 */
package com.taltalix.aora_pas.Model.Services.ResultRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServicesItemAux implements Serializable {
    /**
     * Apart from tokenfbsolicitud, solicitudServicioDetId is the only field a constructor sets.
     * Every other field starts null and is filled by Gson or a setter.
     */
    @Expose
    @SerializedName("solicitudServicioDetId")
    private Long solicitudServicioDetId;

    /**
     * This flag and the ones below are Boolean wrappers, so each can be true, false or null, where
     * null means the key was missing. Test them with Boolean.TRUE.equals rather than by unboxing.
     */
    @Expose
    @SerializedName("cancelado")
    private Boolean cancelado;

    @Expose
    @SerializedName("expirado")
    private Boolean expirado;

    @Expose
    @SerializedName("segundavisita")
    private Boolean segundavisita;

    /**
     * categoriaId, subcategoriaid and servicioId are nullable Long ids. Compare them with equals,
     * because == on Long compares references and only matches reliably inside the small cached
     * range of -128 to 127.
     */
    @Expose
    @SerializedName("categoriaId")
    private Long categoriaId;

    @Expose
    @SerializedName("categoriadescripcion")
    private String categoriadescripcion;

    @Expose
    @SerializedName("subcategoriaid")
    private Long subcategoriaid;

    @Expose
    @SerializedName("servicioId")
    private Long servicioId;

    /**
     * penalizacion is a nullable Double; unboxing it for arithmetic throws NullPointerException
     * when the JSON omitted the value.
     */
    @Expose
    @SerializedName("penalizacion")
    private Double penalizacion;

    @Expose
    @SerializedName("serviciodescripcion")
    private String serviciodescripcion;

    /**
     * fechahora, fecha, hora and horaservidor are stored as received strings with no parsing, so
     * their format is whatever the JSON sends.
     */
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
    @SerializedName("horaservidor")
    private String horaservidor;
    /**
     * ordenid is a nullable Long like the other ids, and the same equals rule applies when
     * matching it.
     */
    @Expose
    @SerializedName("ordenid")
    private Long ordenid;
    /**
     * horario_intervalo keeps the underscore of its JSON key, and its getter and setter are named
     * to match.
     */
    @Expose
    @SerializedName("horario_intervalo")
    private String horario_intervalo;

    @Expose
    @SerializedName("inmediato")
    private Boolean inmediato;

    /**
     * horacreacion and fechacreacion are two separate strings; no combined creation timestamp is
     * built here.
     */
    @Expose
    @SerializedName("horacreacion")
    private String horacreacion;


    @Expose
    @SerializedName("fechacreacion")
    private String fechacreacion;

    @Expose
    @SerializedName("tiempopas")
    private String tiempopas;

    @Expose
    @SerializedName("ruta")
    private String ruta;


    /**
     * tokenfbsolicitud and tokenfbcliente are strings passed through untouched. tokenfbsolicitud
     * can also be set by the two-argument constructor.
     */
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
     * The field is spelled clienteid, but its JSON key is clienteId. Renaming the field or its
     * accessors leaves the wire format unchanged, while changing the SerializedName value changes
     * it. Its getter and setter use the lower-case spelling.
     */
    @Expose
    @SerializedName("clienteId")
    private Long clienteid;


    /**
     * clienteUserId is a separate id from clienteid and reads its own key, clienteUserId.
     */
    @Expose
    @SerializedName("clienteUserId")
    private Long clienteUserId;

    @Expose
    @SerializedName("estado")
    private String estado;

    @Expose
    @SerializedName("horario")
    private String horario;

    @Expose
    @SerializedName("diasem")
    private String diasem;

    /**
     * formulario and adicionales are Boolean wrappers like the other flags, and they are the only
     * fields that toString leaves out.
     */
    @Expose
    @SerializedName("formulario")
    private Boolean formulario;

    @Expose
    @SerializedName("adicionales")
    private Boolean adicionales;
    @Expose
    @SerializedName("referencia")
    private String referencia;
    /**
     * sistema_operativo keeps the underscore of its JSON key, and its accessors follow the same
     * spelling.
     */
    @Expose
    @SerializedName("sistema_operativo")
    private String sistema_operativo;

    /**
     * Gson can create instances through this no-argument constructor, leaving every field null
     * until it sets the ones present in the JSON.
     */
    public ServicesItemAux()
    {
    }

    /**
     * Builds a minimal instance with only the request id and tokenfbsolicitud set. All other
     * fields stay null, so toString shows them as null, and Gson with default settings omits them
     * when serializing.
     */
    public ServicesItemAux(Long solicitudServicioDetId, String tokenfbsolicitud) {
        this.solicitudServicioDetId = solicitudServicioDetId;
        this.tokenfbsolicitud = tokenfbsolicitud;
    }

    public Boolean getAdicionales() {
        return adicionales;
    }

    public Boolean getCancelado() {
        return cancelado;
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

    public Long getClienteUserId() {
        return clienteUserId;
    }

    public Long getClienteid() {
        return clienteid;
    }

    public String getDiasem() {
        return diasem;
    }

    public String getEstado() {
        return estado;
    }

    public Boolean getExpirado() {
        return expirado;
    }

    public String getFecha() {
        return fecha;
    }

    public String getFechacreacion() {
        return fechacreacion;
    }

    public String getFechahora() {
        return fechahora;
    }

    public Boolean getFormulario() {
        return formulario;
    }

    public String getHora() {
        return hora;
    }

    public String getHoracreacion() {
        return horacreacion;
    }

    public String getHorario() {
        return horario;
    }

    public String getHorario_intervalo() {
        return horario_intervalo;
    }

    public String getHoraservidor() {
        return horaservidor;
    }

    public Boolean getInmediato() {
        return inmediato;
    }

    public Long getOrdenid() {
        return ordenid;
    }

    public Double getPenalizacion() {
        return penalizacion;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getRuta() {
        return ruta;
    }

    public Boolean getSegundavisita() {
        return segundavisita;
    }

    public Long getServicioId() {
        return servicioId;
    }

    public String getServiciodescripcion() {
        return serviciodescripcion;
    }

    public String getSistema_operativo() {
        return sistema_operativo;
    }

    public Long getSolicitudServicioDetId() {
        return solicitudServicioDetId;
    }

    public Long getSubcategoriaid() {
        return subcategoriaid;
    }

    public String getTiempopas() {
        return tiempopas;
    }

    public String getTokenfbcliente() {
        return tokenfbcliente;
    }

    public String getTokenfbsolicitud() {
        return tokenfbsolicitud;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setAdicionales(Boolean adicionales) {
        this.adicionales = adicionales;
    }

    public void setCancelado(Boolean cancelado) {
        this.cancelado = cancelado;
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

    public void setClienteUserId(Long clienteUserId) {
        this.clienteUserId = clienteUserId;
    }

    public void setClienteid(Long clienteid) {
        this.clienteid = clienteid;
    }

    public void setDiasem(String diasem) {
        this.diasem = diasem;
    }

    public void setEstado(String estado) {
        this.estado = estado;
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

    public void setFormulario(Boolean formulario) {
        this.formulario = formulario;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public void setHoracreacion(String horacreacion) {
        this.horacreacion = horacreacion;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setHorario_intervalo(String horario_intervalo) {
        this.horario_intervalo = horario_intervalo;
    }

    public void setHoraservidor(String horaservidor) {
        this.horaservidor = horaservidor;
    }

    public void setInmediato(Boolean inmediato) {
        this.inmediato = inmediato;
    }

    public void setOrdenid(Long ordenid) {
        this.ordenid = ordenid;
    }

    public void setPenalizacion(Double penalizacion) {
        this.penalizacion = penalizacion;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public void setRuta(String ruta) {
        this.ruta = ruta;
    }

    public void setSegundavisita(Boolean segundavisita) {
        this.segundavisita = segundavisita;
    }

    public void setServicioId(Long servicioId) {
        this.servicioId = servicioId;
    }

    public void setServiciodescripcion(String serviciodescripcion) {
        this.serviciodescripcion = serviciodescripcion;
    }

    public void setSistema_operativo(String sistema_operativo) {
        this.sistema_operativo = sistema_operativo;
    }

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

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    @Override
    public String toString() {
        // Prints fields in an order that differs from declaration order, starting with cancelado
        // and segundavisita. formulario and adicionales are absent, so check their getters
        // directly when debugging those two flags. Text fields are wrapped in single quotes, so a
        // null text prints as 'null' while a null id or flag prints as null without quotes.
        return "ServicesItemAux{" +
                "cancelado=" + cancelado +
                ", segundavisita=" + segundavisita +
                ", solicitudServicioDetId=" + solicitudServicioDetId +
                ", categoriaId=" + categoriaId +
                ", categoriadescripcion='" + categoriadescripcion + '\'' +
                ", subcategoriaid=" + subcategoriaid +
                ", servicioId=" + servicioId +
                ", penalizacion=" + penalizacion +
                ", serviciodescripcion='" + serviciodescripcion + '\'' +
                ", fechahora='" + fechahora + '\'' +
                ", fecha='" + fecha + '\'' +
                ", hora='" + hora + '\'' +
                ", horaservidor='" + horaservidor + '\'' +
                ", ordenid=" + ordenid +
                ", horario_intervalo='" + horario_intervalo + '\'' +
                ", inmediato=" + inmediato +
                ", fechacreacion='" + fechacreacion + '\'' +
                ", horacreacion='" + horacreacion + '\'' +
                ", tiempopas='" + tiempopas + '\'' +
                ", expirado=" + expirado +
                ", ruta='" + ruta + '\'' +
                ", tokenfbsolicitud='" + tokenfbsolicitud + '\'' +
                ", tokenfbcliente='" + tokenfbcliente + '\'' +
                ", ubicacion='" + ubicacion + '\'' +
                ", cliente='" + cliente + '\'' +
                ", clienteid=" + clienteid +
                ", clienteUserId=" + clienteUserId +
                ", horario='" + horario + '\'' +
                ", estado='" + estado + '\'' +
                ", diasem='" + diasem + '\'' +
                ", referencia='" + referencia + '\'' +
                ", sistema_operativo='" + sistema_operativo + '\'' +
                '}';
    }
}
