package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.User.UserModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * "error" is parsed but has no getter. Read the user through getUsuario or copyUser.
 */
public class LoginResult {

    @SerializedName("error")
    @Expose
    private Boolean error;

    @SerializedName("usuario")
    @Expose
    private UserModel user;

    /**
     * Builds a new UserModel from the parsed "usuario". Throws NullPointerException when the
     * response had no usuario key.
     */
    public UserModel copyUser(){
        UserModel user1 = new UserModel();
        user1.setClienteid(user.getClienteid());
        user1.setUsuarioid(user.getUsuarioid());
        user1.setCorreo(user.getCorreo());
        user1.setNombre(user.getNombre());
        user1.setApellido(user.getApellido());
        user1.setCedula(user.getCedula());
        user1.setToken(user.getToken());
        user1.setFoto(user.getFoto());
        return user1;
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
