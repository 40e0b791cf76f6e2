/*
 * Adapter for ITKCallback with empty bodies, so subclasses override only the success or failure
 * variants they need.
 */
package com.jalvalor.sdk.callback;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKException;

public abstract class TKCallback implements ITKCallback {

    @Override
    public void onSuccess() {}

    @Override
    public void onFail(String msg) {}

    @Override
    public void onFail(TKException e) {}

    @Override
    public void onFail(Response response) {}
}
