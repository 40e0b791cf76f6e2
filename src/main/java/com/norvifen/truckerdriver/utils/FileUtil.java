package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's default folder for pictures it takes or makes, and file reading helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The default folder, Kcsj/image on external storage as the upload screens use it, without a
     * trailing "/". It is created when missing.
     */
    public static String getDefaultPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Kcsj/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void makeDefaultFolder(Context context) {
        getDefaultPath(context);
    }

    /** The file's bytes as Base64 without line breaks, or "" when it cannot be read. */
    public static String getImgStr(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            Dlog.e("FileUtil", "read " + path + ": " + e.getMessage());
            return "";
        }
    }
}
