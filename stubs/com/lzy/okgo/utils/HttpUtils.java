// Stand-in for OkGo 3.x's utils.HttpUtils (not served): a small replacement with the one helper the
// project calls.
package com.lzy.okgo.utils;

import com.lzy.okgo.OkGo;

public class HttpUtils {
    /** Posts the runnable to the main thread. */
    public static void runOnUiThread(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
