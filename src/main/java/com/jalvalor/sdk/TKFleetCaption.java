/*
 * A read-only fleet captain: three strings with getters and no setters, so this class never
 * changes them.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/** The fleet captain of a route. */
public class TKFleetCaption implements Serializable {

    /**
     * Null unless something outside this class sets it.
     */
    private String fleetId;
    private String name;
    private String mobilePhoneNumber;

    public String getFleetId() {
        return fleetId;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
