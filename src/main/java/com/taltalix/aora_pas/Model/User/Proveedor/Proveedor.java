/*
 * Gathers one provider's profile as returned in JSON. Gson maps each key named in @SerializedName
 * onto a field, and the three lists nest Destrezas, Servicios and Imagenes records. The class only
 * stores values: its getters and setters pass references straight through, so a list handed to
 * setDestrezas, setServicios or setImagenes is the same list later returned. Because it implements
 * Serializable, serializing a Proveedor also writes its whole graph, lists included, so every
 * element type must be Serializable as well.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Proveedor implements Serializable
{
    /**
     * Boxed rather than primitive, so an absent proveedorid key stays null and a default 0 never
     * stands in for a missing id.
     */
    @Expose
    @SerializedName("proveedorid")
    private Long proveedorid;
    @Expose
    @SerializedName("nombres")
    private String nombres;
    @Expose
    @SerializedName("apellidos")
    private String apellidos;
    @Expose
    @SerializedName("cedula")
    private String cedula;
    /**
     * horario, zona and tipoproveedor are free-form Strings; no value is checked or parsed here.
     */
    @Expose
    @SerializedName("horario")
    private String horario;
    @Expose
    @SerializedName("zona")
    private String zona;
    @Expose
    @SerializedName("tipoproveedor")
    private String tipoproveedor;
    /**
     * estadoid and estado arrive as separate keys, and nothing here keeps them in agreement;
     * setting one does not change the other.
     */
    @Expose
    @SerializedName("estadoid")
    private Long estadoid;
    @Expose
    @SerializedName("estado")
    private String estado;
    @Expose
    @SerializedName("telefono")
    private String telefono;
    /**
     * Explicitly null: when the JSON lacks the destrezas key, the list stays null rather than
     * empty, so callers must check before iterating. The same holds for servicios and imagenes.
     */
    @Expose
    @SerializedName("destrezas")
    private List<Destrezas> destrezas = null;
    /**
     * Each Servicios element carries its own nested Categoria and subCategoria, so deserializing
     * this list builds those objects too.
     */
    @Expose
    @SerializedName("servicios")
    private List<Servicios> servicios = null;
    @Expose
    @SerializedName("foto")
    private String foto;
    @Expose
    @SerializedName("imagenes")
    private List<Imagenes> imagenes = null;

    /**
     * 
     * @return
     *     The proveedorid
     */
    public Long getProveedorid() {
        return proveedorid;
    }

    /**
     * 
     * @param proveedorid
     *     The proveedorid
     */
    public void setProveedorid(Long proveedorid) {
        this.proveedorid = proveedorid;
    }

    /**
     * 
     * @return
     *     The nombres
     */
    public String getNombres() {
        return nombres;
    }

    /**
     * 
     * @param nombres
     *     The nombres
     */
    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    /**
     * 
     * @return
     *     The apellidos
     */
    public String getApellidos() {
        return apellidos;
    }

    /**
     * 
     * @param apellidos
     *     The apellidos
     */
    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    /**
     * 
     * @return
     *     The cedula
     */
    public String getCedula() {
        return cedula;
    }

    /**
     * 
     * @param cedula
     *     The cedula
     */
    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    /**
     * 
     * @return
     *     The horario
     */
    public String getHorario() {
        return horario;
    }

    /**
     * 
     * @param horario
     *     The horario
     */
    public void setHorario(String horario) {
        this.horario = horario;
    }

    /**
     * 
     * @return
     *     The zona
     */
    public String getZona() {
        return zona;
    }

    /**
     * 
     * @param zona
     *     The zona
     */
    public void setZona(String zona) {
        this.zona = zona;
    }

    /**
     * 
     * @return
     *     The tipoproveedor
     */
    public String getTipoproveedor() {
        return tipoproveedor;
    }

    /**
     * 
     * @param tipoproveedor
     *     The tipoproveedor
     */
    public void setTipoproveedor(String tipoproveedor) {
        this.tipoproveedor = tipoproveedor;
    }

    /**
     * 
     * @return
     *     The estadoid
     */
    public Long getEstadoid() {
        return estadoid;
    }

    /**
     * 
     * @param estadoid
     *     The estadoid
     */
    public void setEstadoid(Long estadoid) {
        this.estadoid = estadoid;
    }

    /**
     * 
     * @return
     *     The estado
     */
    public String getEstado() {
        return estado;
    }

    /**
     * 
     * @param estado
     *     The estado
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * 
     * @return
     *     The telefono
     */
    public String getTelefono() {
        return telefono;
    }

    /**
     * 
     * @param telefono
     *     The telefono
     */
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * 
     * @return
     *     The destrezas
     */
    public List<Destrezas> getDestrezas() {
        // Returns the stored list itself, so changes a caller makes to it alter this Proveedor;
        // the value may be null, as noted on the field.
        return destrezas;
    }

    /**
     * 
     * @param destrezas
     *     The destrezas
     */
    public void setDestrezas(List<Destrezas> destrezas) {
        this.destrezas = destrezas;
    }

    /**
     * 
     * @return
     *     The servicios
     */
    public List<Servicios> getServicios() {
        return servicios;
    }

    /**
     * 
     * @param servicios
     *     The servicios
     */
    public void setServicios(List<Servicios> servicios) {
        // Stores the caller's list directly, so later changes to that list show through
        // getServicios.
        this.servicios = servicios;
    }

    /**
     * 
     * @return
     *     The foto
     */
    public String getFoto() {
        return foto;
    }

    /**
     * 
     * @param foto
     *     The foto
     */
    public void setFoto(String foto) {
        this.foto = foto;
    }

    /**
     * 
     * @return
     *     The imagenes
     */
    public List<Imagenes> getImagenes() {
        return imagenes;
    }

    /**
     * 
     * @param imagenes
     *     The imagenes
     */
    public void setImagenes(List<Imagenes> imagenes) {
        this.imagenes = imagenes;
    }

    @Override
    public String toString() {
        // Lists are appended through their own toString, so each Servicios prints in its own
        // format and a null list prints as null. String fields are quoted; ids are not.
        return "Proveedor{" +
                "proveedorid=" + proveedorid +
                ", nombres='" + nombres + '\'' +
                ", apellidos='" + apellidos + '\'' +
                ", cedula='" + cedula + '\'' +
                ", horario='" + horario + '\'' +
                ", zona='" + zona + '\'' +
                ", tipoproveedor='" + tipoproveedor + '\'' +
                ", estadoid=" + estadoid +
                ", estado='" + estado + '\'' +
                ", telefono='" + telefono + '\'' +
                ", destrezas=" + destrezas +
                ", servicios=" + servicios +
                ", foto='" + foto + '\'' +
                ", imagenes=" + imagenes +
                '}';
    }
}
