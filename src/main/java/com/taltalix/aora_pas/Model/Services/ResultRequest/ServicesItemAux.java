package com.taltalix.aora_pas.Model.Services.ResultRequest;

import d.d.c.x.a;
import d.d.c.x.c_2;

import java.io.Serializable;

/**
 * Every field is a wrapper type or a String, so any of them may be null. A Boolean flag such as
 * cancelado, expirado or inmediato throws NullPointerException if unboxed in a condition while
 * null. Dates and times (fecha, hora, fechahora, horaservidor, fechacreacion, horacreacion) are
 * held as strings and are never parsed here.
 */
public class ServicesItemAux implements Serializable {
    @a
    @c_2("solicitudServicioDetId")
    private Long solicitudServicioDetId;

    @a
    @c_2("cancelado")
    private Boolean cancelado;

    @a
    @c_2("expirado")
    private Boolean expirado;

    @a
    @c_2("segundavisita")
    private Boolean segundavisita;

    @a
    @c_2("categoriaId")
    private Long categoriaId;

    @a
    @c_2("categoriadescripcion")
    private String categoriadescripcion;

    @a
    @c_2("subcategoriaid")
    private Long subcategoriaid;

    @a
    @c_2("servicioId")
    private Long servicioId;

    /**
     * penalizacion may be null, so unbox it only after a null check.
     */
    @a
    @c_2("penalizacion")
    private Double penalizacion;

    @a
    @c_2("serviciodescripcion")
    private String serviciodescripcion;

    @a
    @c_2("fechahora")
    private String fechahora;
    @a
    @c_2("fecha")
    private String fecha;
    @a
    @c_2("hora")
    private String hora;
    @a
    @c_2("horaservidor")
    private String horaservidor;
    @a
    @c_2("ordenid")
    private Long ordenid;
    @a
    @c_2("horario_intervalo")
    private String horario_intervalo;

    @a
    @c_2("inmediato")
    private Boolean inmediato;

    @a
    @c_2("horacreacion")
    private String horacreacion;


    @a
    @c_2("fechacreacion")
    private String fechacreacion;

    @a
    @c_2("tiempopas")
    private String tiempopas;

    @a
    @c_2("ruta")
    private String ruta;


    @a
    @c_2("tokenfbsolicitud")
    private String tokenfbsolicitud;

    @a
    @c_2("tokenfbcliente")
    private String tokenfbcliente;


    @a
    @c_2("ubicacion")
    private String ubicacion;


    @a
    @c_2("cliente")
    private String cliente;

    /**
     * The field name differs in case from the string "clienteId" beside it. Renaming the field
     * leaves that string unchanged, and the accessors follow the field spelling, as getClienteid
     * and setClienteid.
     */
    @a
    @c_2("clienteId")
    private Long clienteid;


    @a
    @c_2("clienteUserId")
    private Long clienteUserId;

    @a
    @c_2("estado")
    private String estado;

    @a
    @c_2("horario")
    private String horario;

    /**
     * The field name diasemdiasem does not match the string "diasem" beside it. The accessors
     * repeat the field name, not the string.
     */
    @a
    @c_2("diasem")
    private String diasemdiasem;

    @a
    @c_2("formulario")
    private Boolean formulario;

    @a
    @c_2("adicionales")
    private Boolean adicionales;
    @a
    @c_2("referencia")
    private String referencia;
    @a
    @c_2("sistema_operativo")
    private String sistema_operativo;

    /**
     * Leaves every field null, including the Boolean flags.
     */
    public ServicesItemAux()
    {
    }

    /**
     * Sets only solicitudServicioDetId and tokenfbsolicitud. Every other field stays null, so code
     * reading the flags or ids from an object built this way must handle null.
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

    public String getDiasemdiasem() {
        return diasemdiasem;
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

    public void setDiasemdiasem(String diasemdiasem) {
        this.diasemdiasem = diasemdiasem;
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

    /**
     * Lists every field except formulario and adicionales. It includes tokenfbsolicitud and
     * tokenfbcliente in full, so logging this object writes those token strings out.
     */
    @Override
    public String toString() {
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
                ", diasemdiasem='" + diasemdiasem + '\'' +
                ", referencia='" + referencia + '\'' +
                ", sistema_operativo='" + sistema_operativo + '\'' +
                '}';
    }
}
