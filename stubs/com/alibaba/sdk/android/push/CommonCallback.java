// Plain stand-in for Aliyun mobile push (com.alibaba.sdk.android.push, a vendor push service not
// reachable here): a small replacement; the result of a push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
