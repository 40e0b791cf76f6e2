/*
 * Extends the Agora engine implementation with a native setup step that is cached once it
 * succeeds; KRtcEngine.create checks this step before building an instance.
 */
package com.norvifen.agora;

import android.content.Context;

import com.jalvalor.sdk.Dlog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.internal.RtcEngineImpl;

import java.lang.reflect.Method;

public class KRtcEngineImpl extends RtcEngineImpl {


    private static boolean sLibLoaded = false;

    public synchronized static boolean initNativeLibs() {
        if (!sLibLoaded) {
            try {
                // Calls the library's private static nativeClassInit by reflection, and a result
                // of 0 counts as success. Success is cached, so later calls skip the step; a
                // failure is logged and retried on the next call.
                Class<?> cls = Class.forName("io.agora.rtc.internal.RtcEngineImpl");
                Method m = cls.getDeclaredMethod("nativeClassInit");
                m.setAccessible(true);
                sLibLoaded = ((Integer) m.invoke(cls)) == 0;
            } catch (Exception e) {
                Dlog.e("xxx", e.getMessage(), true);
            }
        }

        return sLibLoaded;
    }

    public KRtcEngineImpl(Context context, String vendorKey, IRtcEngineEventHandler handler) throws Exception {
        super(context, vendorKey, handler);
    }


}
