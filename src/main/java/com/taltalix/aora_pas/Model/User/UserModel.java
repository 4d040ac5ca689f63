/*
 * Holds the user data that Gson reads from or writes to JSON: a client id, mail, name and surname,
 * cedula, a token, a photo string, a usuarioid and a list of ProfileUser entries under perfil.
 * Each field is tied to a fixed JSON key by @SerializedName, and @Expose marks it for a Gson
 * instance that filters on that annotation.
 */
package com.taltalix.aora_pas.Model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserModel implements Serializable
{

    @Expose
    @SerializedName("clienteid")
    private Long clienteid;
    @Expose
    @SerializedName("correo")
    private String correo;
    @Expose
    @SerializedName("nombre")
    private String nombre;
    @Expose
    @SerializedName("apellido")
    private String apellido;
    @Expose
    @SerializedName("cedula")
    private String cedula;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("foto")
    private String foto;
    /**
     * This id is kept as a String while clienteid is a Long, so the two ids can't be swapped for
     * each other in comparisons or lookups.
     */
    @Expose
    @SerializedName("usuarioid")
    private String usuarioid;
    /**
     * This list is null when the JSON lacks the key, and getPerfil returns this same list, not a
     * copy.
     */
    @Expose
    @SerializedName("perfil")
    private List<ProfileUser> perfil;


    /**
     * Gives Gson a no-arg constructor to build the object; every field starts as null until it is
     * set or filled from JSON.
     */
    public UserModel()
    {

    }

    public String getApellido() {
        return apellido;
    }

    public String getCedula() {
        return cedula;
    }

    public Long getClienteid() {
        return clienteid;
    }

    public String getCorreo() {
        return correo;
    }

    public String getFoto() {
        return foto;
    }

    public String getNombre() {
        return nombre;
    }

    public List<ProfileUser> getPerfil() {
        return perfil;
    }

    public String getToken() {
        return token;
    }

    public String getUsuarioid() {
        return usuarioid;
    }

    public void setApellido(String apellido) {
        this.apellido = apellido;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public void setClienteid(Long clienteid) {
        this.clienteid = clienteid;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setPerfil(List<ProfileUser> perfil) {
        this.perfil = perfil;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsuarioid(String usuarioid) {
        this.usuarioid = usuarioid;
    }

    /**
     * Prints every field, token included, and nests each ProfileUser's own toString.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "clienteid=" + clienteid +
                ", correo='" + correo + '\'' +
                ", nombre='" + nombre + '\'' +
                ", apellido='" + apellido + '\'' +
                ", cedula='" + cedula + '\'' +
                ", token='" + token + '\'' +
                ", foto='" + foto + '\'' +
                ", usuarioid='" + usuarioid + '\'' +
                ", perfil=" + perfil +
                '}';
    }
}
