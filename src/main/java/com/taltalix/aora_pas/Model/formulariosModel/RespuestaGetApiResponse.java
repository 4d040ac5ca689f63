/*
 * Gson-mapped envelope of an API reply, holding a list of RespuestaGet records in content, an
 * error flag and a message; Gson builds it through the no-argument constructor, and the accessors
 * only read and replace fields.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespuestaGetApiResponse {
    @SerializedName("content")
    @Expose
    private List<RespuestaGet> content = null;
    @SerializedName("error")
    @Expose
    private Boolean error;
    /**
     * Typed Object so msg can hold any JSON shape; Gson picks a generic type that fits the value
     * it finds.
     */
    @SerializedName("msg")
    @Expose
    private Object msg;
    /**
     * No args constructor for use in serialization
     * 
     */
    public RespuestaGetApiResponse() {
    }

    public List<RespuestaGet> getContent() {
        return content;
    }

    public void setContent(List<RespuestaGet> content) {
        this.content = content;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

}
