/*
 * Models one option of a form question, with an id, text, an optional message and two flags, and
 * parcels it so it can travel inside a FormInd. The parcel order is itemId, descripcion, mensaje,
 * tieneMensaje, retroceder, which differs from the field declaration order. The reader and the
 * writer both follow the parcel order and must stay in step.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpcionesFormInd implements Parcelable {

  @Expose
  @SerializedName("item_id")
  private Integer itemId;
  @Expose
  @SerializedName("descripcion")
  private String descripcion;
  @Expose
  @SerializedName("tiene_mensaje")
  private Boolean tieneMensaje;
  @Expose
  @SerializedName("mensaje")
  private String mensaje;
  @Expose
  @SerializedName("retroceder")
  private Boolean retroceder;


  protected OpcionesFormInd(Parcel in) {
    // The flag byte comes first: 0 leaves itemId null, and any other value means an int follows.
    if (in.readByte() == 0) {
      itemId = null;
    } else {
      itemId = in.readInt();
    }
    descripcion = in.readString();
    // mensaje is read before tieneMensaje because writeToParcel writes the two strings before the
    // two flag bytes; swapping these lines would shift every later read.
    mensaje = in.readString();
    byte tmpTieneMensaje = in.readByte();
    tieneMensaje = tmpTieneMensaje == 0 ? null : tmpTieneMensaje == 1;
    byte tmpRetroceder = in.readByte();
    retroceder = tmpRetroceder == 0 ? null : tmpRetroceder == 1;
  }

  public String getDescripcion() {
    return descripcion;
  }
  public Integer getItemId() {
    return itemId;
  }
  public String getMensaje() {
    return mensaje;
  }
  public Boolean getRetroceder() {
    return retroceder;
  }
  public Boolean getTieneMensaje() {
    return tieneMensaje;
  }
  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }
  public void setItemId(Integer itemId) {
    this.itemId = itemId;
  }
  public void setMensaje(String mensaje) {
    this.mensaje = mensaje;
  }
  public void setRetroceder(Boolean retroceder) {
    this.retroceder = retroceder;
  }
  public void setTieneMensaje(Boolean tieneMensaje) {
    this.tieneMensaje = tieneMensaje;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (itemId == null) {
      dest.writeByte((byte) 0);
    } else {
      dest.writeByte((byte) 1);
      dest.writeInt(itemId);
    }
    dest.writeString(descripcion);
    dest.writeString(mensaje);
    // Each nullable Boolean takes one byte, null as 0, true as 1 and false as 2. For example,
    // tieneMensaje true with retroceder null writes byte 1 and then byte 0.
    dest.writeByte((byte) (tieneMensaje == null ? 0 : tieneMensaje ? 1 : 2));
    dest.writeByte((byte) (retroceder == null ? 0 : retroceder ? 1 : 2));
  }

  public static final Creator<OpcionesFormInd> CREATOR = new Creator<OpcionesFormInd>() {
    @Override
    public OpcionesFormInd createFromParcel(Parcel in) {
      return new OpcionesFormInd(in);
    }

    @Override
    public OpcionesFormInd[] newArray(int size) {
      return new OpcionesFormInd[size];
    }
  };
}
