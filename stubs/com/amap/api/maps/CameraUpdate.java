// Plain stand-in for AMap's CameraUpdate: a small replacement holding the target and zoom asked for
// (a null zoom keeps the current one).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    public final LatLng target;
    public final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
