/*
 * Wraps the server reply for a form's questions. Gson fills msg, error and the content list, which
 * is held here as listPreguntas. For parceling, writeToParcel writes the question list first and
 * the error flag second, and the Parcel constructor reads them back in that order.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormIndApiResponse implements Parcelable {

    @Expose
    @SerializedName("msg")
    private Object msg;
    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("content")
    private List<FormInd> listPreguntas;


    protected FormIndApiResponse(Parcel in) {
        listPreguntas = in.createTypedArrayList(FormInd.CREATOR);
        byte tmpError = in.readByte();
        // Same encoding as the writer: 0 gives null, 1 gives true and any other byte gives false.
        error = tmpError == 0 ? null : tmpError == 1;
    }


    public Boolean getError() {
        return error;
    }

    public List<FormInd> getListPreguntas() {
        return listPreguntas;
    }

    public Object getMsg() {
        return msg;
    }


    public void setError(Boolean error) {
        this.error = error;
    }

    public void setListPreguntas(List<FormInd> listPreguntas) {
        this.listPreguntas = listPreguntas;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public static final Creator<FormIndApiResponse> CREATOR = new Creator<FormIndApiResponse>() {
        @Override
        public FormIndApiResponse createFromParcel(Parcel in) {
            return new FormIndApiResponse(in);
        }

        @Override
        public FormIndApiResponse[] newArray(int size) {
            return new FormIndApiResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(listPreguntas);
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
    }
}
