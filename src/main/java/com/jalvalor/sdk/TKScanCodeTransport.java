package com.jalvalor.sdk;

import java.io.Serializable;

/** The transport found by scanning a code. */
public class TKScanCodeTransport implements Serializable {

    private String id;
    private TKTransport.TKTransportStatus status;

    public String getId() {
        return id;
    }

    public TKTransport.TKTransportStatus getStatus() {
        return status;
    }
}
