/*
 * Gson model wrapping the "proveedor" list of Proveedor; getProveedor returns it as parsed, or
 * null when the response omits the key.
 */
package com.taltalix.aora_pas.responses;

import com.taltalix.aora_pas.Model.User.Proveedor.Proveedor;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProveedorResult implements Serializable
{

    @SerializedName("proveedor")
    @Expose
    private List<Proveedor> proveedor = null;

    public List<Proveedor> getProveedor() {
        return proveedor;
    }



    @Override
    public String toString() {
        // Printed under the label ResultProfile, not the class name.
        return "ResultProfile{" +
                "proveedor=" + proveedor +
                '}';
    }
}
