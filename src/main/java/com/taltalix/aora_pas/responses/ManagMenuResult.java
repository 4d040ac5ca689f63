/*
 * Gson model of a response with an error flag, a message and a list of IngresoMenu under
 * "content"; the getters return them as parsed.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoMenu;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ManagMenuResult implements Serializable
{
    /**
     * Boxed Boolean, so getError can return null.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null rather than an empty list when the key is missing, so check before iterating.
     */
    @SerializedName("content")
    @Expose
    private List<IngresoMenu> content = null;


    public Boolean getError() {
        return error;
    }

    public List<IngresoMenu>  getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }



    @Override
    public String toString() {
        return "ResultManagMenu{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", ingreso=" + content +
                '}';
    }
}
