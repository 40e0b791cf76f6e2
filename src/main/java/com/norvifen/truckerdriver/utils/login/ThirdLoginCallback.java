/*
 * Adapter with empty bodies for every callback, so callers override only the events they need. Any
 * event left un-overridden is ignored.
 */
package com.norvifen.truckerdriver.utils.login;

import com.jalvalor.sdk.TKUser;

public abstract class ThirdLoginCallback implements IThirdLoginCallback {

    @Override
    public void onSuccess(TKUser data) {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onFail(Throwable e) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onSuccess(String data) {

    }
}
