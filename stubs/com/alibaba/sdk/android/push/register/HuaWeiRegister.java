// Plain stand-in for Aliyun push's Huawei channel register (a vendor push channel not present
// here): a small replacement; there is no Huawei channel to register with, so it does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class HuaWeiRegister {
    public static void register(Context context) {
    }
}
