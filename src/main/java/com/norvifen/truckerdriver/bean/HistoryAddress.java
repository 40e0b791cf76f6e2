/*
 * Turns the saved recent-address JSON into a list of HistoryAddressBean. parseHistortAddress
 * clears the list first and fills it only when the text parses and has the HistoryAddress key.
 * After any call the list is either the fresh result or null, and getHistoryAddress returns it as
 * it is, so callers must check for null.
 */
package com.norvifen.truckerdriver.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The recent addresses kept as JSON text of the form {"HistoryAddress":[...]}.
 */
public class HistoryAddress {

    private List<HistoryAddressBean> historyAddress;

    /** Reads json; blank or unreadable text leaves the list null. */
    public void parseHistortAddress(Context context, String json) {
        // Cleared first so that blank, keyless or failing input never leaves the list from an
        // earlier call.
        historyAddress = null;
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object != null && object.containsKey("HistoryAddress")) {
                // toJavaList maps each array element onto a HistoryAddressBean by matching JSON
                // keys to the bean's properties.
                historyAddress = object.getJSONArray("HistoryAddress").toJavaList(HistoryAddressBean.class);
            }
        } catch (RuntimeException e) {
            historyAddress = null;
        }
    }

    public List<HistoryAddressBean> getHistoryAddress() {
        return historyAddress;
    }

    public static class HistoryAddressBean {
        private String province;
        private String city;
        private String district;
        private String addr;
        private String detailAddress;
        /**
         * Coordinates that are absent from the JSON stay 0.0, so such an address carries the point
         * 0,0.
         */
        private double latitude;
        private double longitude;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddr() {
            return addr;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
