package com.jalvalor.sdk;

/**
 * Failure reported by the server envelope (TKResponse.status != 0) or by the HTTP layer; code is
 * the status, the message the text shown to the user.
 */
public class TKException extends Exception {

    public int code;

    public TKException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
