/*
 * Holder for a price and a trailer plate number; unlike the neighbouring fleet types, it does not
 * implement Serializable.
 */
package com.jalvalor.sdk;

/**
 * 更多车队属性
 */

public class TKFleetMore {
    /**
     * Declared as Number, so integer and decimal prices both fit, and callers must pick the
     * numeric view they need.
     */
    private Number price;

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    private String trailerPlateNumber;
    public Number getPrice() {
        return price;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

}
