package com.taltalix.aora_pas.Model.formulariosModel;

import d.d.c.x.a;
import d.d.c.x.c_2;

public class Respuesta {

  @a
  @c_2("item_id")
  private Integer itemId;
  @a
  @c_2("valor")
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


  /**
   * Either field may be null and then prints as the text null. valor is wrapped in single quotes.
   */
  @Override
  public String toString() {
    return "Respuesta{" +
        "itemId=" + itemId +
        ", valor='" + valor + '\'' +
        '}';
  }
}
