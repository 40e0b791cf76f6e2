package com.jalvalor.sdk;

import java.io.Serializable;

/** Province, city and district a goods-source query filters by; blank parts match everything. */
public class TKFilterAddress implements Serializable {

    private String province;
    private String city;
    private String district;

    public TKFilterAddress(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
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
}
