/*
 * Holds the details of one transport: a mobile number, a transport id, a price and a trailer
 * plate. It is a Serializable value object with only getters and setters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKTransportDetail implements Serializable {
    private static final long serialVersionUID = 4922773454216926118L;

    private String mobilePhoneNumber;
    private String transportId;
    /**
     * price is a whole int, unlike the Number prices on TKTask. Fractional amounts cannot be
     * stored, and an absent value reads 0.
     */
    private int price;
    private String trailerPlateNumber;

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }
}
