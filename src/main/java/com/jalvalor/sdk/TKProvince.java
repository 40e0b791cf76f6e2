/*
 * Describes one province: its name, its numeric code and its list of cities. It has no setters, so
 * the fields stay null unless a deserializer fills them.
 */
package com.jalvalor.sdk;

import java.util.List;

/**
 * 省份城市列表
 */
public class TKProvince {

    /**
     * 如果为省 ，为省份名
     */
    private String province;
    /**
     * 如果为省，为省份所属的数字编码
     */
    private String provinceCode;

    /**
     * 如果为省，表示市区列表
     */
    private List<TKCity> data;

    public List<TKCity> getData() {
        return data;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    @Override
    public String toString() {
        // Printing data calls each TKCity's own toString through the list.
        return "TKProvince{" +
                "province='" + province + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", data=" + data +
                '}';
    }
}
