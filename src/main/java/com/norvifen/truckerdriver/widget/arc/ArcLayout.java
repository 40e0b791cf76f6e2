/*
 * Clips a FrameLayout's children to a shape whose bottom edge is a quadratic arc that either
 * bulges down or cuts up. The arc depth, crop mode and elevation come from an ArcLayoutSettings
 * built from the XML attributes. The path is rebuilt in onLayout whenever the bounds change and is
 * applied on every dispatchDraw, so until the first layout with a positive size the children draw
 * unclipped.
 */
package com.norvifen.truckerdriver.widget.arc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class ArcLayout extends FrameLayout {
    private int height = 0;
    private int width = 0;
    private Path clipPath;
    private ArcLayoutSettings settings;

    public ArcLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * This must run before any layout, because calculateLayout returns early while settings is
     * null. The view's starting elevation is stored here so calculateLayout can apply it again.
     */
    public void init(Context context, AttributeSet set) {
        settings = new ArcLayoutSettings(context, set);
        settings.setElevation(ViewCompat.getElevation(this));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Both shapes run down the sides and close along the top; only the bottom curve differs. A
     * quadratic curve's midpoint is a quarter start, half control and quarter end. With height 400
     * and arcHeight 50, the crop-inside curve goes from 350 at the sides down to 400 in the
     * middle. The other branch stays at 400 at the sides and rises to 350 in the middle. width / 2
     * is integer division, so a width of 301 puts the control point at x 150.
     */
    private Path createClipPath() {
        Path path = new Path();
        float arcHeight = settings.getArcHeight();
        if (settings.isCropInside()) {
            path.moveTo(0, 0);
            path.lineTo(0, height - arcHeight);
            path.quadTo(width / 2, height + arcHeight, width, height - arcHeight);
            path.lineTo(width, 0);
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(0, height);
            path.quadTo(width / 2, height - arcHeight * 2, width, height);
            path.lineTo(width, 0);
            path.close();
        }
        return path;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            calculateLayout();
        }
    }

    private void calculateLayout() {
        if (settings == null)
            return;

        height = getMeasuredHeight();
        width = getMeasuredWidth();

        if (width <= 0 || height <= 0)
            return;

        clipPath = createClipPath();
        ViewCompat.setElevation(this, settings.getElevation());

        // setConvexPath needs a convex path, and only the outward bulge is convex. So the outline,
        // and with it the elevation shadow, follows the arc only in crop-inside mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && settings.isCropInside()) {
            ViewCompat.setElevation(this, settings.getElevation());
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setConvexPath(clipPath);
                }
            });
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the clip limited to the children's drawing, so it does not carry
        // over to whatever the view draws afterwards.
        canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
