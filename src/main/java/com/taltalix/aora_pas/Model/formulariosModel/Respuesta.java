/*
 * Holds one answer, pairing an item_id with a value held as a String, for the respuestas list that
 * Gson writes inside a PostCreacion.
 */
package com.taltalix.aora_pas.Model.formulariosModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Respuesta {

  @Expose
  @SerializedName("item_id")
  private Integer itemId;
  @Expose
  @SerializedName("valor")
  private String valor;


  public Integer getItemId() {
    return itemId;
  }
  public String getValor() {
    return valor;
  }
  public void setItemId(Integer itemId) {
    this.itemId = itemId;
  }
  public void setValor(String valor) {
    this.valor = valor;
  }


  @Override
  public String toString() {
    // Quotes valor but not itemId, so a null valor prints as 'null'.
    return "Respuesta{" +
        "itemId=" + itemId +
        ", valor='" + valor + '\'' +
        '}';
  }
}
