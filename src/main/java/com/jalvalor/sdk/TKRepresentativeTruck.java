/*
 * Serializable, read-only record of a collected-for truck: id, head icon, trailer plate, driver
 * name and mobile number, exposed through getters with no setters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/** A truck whose freight the user collects. */
public class TKRepresentativeTruck implements Serializable {

    private String id;
    private String headIcon;
    private String trailerPlateNumber;
    private String name;
    private String mobilePhoneNumber;

    public String getId() {
        return id;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }
}
