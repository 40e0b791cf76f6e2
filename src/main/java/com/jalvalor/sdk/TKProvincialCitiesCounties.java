/*
 * Top-level holder that pairs a version string with the full list of provinces.
 */
package com.jalvalor.sdk;

import java.util.List;

/**
 * 省市区县列表
 */
public class TKProvincialCitiesCounties {

    //版本号
    private String version;
    private List<TKProvince> data;

    public String getVersion() {
        return version;
    }

    public List<TKProvince> getData() {
        return data;
    }
}
