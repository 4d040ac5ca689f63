/*
 * Wraps the server reply that lists forms. Gson fills error, msg and content, and the Parcelable
 * methods carry the object between components. writeToParcel sends the FormulariosClass list and
 * then the error flag, and the Parcel constructor must read them back in that same order.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormulariosApiResponse implements Parcelable {

  @Expose
  @SerializedName("error")
  private Boolean error;
  @Expose
  @SerializedName("msg")
  private String msg;
  @Expose
  @SerializedName("content")
  private List<FormulariosClass> content = null;


  /**
   * No-argument constructor used when the object is built by Gson or by hand; content starts null
   * until it is set.
   */
  public FormulariosApiResponse() {
  }


  protected FormulariosApiResponse(Parcel in) {
    content = in.createTypedArrayList(FormulariosClass.CREATOR);
    byte tmpError = in.readByte();
    error = tmpError == 0 ? null : tmpError == 1;
  }

  public List<FormulariosClass> getContent() {
    return content;
  }
  public Boolean getError() {
    return error;
  }
  public String getMsg() {
    return msg;
  }
  public void setContent(List<FormulariosClass> content) {
    this.content = content;
  }
  public void setError(Boolean error) {
    this.error = error;
  }
  public void setMsg(String msg) {
    this.msg = msg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(content);
    // Packs the nullable Boolean into one byte, null as 0, true as 1 and false as 2, which the
    // constructor decodes.
    dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
  }

  public static final Creator<FormulariosApiResponse> CREATOR = new Creator<FormulariosApiResponse>() {
    @Override
    public FormulariosApiResponse createFromParcel(Parcel in) {
      return new FormulariosApiResponse(in);
    }

    @Override
    public FormulariosApiResponse[] newArray(int size) {
      return new FormulariosApiResponse[size];
    }
  };
}
