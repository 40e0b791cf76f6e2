/*
 * Small replacement for part of the MultiImageSelector library module (multi_image_selector),
 * which no registry serves: the screen size.
 */
package multi_image_selector.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {
    /** The display's width (x) and height (y) in pixels. */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
    }
}
