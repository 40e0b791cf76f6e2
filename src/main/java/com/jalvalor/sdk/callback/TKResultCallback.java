/*
 * Base for typed result callbacks: one success value or a failure message.
 */
package com.jalvalor.sdk.callback;

/**
 *  网络请求自定义回调
 */
public abstract class TKResultCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onFail(String tip);

}
