// Plain stand-in for AMap's model.LatLng: a small replacement, an immutable latitude/longitude
// pair (serializable, so screens can pass it in extras).
package com.amap.api.maps.model;

import java.io.Serializable;

public class LatLng implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
