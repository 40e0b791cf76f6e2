/*
 * Read-only holder of one order-status message, exposed through getters only. Besides the message
 * id, type, text and time, it carries the transport as a bare id string, a
 * TKNewsTransportStatusLog entry, the two company names and the trailer plate.
 */
package com.jalvalor.sdk;

import java.util.Date;

/**
 * Order-status message: the status change of a transport (transport is its id) with the route
 * companies, plate and price in cents.
 */
public class TKNewsTransportStatus {

    private String id;
    private String type;
    private String text;
    private Date createdAt;
    private String transport;
    private TKNewsTransportStatusLog transportStatusLog;
    private String fromCompany;
    private String toCompany;
    private String trailerPlateNumber;
    /**
     * A primitive long, so a price missing from the data reads as 0 rather than null.
     */
    private long price;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getTransport() {
        return transport;
    }

    public TKNewsTransportStatusLog getTransportStatusLog() {
        return transportStatusLog;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public String getToCompany() {
        return toCompany;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public long getPrice() {
        return price;
    }
}
