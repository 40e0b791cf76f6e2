/*
 * Draws avatars as circles by clipping the canvas before the image draws.
 */
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image clipped to the largest centred circle (avatars).
 */
public class LCIMCircleImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public LCIMCircleImageView(Context context) {
        super(context);
    }

    public LCIMCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused on every draw, so it is emptied first; otherwise circles from earlier
        // sizes would remain in it.
        circle.reset();
        // Example: 100 by 60 gives centre (50, 30) and radius 30.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip from applying to whatever draws after this view.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
