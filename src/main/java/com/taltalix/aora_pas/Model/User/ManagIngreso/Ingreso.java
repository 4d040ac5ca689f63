/*
 * Holds the root of a three-level tree that Gson decodes: an id, a total and a list of Meses, each
 * of which holds its own list of Dias. total is kept as the JSON gives it and is never summed here
 * from the months.
 */
package com.taltalix.aora_pas.Model.User.ManagIngreso;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Ingreso implements Serializable {

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("total")
    @Expose
    private Double total;

    /**
     * Null when the JSON has no meses key, so callers that iterate must check for null first.
     */
    @SerializedName("meses")
    @Expose
    private List<Meses> meses;

    public Ingreso() {
    }

    public Long getId() {
        return id;
    }

    public List<Meses> getMeses() {
        return meses;
    }

    public Double getTotal() {
        return total;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMeses(List<Meses> meses) {
        this.meses = meses;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    /**
     * meses prints through the list's own toString, which calls Meses.toString on every element
     * and so nests the whole tree.
     */
    @Override
    public String toString() {
        return "Ingreso{" +
                "id=" + id +
                ", total=" + total +
                ", meses=" + meses +
                '}';
    }
}
