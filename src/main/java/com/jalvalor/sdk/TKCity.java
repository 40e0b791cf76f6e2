/*
 * Holds one city's name and code with its list of TKCounty entries; only the county list can be
 * set, and toString embeds the list's own string form, which includes each county's toString.
 */
package com.jalvalor.sdk;

import java.util.List;

public class TKCity {
    private String city;
    private String cityCode;
    private List<TKCounty> data;

    public List<TKCounty> getData() {
        return data;
    }

    public void setData(List<TKCounty> data) {
        this.data = data;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "TKCity{" +
                "city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", data=" + data +
                '}';
    }
}
