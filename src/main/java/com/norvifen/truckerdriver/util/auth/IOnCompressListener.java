/*
 * Adapts Luban's OnCompressListener with empty callbacks, so subclasses such as the one in
 * newImpress override only onSuccess.
 */
package com.norvifen.truckerdriver.util.auth;

import java.io.File;

import top.zibin.luban.OnCompressListener;

public abstract class IOnCompressListener implements OnCompressListener {

    @Override
    public void onStart() {
    }
    @Override
    public void onSuccess(File file) {
    }
    @Override
    public void onError(Throwable e) {
    }
}
