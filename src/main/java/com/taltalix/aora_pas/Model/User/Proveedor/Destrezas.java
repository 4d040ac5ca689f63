/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.taltalix.aora_pas.Model.User.Proveedor;

import java.io.Serializable;

public class Destrezas implements Serializable
{
}
