/*
 * Holds two flags read from a server reply, one for the driver details and one for the truck
 * details. Gson's @SerializedName maps the snake_case JSON keys onto these camelCase fields.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TKTruckerParams implements Serializable {

    private static final long serialVersionUID = -8911669088688059935L;

    /**
     * Primitive boolean, so a reply without this key leaves the flag false; the same holds for
     * truckInfoError.
     */
    @SerializedName("driver_info_error")
    private boolean driverInfoError;

    @SerializedName("truck_info_error")
    private boolean truckInfoError;

    public boolean isDriverInfoError() {
        return driverInfoError;
    }

    public void setDriverInfoError(boolean driverInfoError) {
        this.driverInfoError = driverInfoError;
    }

    public boolean isTruckInfoError() {
        return truckInfoError;
    }

    public void setTruckInfoError(boolean truckInfoError) {
        this.truckInfoError = truckInfoError;
    }


}
