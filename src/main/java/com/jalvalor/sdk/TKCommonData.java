package com.jalvalor.sdk;

import java.io.Serializable;

/** A single text result, such as the driver's QR code content. */
public class TKCommonData implements Serializable {

    private String data;

    public String getData() {
        return data;
    }
}
