package com.norvifen.truckerdriver.common.map;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * A place on the map: its coordinates and, once known, its address parts. Passed between
 * screens as a Serializable extra.
 */
public class MapPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    /** The street part of the address. */
    public String addr;
    public String detailAddress;

    public MapPosition(LatLng latLng) {
        this.latitude = latLng.latitude;
        this.longitude = latLng.longitude;
    }

    public LatLng getLatlng() {
        return new LatLng(latitude, longitude);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddr() {
        return addr;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
