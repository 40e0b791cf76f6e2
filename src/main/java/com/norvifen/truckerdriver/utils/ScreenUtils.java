/*
 * Converts between dp and px, repositions a view through margins, crops bitmaps and reads the
 * default display size in pixels.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ScreenUtils {

    /**
     * Adds 0.5 before the int cast, so a positive fractional result such as 10.6 becomes 11 and
     * 10.4 becomes 10.
     */
    public static int dpToPxInt(Context context, float dp) {
        return (int) (Utils.dip2px(context, dp) + 0.5f);
    }

    /**
     * Rounds half up for positive values, in the same way as dpToPxInt.
     */
    public static int pxToDpCeilInt(Context context, float px) {
        return (int) (Utils.px2dip(context, px) + 0.5f);
    }

    /**
     * Copies the view's existing layout params, which it must already have. Sets left and top
     * margins, with right and bottom set to width+left and height+top, and applies them as
     * RelativeLayout params.
     */
    public static void setLayout(View view,int left,int top){
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(left,top,margin.width+left,margin.height+top);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        view.setLayoutParams(layoutParams);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int cx, int cy, int dw, int dh) {
        return cropBitmap(bitmap, cx, cy, dw, dh, true);
    }

    /**
     * A crop that covers the whole bitmap returns it unchanged and unrecycled; otherwise, when
     * recycle is true, the source is recycled and must no longer be used.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int cx, int cy, int dw, int dh, boolean recycle) {
        if (cx == 0 && cy == 0 && dw == bitmap.getWidth() && dh == bitmap.getHeight())
            return bitmap;
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, cx, cy, dw, dh);
        if (recycle && scaledBitmap != bitmap) {
            bitmap.recycle();
        }
        return scaledBitmap;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }
}
