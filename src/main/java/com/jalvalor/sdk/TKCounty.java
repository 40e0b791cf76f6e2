/*
 * Read-only holder for a county name and code, the element type of TKCity's list; toString prints
 * both fields.
 */
package com.jalvalor.sdk;

public class TKCounty {
    private String county;
    private String countyCode;

    public String getCounty() {
        return county;
    }

    public String getCountyCode() {
        return countyCode;
    }

    @Override
    public String toString() {
        return "TKCounty{" +
                "county='" + county + '\'' +
                ", countyCode='" + countyCode + '\'' +
                '}';
    }
}
