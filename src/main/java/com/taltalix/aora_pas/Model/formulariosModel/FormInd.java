/*
 * Models one form question from JSON, with its options, and carries it between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order: id, question text, field type, required flag, then the option list. The option list
 * is written through OpcionesFormInd's own parceling.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormInd implements Parcelable {

  @Expose
  @SerializedName("pregunta_id")
  private Integer preguntaId;
  @Expose
  @SerializedName("pregunta")
  private String pregunta;
  @Expose
  @SerializedName("tipo_campo")
  private String tipoCampo;
  @Expose
  @SerializedName("obligatorio")
  private Boolean obligatorio;
  @Expose
  @SerializedName("opciones")
  private List<OpcionesFormInd> opciones = null;


  protected FormInd(Parcel in) {
    // A leading flag byte of 0 means the id was null; otherwise the int follows, matching the 0 or
    // 1 flag written in writeToParcel.
    if (in.readByte() == 0) {
      preguntaId = null;
    } else {
      preguntaId = in.readInt();
    }
    pregunta = in.readString();
    tipoCampo = in.readString();
    byte tmpObligatorio = in.readByte();
    // Decodes the three-state flag: 0 gives null, 1 gives true and 2 gives false. For example, a
    // question written with obligatorio false stores byte 2 and reads back as false.
    obligatorio = tmpObligatorio == 0 ? null : tmpObligatorio == 1;
    // Reads the list written by writeTypedList using OpcionesFormInd.CREATOR; a null list written
    // there comes back as null.
    opciones = in.createTypedArrayList(OpcionesFormInd.CREATOR);
  }

  public Boolean getObligatorio() {
    return obligatorio;
  }
  public List<OpcionesFormInd> getOpciones() {
    return opciones;
  }
  public String getPregunta() {
    return pregunta;
  }
  public Integer getPreguntaId() {
    return preguntaId;
  }
  public String getTipoCampo() {
    return tipoCampo;
  }
  public void setObligatorio(Boolean obligatorio) {
    this.obligatorio = obligatorio;
  }
  public void setOpciones(List<OpcionesFormInd> opciones) {
    this.opciones = opciones;
  }
  public void setPregunta(String pregunta) {
    this.pregunta = pregunta;
  }
  public void setPreguntaId(Integer preguntaId) {
    this.preguntaId = preguntaId;
  }
  public void setTipoCampo(String tipoCampo) {
    this.tipoCampo = tipoCampo;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (preguntaId == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(preguntaId);
    }
    dest.writeString(pregunta);
    dest.writeString(tipoCampo);
    dest.writeByte((byte) (obligatorio == null ? 0 : obligatorio ? 1 : 2));
    dest.writeTypedList(opciones);
  }

  public static final Creator<FormInd> CREATOR = new Creator<FormInd>() {
    @Override
    public FormInd createFromParcel(Parcel in) {
      return new FormInd(in);
    }

    @Override
    public FormInd[] newArray(int size) {
      return new FormInd[size];
    }
  };
}
