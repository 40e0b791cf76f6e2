/*
 * Generic response envelope: a status code, description and detail text, plus a typed result that
 * the request callbacks pass on to callers.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.Convert;

import java.io.Serializable;

/**
 * 接口响应对象
 */
public class TKResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    /**
     * These fields are public and read directly, as response.body().result is by the request
     * callbacks.
     */
    public int status;
    public String description;
    public String detail;
    public T result;


    @Override
    public String toString() {
        // The text is whatever Convert.toJson produces for the whole envelope, including the
        // result.
        return Convert.toJson(this);
    }
}
