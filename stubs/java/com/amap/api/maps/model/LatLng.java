/*
 * Stand-in for AMap's map SDK (a map renderer; the served one needs Android's native GL
 * libraries): a place on the map.
 */
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
