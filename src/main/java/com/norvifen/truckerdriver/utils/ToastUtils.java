/*
 * One shared instance turns text or string resources into short or long toasts, and every public
 * method goes through show, which picks the thread.
 */
package com.norvifen.truckerdriver.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvifen.truckerdriver.TApplication;

/**
 * Shows toasts on the application context. Callable from any thread: off the main thread the
 * toast is posted to it. A null text shows nothing.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    /**
     * Bound to the main looper, so toasts requested from worker threads are shown on the UI
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void showShortToast(int resId) {
        show(TApplication.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public void showLongToast(int resId) {
        show(TApplication.getInstance().getString(resId), Toast.LENGTH_LONG);
    }

    private void show(final CharSequence text, final int duration) {
        if (text == null) {
            return;
        }
        // Comparing loopers tells whether the caller is already on the main thread; showing
        // directly there avoids a needless post and its delay.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(TApplication.getInstance(), text, duration).show();
        } else {
            mMainHandler.post(() -> Toast.makeText(TApplication.getInstance(), text, duration).show());
        }
    }
}
