// Plain stand-in for AMap's navigation SDK (com.amap.api.navi.model.NaviLatLng): a small
// replacement, a latitude/longitude pair for a route end.
package com.amap.api.navi.model;

public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
