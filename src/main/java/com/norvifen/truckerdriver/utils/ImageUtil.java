package com.norvifen.truckerdriver.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling and compressing of pictures.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /** Decodes the file at path, subsampled so that it is not much larger than width x height. */
    public static Bitmap loadBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (width > 0 && height > 0
                && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getSmallBitmap(String path, int width, int height) {
        return loadBitmap(path, width, height);
    }

    /** Decodes a whole file; path may also be a file:// URI. */
    public static Bitmap loadBitmap(String path) throws FileNotFoundException {
        String file = path.startsWith("file://") ? Uri.parse(path).getPath() : path;
        if (file == null || !new File(file).isFile()) {
            throw new FileNotFoundException(path);
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * Writes bitmap to path as JPEG, lowering the quality in steps of 10 (down to 10) until the
     * file is at most maxSizeKb kilobytes.
     */
    public static void compressImage(Bitmap bitmap, String path, Integer maxSizeKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
            out.writeTo(fos);
        } catch (IOException e) {
            Dlog.e("ImageUtil", "write " + path + ": " + e.getMessage());
        }
    }

    /** Draws the view as it is laid out now into a new bitmap. */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The file path behind a file:// or content:// URI, or null when the provider has none. */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
        }
        return path;
    }
}
