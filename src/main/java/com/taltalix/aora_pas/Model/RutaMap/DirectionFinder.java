/*
 * Turns a Directions reply's JSON text into Ruta objects. parseJSonTo walks the routes array,
 * takes each route's first leg for its addresses and end coordinates, and passes the overview
 * polyline string to decodePolyline. Every Ruta also gets the reply's top-level status. A missing
 * routes array yields no routes, while a route lacking legs, a location or its polyline makes the
 * getJSON calls throw JSONException out of parseJSonTo.
 */
package com.taltalix.aora_pas.Model.RutaMap;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Directions API reply (JSON text) into Ruta objects.
 */
public class DirectionFinder {

    public static List<Ruta> parseJSonTo(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        // A missing status reads as empty, so a reply with neither routes nor status gives an
        // empty list.
        String status = data.optString("status");
        JSONArray routes = data.optJSONArray("routes");
        List<Ruta> rutas = new ArrayList<>();
        for (int i = 0; routes != null && i < routes.length(); i++) {
            JSONObject route = routes.getJSONObject(i);
            JSONObject leg = route.getJSONArray("legs").getJSONObject(0);
            Ruta ruta = new Ruta();
            ruta.status = status;
            ruta.startAddress = leg.optString("start_address");
            ruta.endAddress = leg.optString("end_address");
            ruta.startLocation = toLatLng(leg.getJSONObject("start_location"));
            ruta.endLocation = toLatLng(leg.getJSONObject("end_location"));
            ruta.points = decodePolyline(route.getJSONObject("overview_polyline").getString("points"));
            rutas.add(ruta);
        }
        // A reply without routes (e.g. ZERO_RESULTS) still reports its status.
        if (rutas.isEmpty() && !status.isEmpty()) {
            Ruta ruta = new Ruta();
            ruta.status = status;
            rutas.add(ruta);
        }
        return rutas;
    }

    private static LatLng toLatLng(JSONObject location) throws JSONException {
        return new LatLng(location.getDouble("lat"), location.getDouble("lng"));
    }

    // Encoded polyline: per point, zig-zag varints of the lat/lng deltas in 1e-5 degrees.
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    // Each character minus 63 gives 6 bits: the low 5 are data, and 0x20 set means
                    // another chunk follows for the same value.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: an odd result is negative, e.g. result 3 gives ~1 = -2 and
                // result 4 gives 2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // lat and lng start at 0, so the first delta is the absolute position and each later
            // one is relative to the previous point.
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }
}
