// Plain stand-in for AMap's model.BitmapDescriptor: a small replacement for a marker icon; the
// plain map draws no icons, so nothing is decoded and recycle has nothing to free.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    public void recycle() {
    }
}
