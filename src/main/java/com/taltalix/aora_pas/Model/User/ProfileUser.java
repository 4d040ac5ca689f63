/*
 * Gson model holding only a code string from the JSON key code.
 */
package com.taltalix.aora_pas.Model.User;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileUser implements Serializable {
    @Expose
    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
