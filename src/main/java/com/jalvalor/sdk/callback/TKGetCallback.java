/*
 * Callback for a single object: the string failure stays abstract, while the TKException and OkGo
 * Response failure overloads default to doing nothing.
 */
package com.jalvalor.sdk.callback;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.TKException;

/**
 *  获取单个实体的回调
 */
public abstract class TKGetCallback<T> extends TKResultCallback<T> {
    @Override
    public abstract void onSuccess(T obj);

    @Override
    public abstract void onFail(String tip);

    public void onFail(TKException e){}
    public void onFail(Response response){}
}
