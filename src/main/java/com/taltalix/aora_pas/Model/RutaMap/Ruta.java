/*
 * Mutable holder that DirectionFinder.parseJSonTo fills field by field; points keeps the decoded
 * polyline in its encoded order.
 */
package com.taltalix.aora_pas.Model.RutaMap;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * One route of a Directions reply: the reply's status, its first leg's ends and the points of its
 * overview polyline. With no route, only status is set.
 */
public class Ruta {
    public String status;
    public LatLng startLocation;
    public LatLng endLocation;
    public String startAddress;
    public String endAddress;
    public List<LatLng> points;
}
