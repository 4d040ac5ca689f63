/*
 * Models one form entry in the server's list, with its id, name, required and registered flags,
 * and the isOt and ot_id values, all six filled by Gson from JSON. The Parcel constructor and
 * writeToParcel share one order: id flag and int, name, obligatorio byte, then registrado byte.
 * Any field added to one side has to be added to the other at the same position.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormulariosClass implements Parcelable {

  @Expose
  @SerializedName("formulariocabId")
  private Integer formulariocabId;
  @Expose
  @SerializedName("nombre")
  private String nombre;
  @Expose
  @SerializedName("obligatorio")
  private Boolean obligatorio;
  @Expose
  @SerializedName("registrado")
  private Boolean registrado;
  /**
   * Gson maps the JSON key isOt to this field, while its accessors are named getOt and setOt.
   */
  @Expose
  @SerializedName("isOt")
  private Boolean isOt;
  @Expose
  @SerializedName("ot_id")
  private Integer ot_id;

  public FormulariosClass() {
  }

  /**
   * Public, unlike the other Parcel constructors in this package, so code outside the CREATOR can
   * call it too.
   */
  public FormulariosClass(Parcel in) {
    if (in.readByte() == 0) {
      formulariocabId = null;
    } else {
      formulariocabId = in.readInt();
    }
    nombre = in.readString();
    byte tmpObligatorio = in.readByte();
    // Decodes 0 as null, 1 as true and any other byte as false, so a false flag written as 2 reads
    // back as false.
    obligatorio = tmpObligatorio == 0 ? null : tmpObligatorio == 1;
    byte tmpRegistrado = in.readByte();
    registrado = tmpRegistrado == 0 ? null : tmpRegistrado == 1;
  }

  public Integer getFormulariocabId() {
    return formulariocabId;
  }
  public String getNombre() {
    return nombre;
  }
  public Boolean getObligatorio() {
    return obligatorio;
  }
  public Boolean getOt() {
    return isOt;
  }
  public Integer getOt_id() {
    return ot_id;
  }
  public Boolean getRegistrado() {
    return registrado;
  }
  public void setFormulariocabId(Integer formulariocabId) {
    this.formulariocabId = formulariocabId;
  }
  public void setNombre(String nombre) {
    this.nombre = nombre;
  }
  public void setObligatorio(Boolean obligatorio) {
    this.obligatorio = obligatorio;
  }
  public void setOt(Boolean ot) {
    isOt = ot;
  }
  public void setOt_id(Integer ot_id) {
    this.ot_id = ot_id;
  }
  public void setRegistrado(Boolean registrado) {
    this.registrado = registrado;
  }

  @Override
  public String toString() {
    return "FormulariosClass{" +
        "formulariocabId=" + formulariocabId +
        ", nombre='" + nombre + '\'' +
        ", obligatorio=" + obligatorio +
        ", registrado=" + registrado +
        ", isOt=" + isOt +
        ", ot_id=" + ot_id +
        '}';
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes a 0 byte for a null id, or a 1 byte followed by the int, so the reader can tell null
    // apart from a real 0.
    if (formulariocabId == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(formulariocabId);
    }
    dest.writeString(nombre);
    dest.writeByte((byte) (obligatorio == null ? 0 : obligatorio ? 1 : 2));
    dest.writeByte((byte) (registrado == null ? 0 : registrado ? 1 : 2));
  }

  public static final Creator<FormulariosClass> CREATOR = new Creator<FormulariosClass>() {
    @Override
    public FormulariosClass createFromParcel(Parcel in) {
      return new FormulariosClass(in);
    }

    @Override
    public FormulariosClass[] newArray(int size) {
      return new FormulariosClass[size];
    }
  };
}
