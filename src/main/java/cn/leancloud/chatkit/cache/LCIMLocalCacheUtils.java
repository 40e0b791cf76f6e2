package cn.leancloud.chatkit.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads chat attachments (files, videos) to local paths on a background thread.
 */
public class LCIMLocalCacheUtils {
    /**
     * Paths being downloaded now, so that rebinding a message does not start a second download,
     * each with the callbacks of every caller that asked for it meanwhile.
     */
    private static final Map<String, List<DownLoadCallback>> downloading = new HashMap<String, List<DownLoadCallback>>();

    /**
     * Told when a download ends: null on success, else the error.
     */
    public static class DownLoadCallback {
        public void done(Exception e) {
        }
    }

    public static void downloadFileAsync(String url, String localPath) {
        downloadFile(url, localPath, false, null);
    }

    /**
     * Fetches url into localPath. An existing file is kept unless overwrite is set; the file
     * appears under its name only once it is complete.
     */
    public static void downloadFile(final String url, final String localPath, boolean overwrite,
                                    final DownLoadCallback callback) {
        final File file = new File(localPath);
        if (file.exists() && !overwrite) {
            if (callback != null) {
                callback.done(null);
            }
            return;
        }
        synchronized (downloading) {
            List<DownLoadCallback> callbacks = downloading.get(localPath);
            boolean running = callbacks != null;
            if (!running) {
                callbacks = new ArrayList<DownLoadCallback>();
                downloading.put(localPath, callbacks);
            }
            if (callback != null) {
                callbacks.add(callback);
            }
            if (running) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                File part = new File(localPath + ".part");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (error == null && !part.renameTo(file)) {
                    error = new IOException("cannot write " + localPath);
                }
                part.delete();
                List<DownLoadCallback> callbacks;
                synchronized (downloading) {
                    callbacks = downloading.remove(localPath);
                }
                for (DownLoadCallback each : callbacks) {
                    each.done(error);
                }
            }
        }).start();
    }
}
