/*
 * A broadcast receiver whose onReceive does nothing with the context or intent it gets.
 */
package com.jalvalor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TKBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
