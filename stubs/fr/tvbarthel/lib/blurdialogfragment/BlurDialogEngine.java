// Small replacement for BlurDialogFragment (fr.tvbarthel.lib.blurdialogfragment): while a dialog
// shows, lays a blurred, optionally dimmed, copy of the activity's window under it. The copy is drawn
// down-scaled and blurred with a box blur in Java (RenderScript or not: setUseRenderScript is kept
// for the callers, the Java blur does the work either way).
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BlurDialogEngine {
    private final Activity activity;
    private ImageView blurredView;
    private boolean useRenderScript;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stored and written to the debug log here; the library blurs through RenderScript when
     * this is true.
     */
    public void setUseRenderScript(boolean useRenderScript) {
        this.useRenderScript = useRenderScript;
    }

    void show(int radius, float downScaleFactor, boolean dimming, boolean actionBarBlurred, boolean debug) {
        hide();
        long begin = System.currentTimeMillis();
        View decor = activity.getWindow().getDecorView();
        int top = 0;
        if (!actionBarBlurred && activity instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) activity).getSupportActionBar();
            if (bar != null && bar.isShowing()) top = bar.getHeight();
        }
        if (decor.getWidth() == 0 || decor.getHeight() <= top) return;
        float scale = Math.max(1f, downScaleFactor);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (decor.getWidth() / scale)),
                Math.max(1, (int) ((decor.getHeight() - top) / scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(0, -top);
        decor.draw(canvas);
        // The blur runs at once on the calling thread as a two-pass box blur; the library blurs in
        // an AsyncTask with a stack blur or RenderScript.
        boxBlur(bitmap, radius);
        if (dimming) new Canvas(bitmap).drawColor(0x66000000);
        blurredView = new ImageView(activity);
        blurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurredView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = top;
        ((ViewGroup) decor).addView(blurredView, params);
        if (debug) {
            Log.d("BlurDialogEngine", "blurred " + bitmap.getWidth() + "x" + bitmap.getHeight() + " radius " + radius
                    + " in " + (System.currentTimeMillis() - begin) + " ms, renderScript=" + useRenderScript);
        }
    }

    void hide() {
        if (blurredView != null && blurredView.getParent() != null) {
            ((ViewGroup) blurredView.getParent()).removeView(blurredView);
        }
        blurredView = null;
    }

    /** Averages each pixel with its radius neighbours, across and then down. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], pass = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, pass, w, h, radius, 1, w);
        blurLines(pass, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurLines(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
