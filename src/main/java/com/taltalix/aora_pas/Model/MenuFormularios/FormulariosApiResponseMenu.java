/*
 * Top-level Gson wrapper: the content array becomes a list of ContentMenu entries, and the list is
 * null when content is absent.
 */
package com.taltalix.aora_pas.Model.MenuFormularios;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormulariosApiResponseMenu {
    @Expose
    @SerializedName("content")
    private List<ContentMenu> content;

    public List<ContentMenu> getContent() {
        return content;
    }
}
