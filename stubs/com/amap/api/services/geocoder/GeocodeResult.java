// Plain stand-in for AMap's search SDK (geocoder.GeocodeResult): a small replacement, the hits of
// a forward geocode.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final List<GeocodeAddress> addresses = new ArrayList<>();

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
