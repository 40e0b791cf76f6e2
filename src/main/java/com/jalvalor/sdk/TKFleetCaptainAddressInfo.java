/*
 * A fleet captain's address as four read-only strings. No constructor or setter is declared, so
 * code here never assigns them, and each stays null until something outside the class fills it.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/** Address of a fleet captain. */
public class TKFleetCaptainAddressInfo implements Serializable {

    private String province;
    private String city;
    private String district;
    private String detailAddress;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
