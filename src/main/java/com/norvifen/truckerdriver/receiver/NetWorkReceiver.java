/*
 * Passes connectivity changes to one optional listener: each broadcast looks up the currently
 * active network and hands it on. Broadcasts that arrive before a listener is set are dropped.
 */
package com.norvifen.truckerdriver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkReceiver extends BroadcastReceiver {


    private OnCheckNetWorkListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is null when no network is active, and it is forwarded as is for the listener
        // to handle.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (null != mListener) {
            mListener.checkNetWork(info);
        }
    }

    public interface OnCheckNetWorkListener {
        void checkNetWork(NetworkInfo info);
    }

    public void setOnCheckNetWorkListener(OnCheckNetWorkListener listener) {
        mListener = listener;
    }
}
