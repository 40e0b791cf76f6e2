// Plain stand-in for Aliyun TLog (com.alibaba.ha, a vendor remote-log service not reachable here):
// a small replacement writing to the device log instead.
package com.alibaba.ha.adapter.service.tlog;

import android.util.Log;

public class TLogService {
    public static void logv(String module, String tag, String message) {
        Log.v(tag, module + ": " + message);
    }
}
