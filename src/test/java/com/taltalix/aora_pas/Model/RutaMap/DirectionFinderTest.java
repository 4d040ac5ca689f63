/*
 * Checks that DirectionFinder.parseJSonTo turns a directions response with one route and one leg
 * into a single Ruta. That Ruta must carry the response status, the leg's addresses and end
 * location, and the points of the overview polyline.
 */
package com.taltalix.aora_pas.Model.RutaMap;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class DirectionFinderTest {

    @Test
    public void readsRouteWithItsPoints() throws Exception {
        // Builds one route with one leg and an encoded overview polyline; the leg's start and end
        // locations match the first and last expected points.
        String json = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                + "\"start_address\":\"Origen\",\"end_address\":\"Destino\","
                + "\"start_location\":{\"lat\":38.5,\"lng\":-120.2},"
                + "\"end_location\":{\"lat\":43.252,\"lng\":-126.453}}],"
                + "\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}";

        List<Ruta> routes = DirectionFinder.parseJSonTo(json);

        assertEquals(1, routes.size());
        Ruta route = routes.get(0);
        // The status comes from the top level of the response, not from the route.
        assertEquals("OK", route.status);
        assertEquals("Origen", route.startAddress);
        assertEquals("Destino", route.endAddress);
        assertEquals(-126.453, route.endLocation.longitude, 1e-9);
        // Expects three points, each compared within 1e-9; the middle point can only come from the
        // polyline.
        assertEquals(3, route.points.size());
        assertEquals(38.5, route.points.get(0).latitude, 1e-9);
        assertEquals(-120.2, route.points.get(0).longitude, 1e-9);
        assertEquals(40.7, route.points.get(1).latitude, 1e-9);
        assertEquals(-120.95, route.points.get(1).longitude, 1e-9);
        assertEquals(43.252, route.points.get(2).latitude, 1e-9);
        assertEquals(-126.453, route.points.get(2).longitude, 1e-9);
    }
}
