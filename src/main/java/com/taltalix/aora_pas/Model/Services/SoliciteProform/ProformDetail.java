/*
 * Holds one line of a proforma: item type, description, quantity as text, a uom code with its
 * description, the request name and an optional price. Gson reads and writes each field under its
 * JSON key, and IncomeProformFragment hands lists of these from ProformItem.getDetalle to
 * ProformaDetailAdapter. Every field is boxed or a reference, so any of them can be null, and
 * setters let callers fill or change a row after either constructor.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProformDetail implements Serializable
{
    @Expose
    @SerializedName("type")
    private Long type;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Kept as text rather than a number, so callers must parse it before doing arithmetic.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("uom")
    private Long uom;
    @Expose
    @SerializedName("solicitudname")
    private String solicitudname;
    @Expose
    @SerializedName("descriptionuom")
    private String descriptionuom;
    /**
     * Boxed and left null by both constructors; only setPrecio assigns it.
     */
    @Expose
    @SerializedName("precio")
    private Double precio;

    /**
     * The solicitud argument is stored in solicitudname and descriptionUom in descriptionuom.
     * Example: (1L, "x", "2", 3L, "s", "u") gives solicitudname "s" and precio null.
     */
    public ProformDetail(Long type, String description, String quantity, Long uom, String solicitud, String descriptionUom)
    {
        this.type = type;
        this.description = description;
        this.quantity = quantity;
        this.uom = uom;
        this.solicitudname = solicitud;
        this.descriptionuom = descriptionUom;
    }

    /**
     * Leaves every field null, including type and uom.
     */
    public ProformDetail() {
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionuom() {
        return descriptionuom;
    }


    public Double getPrecio() {
        return precio;
    }


    public String getQuantity() {
        return quantity;
    }

    public String getSolicitudname() {
        return solicitudname;
    }

    /**
     * type and uom are Long, so unboxing the null left by the no-argument constructor throws
     * NullPointerException.
     */
    public Long getType() {
        return type;
    }

    public Long getUom() {
        return uom;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionuom(String descriptionuom) {
        this.descriptionuom = descriptionuom;
    }

    /**
     * Also accepts null, which returns the row to having no price.
     */
    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSolicitudname(String solicitudname) {
        this.solicitudname = solicitudname;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setUom(Long uom) {
        this.uom = uom;
    }

    /**
     * precio is not printed, so two rows that differ only in price give the same text.
     */
    @Override
    public String toString() {
        // Strings are quoted and numbers are not, and a null field prints as the word null, e.g.
        // type=null or description='null'.
        return "{" +
                "type=" + type +
                ", description='" + description + '\'' +
                ", quantity='" + quantity + '\'' +
                ", uom=" + uom +
                ", solicitudname='" + solicitudname + '\'' +
                ", descriptionuom='" + descriptionuom + '\'' +
                '}';
    }
}
