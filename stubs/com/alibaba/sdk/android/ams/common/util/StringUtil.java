// Stand-in for the Aliyun mobile services utility StringUtil (com.alibaba.sdk.android.ams, not
// served): a small replacement with the one check the app uses.
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
