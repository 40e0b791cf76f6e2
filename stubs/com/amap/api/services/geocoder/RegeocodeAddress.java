// Plain stand-in for AMap's search SDK (geocoder.RegeocodeAddress): a small replacement; with no
// geocoding service here, the address is what the point itself gives: its coordinates as the
// formatted address, and empty region names.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(LatLonPoint point) {
        formatAddress = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getTownship() {
        return "";
    }
}
