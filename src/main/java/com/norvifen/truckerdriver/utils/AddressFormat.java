/*
 * Builds display and search strings from province, city, county and street parts, and checks map
 * coordinates. The formatCity overloads join the parts with a separator. When asked, they pass the
 * city-county part through strip, which removes administrative suffixes so the text works as a map
 * search query.
 */
package com.norvifen.truckerdriver.utils;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

public class AddressFormat {

    /**
     * 省市转化成格式化地址
     * 例如:广东省 广州市
     *
     * @param strProvince 省
     * @param strCity     市
     */
    public static String format(String strProvince, String strCity) {
        // An empty city or 全境 (whole region) yields the province alone: (广东省, 全境) gives 广东省, while
        // (广东省, 广州市) gives 广东省 广州市.
        if (!TextUtils.isEmpty(strCity) && !"全境".equals(strCity)) {
            return strProvince + " " + strCity;
        } else {
            return strProvince;
        }
    }


    /**
     * 地址过滤省市区后面部分（自治区、蒙古自治州...)
     * 以便在地图搜索时获取结果
     */
    public static String strip(String address) {
        if (StringUtils.isEmpty(address)) {
            return "";
        }

        // NationUtils.strip runs before the suffix replacements below.
        address = NationUtils.strip(address);

        // replace removes every occurrence, not only trailing ones, and the order matters. Longer
        // suffixes such as 壮族自治区 and 地区 go before 自治区 and 区; removing 区 first would leave 壮族自治
        // behind. For example, 广州市 花都区 becomes 广州 花都.
        return address.replace("壮族自治区", "").
                replace("回族自治区", "").
                replace("维吾尔自治区", "").
                replace("自治区", "").
                replace("自治县", "").
                replace("自治州", "").
                replace("特别行政区", "").
                replace("地区", "").
                replace("省", "").

                replace("市", "").
                replace("县", "").
                replace("镇", "").
                replace("区", "");
    }

    /**
     * 格式化城市
     * <p>
     * 例如:广州市 花都区
     *
     * @param strCity
     * @param strCounty
     */
    public static String formatCity(String strCity, String strCounty) {
        // Defaults to stripping and a single space, so (广州市, 花都区) gives 广州 花都.
        return formatCity(strCity, strCounty, true, " ");
    }


    /**
     * 格式化城市及街道
     * <p>
     * 例如:广州市 花都区 德誉路
     */
    public static String formatCity(boolean stripResult, String split, String strCity, String strCounty, String strStreet, String strStreet_number) {
        String strAddress;

        String strStreetSplit = "";
        if (!StringUtils.isBlank(strStreet)) {
            strStreetSplit = split + strStreet;
        }

        String strStreet_numberSplit = "";
        if (!StringUtils.isBlank(strStreet_number)) {
            strStreet_numberSplit = split + strStreet_number;
        }

        // Street and number are appended after stripping and are never stripped themselves. For
        // example, (true, space, 广州市, 花都区, 德誉路, null) gives 广州 花都 德誉路.
        strAddress = formatCity(strCity, strCounty, stripResult, split) + strStreetSplit + strStreet_numberSplit;
        return strAddress;
    }


    /**
     * 拼接城市和区县
     * 例如：广州市 花都区
     *
     * @param city
     * @param county
     */
    public static String formatCity(String city, String county, boolean isStrip, String split) {
        String strAddress;

        if (StringUtils.isBlank(city)) {
            if (StringUtils.isBlank(county)) {
                strAddress = "";
            } else {
                strAddress = county;
            }
        } else {
            // An equal city and county collapse to one value, so (上海市, 上海市) gives 上海市 rather than
            // a duplicate.
            if (StringUtils.isBlank(county) || city.equals(county)) {
                strAddress = city;
            } else {
                strAddress = city + split + county;
            }
        }

        // Stripping happens only when a county is present, so a lone city such as 广州市 is returned
        // unchanged even when isStrip is true.
        if (isStrip && !StringUtils.isBlank(county)) {
            strAddress = strip(strAddress);
        }

        return strAddress;
    }

    public static boolean isValidLatLng(LatLng location) {
        if (location == null) {
            return false;
        }
        // Only an exact (0, 0) pair is rejected. Double.compare treats -0.0 as different from 0.0,
        // so a point at (-0.0, 0.0) passes.
        return !(Double.compare(0.0, location.latitude) == 0 && Double.compare(0.0, location.longitude) == 0);
    }

}
