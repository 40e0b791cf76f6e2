// Plain stand-in for Aliyun push's Xiaomi channel register (a vendor push channel not present
// here): a small replacement; there is no Xiaomi channel to register with, so it does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
