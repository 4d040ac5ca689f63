/*
 * Builds the body of a form submission: the form id, the list of answers and two optional ids,
 * which Gson serializes under the keys in @SerializedName. paso_todo starts false and carries no
 * annotations.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostCreacion {

  @Expose
  @SerializedName("formularioid")
  private Integer formularioid;
  @Expose
  @SerializedName("respuestas")
  private List<Respuesta> respuestas = null;
  @Expose
  @SerializedName("ot_id")
  private Integer ot_id;
  @Expose
  @SerializedName("ordenid")
  private Integer ordenid;
  boolean paso_todo = false;

  public Integer getFormularioid() {
    return formularioid;
  }
  public Integer getOrdenid() {
    return ordenid;
  }
  public Integer getOt_id() {
    return ot_id;
  }
  public List<Respuesta> getRespuestas() {
    return respuestas;
  }
  public boolean isPaso_todo() {
    return paso_todo;
  }
  public void setFormularioid(Integer formularioid) {
    this.formularioid = formularioid;
  }
  public void setOrdenid(Integer ordenid) {
    this.ordenid = ordenid;
  }
  public void setOt_id(Integer ot_id) {
    this.ot_id = ot_id;
  }
  public void setPaso_todo(boolean paso_todo) {
    this.paso_todo = paso_todo;
  }
  public void setRespuestas(List<Respuesta> respuestas) {
    this.respuestas = respuestas;
  }
}
