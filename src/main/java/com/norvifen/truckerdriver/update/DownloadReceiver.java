/*
 * Routes download progress and completion broadcasts to listeners held in a static list, matching
 * each by download id. A progress broadcast calls onUpdate. A completion calls onComplete and then
 * unregisters every listener it reached, so a listener sees at most one completion.
 */
package com.norvifen.truckerdriver.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本升级下载完成广播监听
 */
public class DownloadReceiver extends BroadcastReceiver {

    public static List<OnDownloadListener> mListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == mListeners || mListeners.size() < 1) {
            return;
        }
        String action = intent.getAction();
        // A missing id defaults to -1, the same value as DOWNLOAD_ID_NONE, so such broadcasts are
        // ignored below.
        long downloadId = intent.getLongExtra("key_download_id",
                -1);
        if ("TruckerDownloadAction_Progress".equals(action) ||
                "TruckerDownloadAction_Complete".equals(action)) {
            if (UpdateManager.DOWNLOAD_ID_NONE == downloadId) {
                return;
            }
        } else {
            return;
        }
        // Completed listeners are gathered and removed after the loop, because removing from
        // mListeners while iterating it would throw ConcurrentModificationException. For example,
        // two listeners for id 7 both receive onComplete, then both are removed.
        List<OnDownloadListener> listeners = new ArrayList<>();
        for (OnDownloadListener listener : mListeners) {
            if (downloadId == listener.downloadId) {
                if ("TruckerDownloadAction_Progress".equals(action)) {
                    listener.onUpdate(intent.getIntExtra("key_progress", 0));
                } else if ("TruckerDownloadAction_Complete".equals(action)) {
                    listener.onComplete(intent.getStringExtra("key_download_file_path"));
                    listeners.add(listener);
                }
            }
        }
        if (listeners.size() > 0) {
            mListeners.removeAll(listeners);
        }
    }

    public static void registerListener(OnDownloadListener listener) {
        if (null != listener) {
            mListeners.add(listener);
        }
    }

    public static void unregisterListener(OnDownloadListener listener) {
        mListeners.remove(listener);
    }

    public static abstract class OnDownloadListener {
        /**
         * Id of the download this listener follows, compared with key_download_id in each
         * broadcast.
         */
        long downloadId;

        public OnDownloadListener(long downloadId) {
            this.downloadId = downloadId;
        }

        public abstract void onUpdate(int progress);

        public abstract void onComplete(String filePath);
    }
}
