package com.norvifen.truckerdriver.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transforms.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** A copy of bitmap turned clockwise by degree degrees. */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
