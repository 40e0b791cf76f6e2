package com.jalvalor.sdk;

import java.io.Serializable;

/** Weighbridge record of a truck in the station, with its driver and truck data. */
public class TKWeighing implements Serializable {

    private String driverInfoId;
    private String truckInfoId;
    private TKDriverInfo driverInfo;
    private TKTruckInfo truckInfo;

    public String getDriverInfoId() {
        return driverInfoId;
    }

    public String getTruckInfoId() {
        return truckInfoId;
    }

    public TKDriverInfo getDriverInfo() {
        return driverInfo;
    }

    public TKTruckInfo getTruckInfo() {
        return truckInfo;
    }
}
