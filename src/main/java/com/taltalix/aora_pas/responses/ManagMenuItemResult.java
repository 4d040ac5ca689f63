/*
 * Gson model of a response with an error flag, a message and one Ingreso under "content"; the
 * getters return them as parsed.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.User.ManagIngreso.Ingreso;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ManagMenuItemResult implements Serializable
{
    /**
     * Boxed Boolean, so getError returns null when the key is absent, and unboxing that directly
     * throws.
     */
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("content")
    @Expose
    private Ingreso content = null;


    public Boolean getError() {
        return error;
    }

    public Ingreso getContent() {
        return content;
    }

    public String getMsg() {
        return msg;
    }



    @Override
    public String toString() {
        // The content is printed under the label ingreso.
        return "ResultManagMenuItem{" +
                "error=" + error +
                ", msg='" + msg + '\'' +
                ", ingreso=" + content +
                '}';
    }
}
