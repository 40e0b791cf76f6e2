// Plain stand-in for AMap's search SDK (geocoder.GeocodeAddress): a small replacement, one
// forward geocode hit (this host runs no forward geocode, so none is ever built).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private String province, city, district, township;
    private LatLonPoint latLonPoint;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
