/*
 * Keeps one process-wide RTC engine. create builds it on the first call, once the native class
 * setup has succeeded, and reinitializes that same instance on later calls; destroy tears it down
 * and clears the reference.
 */
package com.norvifen.agora;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public abstract class KRtcEngine extends RtcEngine {

    private static KRtcEngineImpl mInstance = null;

    public synchronized static RtcEngine create(Context context, String vendorKey, IRtcEngineEventHandler handler) throws Exception {
        // Returns null rather than throwing when there is no context or the native setup fails.
        if (context == null || !KRtcEngineImpl.initNativeLibs()) {
            return null;
        }

        if (mInstance == null) {
            mInstance = new KRtcEngineImpl(context, vendorKey, handler);
        } else {
            mInstance.reinitialize(context, vendorKey, handler);
        }

        return mInstance;
    }

    public synchronized static void destroy() {
        if (mInstance != null) {
            mInstance.doDestroy();
            mInstance = null;
            Runtime.getRuntime().gc();
        }
    }
}
