// Plain stand-in for AMap's location SDK (com.amap.api.location): a small replacement; the
// listener that receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
