// Plain stand-in for AMap's model.BitmapDescriptorFactory: a small replacement.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
