/*
 * Stand-in for AMap's map SDK (a map renderer): makes the views of the map that the app asks for.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    /** The bounds as large as they fit, less padding, in a width x height box centred on the map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate(bounds, width, height, padding);
    }
}
