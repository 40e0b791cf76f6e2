/*
 * Serializable route record for a recommended driver. It holds start and end addresses, companies
 * and coordinates, plus goods type, unit price and unit name. It carries data only, with no logic
 * or checks between fields.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * desc: 推荐司机-路线
 */
public class TKFleetRoute implements Serializable {
    private static final long serialVersionUID = 3963164522775430191L;
    /**
     * The from* and to* fields mirror each other: for each end there is an address text, a
     * company, and a latitude/longitude pair stored as doubles.
     */
    private String fromAddress;
    private String fromCompany;
    private double fromLat;
    private double fromLon;
    private String goodsType;
    /**
     * An int, so a fractional unit price cannot be held; the unit it applies to is kept separately
     * in unitName.
     */
    private int unitPrice;
    private String toAddress;
    private String toCompany;
    private double toLat;
    private double toLon;
    private String unitName;

    /**
     * Nothing here links unitName to unitPrice, so callers must read the two fields together.
     */
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public double getFromLat() {
        return fromLat;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public double getFromLon() {
        return fromLon;
    }

    public void setFromLon(double fromLon) {
        this.fromLon = fromLon;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public double getToLat() {
        return toLat;
    }

    public void setToLat(double toLat) {
        this.toLat = toLat;
    }

    public double getToLon() {
        return toLon;
    }

    public void setToLon(double toLon) {
        this.toLon = toLon;
    }
}
