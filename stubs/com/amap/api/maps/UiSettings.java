// Plain stand-in for AMap's UiSettings: a small replacement; the plain map has no controls, so the
// settings are accepted and change nothing.
package com.amap.api.maps;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }
}
