/*
 * Adapts the SDK's TKCountCallback to three chainable listeners. The success listener receives the
 * count. The end listener runs before either outcome listener. End is optional, but a missing
 * success or fail listener causes a NullPointerException when that outcome arrives, after onEnd
 * has run.
 */
package com.norvifen.truckerdriver.callback;

import com.jalvalor.sdk.callback.TKCountCallback;

/**
 成功和失败回调之前都会先调用结束回调
 */

public class TKCountCallback2 extends TKCountCallback {
    private OnSuccessListener mOnSuccessListener;
    private OnFailListener mOnFailListener;
    private OnEndListener mOnEndListener;

    public interface OnSuccessListener {
        void onSuccess(int count);
    }

    public interface OnFailListener {
        void onFail(String message);
    }

    public interface OnEndListener {
        void onEnd();
    }

    /**
     * Returns this so the three setters can be chained in any order before the callback is handed
     * to the SDK.
     */
    public TKCountCallback2 setOnSuccessListener(OnSuccessListener onSuccess) {
        this.mOnSuccessListener = onSuccess;
        return this;
    }

    public TKCountCallback2 setOnFailListener(OnFailListener onFail) {
        this.mOnFailListener = onFail;
        return this;
    }

    public TKCountCallback2 setOnEndListener(OnEndListener onEnd) {
        this.mOnEndListener = onEnd;
        return this;
    }

    @Override
    public void onSuccess(int count) {
        if (mOnEndListener != null) {
            mOnEndListener.onEnd();
        }
        if (mOnSuccessListener != null) {
            // The count is forwarded as received. For example, onSuccess(5) runs onEnd, then calls
            // the listener with 5.
            mOnSuccessListener.onSuccess(count);
        } else {
            throw new NullPointerException(OnSuccessListener.class.getName() + " is null");
        }
    }

    @Override
    public void onFail(String errorMessage) {
        if (mOnEndListener != null) {
            mOnEndListener.onEnd();
        }
        if (mOnFailListener != null) {
            mOnFailListener.onFail(errorMessage);
        } else {
            // This is reached only when onFail arrives and no fail listener was set. The end
            // listener has already been called at this point.
            throw new NullPointerException(OnFailListener.class.getName() + " is null");
        }
    }
}
