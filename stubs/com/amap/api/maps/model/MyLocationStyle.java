// Plain stand-in for AMap's model.MyLocationStyle: a small replacement; the plain map draws no
// location dot, so the style is accepted as is.
package com.amap.api.maps.model;

public class MyLocationStyle {
    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
