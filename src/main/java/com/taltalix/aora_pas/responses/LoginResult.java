/*
 * Gson model of the login response: an error flag plus the "usuario" object, which copyUser
 * duplicates field by field into a fresh UserModel.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.User.UserModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResult {

    /**
     * Read only by toString; no getter exposes it.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("usuario")
    @Expose
    private UserModel user;

    /**
     * Copies eight fields. A null user throws NullPointerException, and any field not set here
     * keeps whatever new UserModel() gave it.
     */
    public UserModel copyUser(){
        UserModel copy = new UserModel();
        copy.setClienteid(user.getClienteid());
        copy.setUsuarioid(user.getUsuarioid());
        copy.setCorreo(user.getCorreo());
        copy.setNombre(user.getNombre());
        copy.setApellido(user.getApellido());
        copy.setCedula(user.getCedula());
        copy.setToken(user.getToken());
        copy.setFoto(user.getFoto());
        return copy;
    }

    public UserModel getUsuario() {
        return user;
    }


    @Override
    public String toString() {
        return "ResultLogin{" +
                "error=" + error +
                ", usuario=" + user +
                '}';
    }
}
