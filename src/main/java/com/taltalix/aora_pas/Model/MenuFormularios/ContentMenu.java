/*
 * Gson model of one menu entry: whether it has an OT, the OT itself as an EsquemaDiccionario, and
 * the list of forms it offers.
 */
package com.taltalix.aora_pas.Model.MenuFormularios;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.taltalix.aora_pas.Model.Services.Adicionales.EsquemaDiccionario;
import com.taltalix.aora_pas.Model.formulariosModel.FormulariosClass;

import java.util.List;

public class ContentMenu {
    @Expose
    @SerializedName("tiene_ot")
    private Boolean tiene_ot;
    @Expose
    @SerializedName("ot")
    private EsquemaDiccionario otItem;
    @Expose
    @SerializedName("formularios")
    private List<FormulariosClass> formularios;

    /**
     * Boxed, so a response without tiene_ot yields null, and unboxing that null throws.
     */
    public Boolean getTiene_ot() {
        return tiene_ot;
    }

    public EsquemaDiccionario getOtItem() {
        return otItem;
    }

    public List<FormulariosClass> getFormularios() {
        return formularios;
    }
}
