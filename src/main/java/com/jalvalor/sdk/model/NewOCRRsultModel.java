/*
 * Read-only wrapper that pairs an OCRRsultModel with a forced flag, an int authCode and an info
 * string, exposed only through getters.
 */
package com.jalvalor.sdk.model;

public class NewOCRRsultModel {
    private boolean forced;
    private int authCode;
    private String info;
    private OCRRsultModel data;

    public boolean isForced() {
        return forced;
    }

    public int getAuthCode() {
        return authCode;
    }

    public String getInfo() {
        return info;
    }

    public OCRRsultModel getData() {
        return data;
    }
}
