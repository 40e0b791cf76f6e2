/*
 * On API levels N and N_MR1, swaps the handler stored inside a Toast's internal TN object for a
 * wrapper that catches exceptions thrown while that handler dispatches messages. The Field objects
 * for Toast.mTN and its mHandler are found by reflection once and cached in static fields, and
 * sIsHookFieldInit records that both lookups succeeded. Any reflection failure is caught and
 * logged, and the toast is left as it was.
 */
package com.norvifen.truckerdriver.utils.permission.toast;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastHookUtils {

    public static final String TAG = "ToastHookUtils";
    //用于保存 Toast.mTN 的成员变量 field
    private static Field sField_TN;
    //用于反射 Toast.mTN.mHandler 的成员变量 field
    private static Field sField_TN_Handler;

    private static boolean sIsHookFieldInit = false;

    private static final String FIELD_NAME_HANDLER = "mHandler";
    private static final String FIELD_NAME_TN = "mTN";

    /**
     * True only for API 24 (N) and 25 (N_MR1); on every other level hookToastIfNeed returns at
     * once.
     */
    private static boolean isNeedHook() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N;
    }

    public static void hookToastIfNeed(Toast toast) {
        if (!isNeedHook()) {
            return;
        }
        try {
            // The flag is set only after both fields are found and made accessible, so a lookup
            // that throws is tried again on the next call.
            if (!sIsHookFieldInit) {
                sField_TN = Toast.class.getDeclaredField(FIELD_NAME_TN);
                sField_TN.setAccessible(true);

                if (sField_TN == null) {
                    return;
                }
                // The handler field is looked up on the declared type of mTN, not on the runtime
                // class of the TN object.
                sField_TN_Handler = sField_TN.getType().getDeclaredField(FIELD_NAME_HANDLER);
                if (sField_TN_Handler == null) {
                    return;
                }
                sField_TN_Handler.setAccessible(true);
                sIsHookFieldInit = true;
            }

            Object tn = sField_TN.get(toast);

            if (tn == null) {
                return;
            }

            // The original handler is read first so the wrapper can forward to it; hooking the
            // same toast twice wraps the earlier wrapper again.
            Handler originHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(originHandler));

            Log.e(TAG,"Hook toast " + sField_TN + " " + sField_TN_Handler +  " " +  tn);
        } catch (Exception e) {
            Log.e(TAG, "Hook toast exception=" + e);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that calls hookToastIfNeed.
     */
    private static class SafelyHandlerWrapper extends Handler {

        private Handler originHandler;

        public SafelyHandlerWrapper(Handler originHandler) {
            this.originHandler = originHandler;
        }

        //各种回调都会走到这儿
        @Override
        public void dispatchMessage(Message msg) {
            // An exception from the normal dispatch path is logged and not rethrown, so that
            // message is dropped.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) { //捕获异常
                Log.e("SafelyHandlerWrapper", "Catch system toast exception:" + e);
            }
        }

        //仅仅只是转发给原始的 mHandler 处理
        @Override
        public void handleMessage(Message msg) {
            // Calls the original handler's handleMessage directly, bypassing its own
            // dispatchMessage and any Callback set on it.
            if (originHandler != null) {
                originHandler.handleMessage(msg);
            }
        }
    }
}
