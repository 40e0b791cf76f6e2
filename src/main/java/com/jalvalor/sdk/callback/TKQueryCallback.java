/*
 * Result callback whose payload is a list of T; subclasses must implement both methods.
 */
package com.jalvalor.sdk.callback;

import java.util.List;

/**
 *  获取集合的回调
 */
public abstract class TKQueryCallback<T> extends TKResultCallback<List<T>> {
    @Override
    public abstract void onSuccess(List<T> list);

    @Override
    public abstract void onFail(String tip);
}
