// Plain stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth): a small replacement;
// the result of pre-fetching the number.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
