// Plain stand-in for Aliyun one-click login (com.mobile.auth.gatewayauth, a carrier sign-in
// service not available here): a small replacement; the token result, as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
