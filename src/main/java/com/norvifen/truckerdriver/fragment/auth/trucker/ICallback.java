/*
 * Single-method callback that reports an operation finished successfully.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

public interface ICallback {
    void onSuccess();
}
