/*
 * Events a third-party login flow reports: three success forms, two failure forms and cancel.
 */
package com.norvifen.truckerdriver.utils.login;

import com.jalvalor.sdk.TKUser;

public interface IThirdLoginCallback {

    void onSuccess(TKUser data);

    void onFail();

    void onFail(Throwable e);

    void onCancel();

    void onSuccess();

    void onSuccess(String data);
}
