// Plain stand-in for AMap's location SDK (com.amap.api.location.AMapLocation): a small
// replacement, an Android Location from the system's LocationManager with AMap's error code and
// location type (1 GPS, 5 network) added.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private final int locationType;

    public AMapLocation(Location fix) {
        super(fix);
        locationType = LocationManager.NETWORK_PROVIDER.equals(fix.getProvider()) ? LOCATION_TYPE_WIFI : LOCATION_TYPE_GPS;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
