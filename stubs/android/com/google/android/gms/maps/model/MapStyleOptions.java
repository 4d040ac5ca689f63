// Stand-in for play-services-maps' MapStyleOptions: the style JSON given to the map.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
