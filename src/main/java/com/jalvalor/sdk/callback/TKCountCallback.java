/*
 * Count callback that unboxes the Integer result and forwards it to the abstract int onSuccess.
 */
package com.jalvalor.sdk.callback;

/**
 * 获取数量的回调,带一个参数,Integer
 */
public abstract class TKCountCallback extends TKResultCallback<Integer> {
    public abstract void onSuccess(int count);

    @Override
    public abstract void onFail(String tip);

    @Override
    public void onSuccess(Integer integer) {
        onSuccess(integer.intValue());
    }
}
