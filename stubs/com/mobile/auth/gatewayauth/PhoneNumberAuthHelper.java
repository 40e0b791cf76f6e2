// Plain stand-in for Aliyun one-click login (PhoneNumberAuthHelper, a carrier sign-in service not
// available here): a small replacement. It never grants a login: the environment check says no,
// and a pre-fetch or token request answers failure (code 600008, no carrier gateway), so the app
// falls back to its other login ways.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    private static final String FAILURE = "{\"code\":\"600008\",\"msg\":\"one-click login is not available on this device\"}";
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setLoggerEnable(boolean enable) {
    }

    public boolean checkEnvAvailable() {
        return false;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener result) {
        result.onTokenFailed("", FAILURE);
    }

    public void getLoginToken(Context context, int timeout) {
        if (listener != null) listener.onTokenFailed(FAILURE);
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }
}
