/*
 * A read-only pair of a TKTransport.TKTransportStatus and a time string, with getters but no
 * setters.
 */
package com.jalvalor.sdk;

public class TKEachStatus {
    private TKTransport.TKTransportStatus status;
    private String time;

    public TKTransport.TKTransportStatus getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
