/*
 * Completion callback with a no-argument success and three failure forms: a message, a TKException
 * or an OkGo response.
 */
package com.jalvalor.sdk.callback;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKException;

public interface ITKCallback {
    void onSuccess();

    void onFail(String msg);
    void onFail(TKException e);
    void onFail(Response response);
}
