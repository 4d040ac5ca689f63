/*
 * Pairs an image value with its name and renders both as object-like text.
 */
package com.taltalix.aora_pas.Model.Services.SoliciteProform;

public class ImagenesNovedad {
    private String imagen;
    private String nombre;

    /**
     * There are no setters or getters, so the values set here reach callers only through toString.
     */
    public ImagenesNovedad(String imagen, String nombre) {
        this.imagen = imagen;
        this.nombre = nombre;
    }

    /**
     * JSON object text: callers parse the list's toString() with new JSONArray(...).
     */
    @Override
    public String toString() {
        return "{" +
                "imagen='" + imagen + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}
