/*
 * Callback that receives a single URL string through its oss method.
 */
package com.jalvalor.sdk.callback;

public interface IOssCallBack {
    void oss(String url);
}
