/*
 * Shows an image growing from a thumbnail's on-screen rectangle to the full screen width and
 * shrinking back, with subclasses driving it. onCreate records the screen size and bar heights. A
 * subclass then fills imageInfo (full image url and size) and bdInfo (thumbnail position and
 * size), binds MainView through findID, and calls getValue. getValue places a copy of the
 * thumbnail at its original rectangle and calls setShowimage 300 ms later, which opens or closes
 * depending on the spring's end value. The spring listener turns the spring value into scale
 * factors, and the empty hooks EndSoring and EndMove let subclasses react when growth or the
 * return move finishes.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.image.ImageBDInfo;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import multi_image_selector.utils.ImageLoaderUtils;

public class ImageDetailBaseActivity extends AppCompatActivity
{
    /**
     * The spring value runs from 0 (thumbnail size) to 1 (full size); ExampleSpringListener turns
     * it into scale factors, and setShowimage reads its end value to decide whether to open or
     * close.
     */
    private final Spring mSpring = SpringSystem.create().createSpring().addListener(new ExampleSpringListener());
    /**
     * Screen size in pixels from the display metrics, used for the centring translation and for
     * the right and bottom margins in getValue.
     */
    public float Width;
    public float Height;

    private Toast mToast;
    private RelativeLayout MainView;
    protected ImageView showimg;
    private float img_w;
    private float img_h;
    /**
     * Height the full image has when scaled to the screen width with its aspect ratio kept.
     */
    private float y_img_h;
    /**
     * Horizontal and vertical factors that scale the thumbnail box to the full-width image box;
     * they differ whenever the thumbnail's aspect ratio differs from the image's.
     */
    private float size;
    private float size_h;
    /**
     * Translation that moves the thumbnail's centre onto the screen centre.
     */
    private float tx;
    private float ty;
    protected ImageInfo imageInfo;
    protected ImageBDInfo bdInfo;
    private int statusBarHeight;
    private int titleBarHeight;
    /**
     * Target translation for MoveBackView; at zero the view returns to the margins set in
     * getValue, and subclasses may change it.
     */
    protected float to_x = 0;
    protected float to_y = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Width = dm.widthPixels;
        Height = dm.heightPixels;

        setToolbar(0xFF009688);

        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height, and the content
        // view's top minus that gives the title bar height.
        statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        this.titleBarHeight = contentViewTop - statusBarHeight;
    }

    protected void setToolbar(int color)
    {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, so it is set only there; the tint
        // manager runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
        }

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setNavigationBarTintEnabled(true);
        mTintManager.setTintColor(color);
    }

    private void setTranslucentStatus(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on)
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void initIntent()
    {

    }

    protected void findID()
    {
        MainView = (RelativeLayout) findViewById(R.id.MainView);
    }

    public void showToast(String paramString)
    {
        // One Toast is reused, so repeated calls replace the shown text instead of queueing a new
        // toast each time.
        if (this.mToast == null)
        {
            this.mToast = Toast.makeText(this, paramString, Toast.LENGTH_SHORT);
        }
        else
        {
            this.mToast.setText(paramString);
            this.mToast.setDuration(Toast.LENGTH_SHORT);
        }
        this.mToast.show();
    }

    public void cancelToast()
    {
        if (this.mToast != null)
        {
            this.mToast.cancel();
        }
    }

    protected void Listener()
    {
    }

    protected void EndSoring()
    {

    }

    public void InData()
    {

    }

    protected void getValue()
    {
        showimg = new ImageView(this);
        showimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtils.setsendimg(imageInfo.url, showimg);

        // Example: screen width 1080, thumbnail 270x270, full image 1200x800 gives size 1080/270 =
        // 4, y_img_h 800*1080/1200 = 720 and size_h 720/270 ≈ 2.67.
        img_w = bdInfo.width;
        img_h = bdInfo.height;
        size = Width / img_w;
        y_img_h = (imageInfo.height * Width) / imageInfo.width;
        size_h = y_img_h / img_h;

        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams((int) (bdInfo.width), (int) (bdInfo.height));

        showimg.setLayoutParams(LP);
        // LP is the same object already set on the view, so these margins apply when it is added;
        // the right and bottom margins take up the rest of the screen so the box stays at the
        // thumbnail's exact rectangle.
        LP.setMargins(bdInfo.x, bdInfo.y, (int) (Width - (bdInfo.x + bdInfo.width)), (int) (Height - (bdInfo.y + bdInfo.height)));
        MainView.addView(showimg);
        showimg.setVisibility(View.VISIBLE);

        final Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                setShowimage();
            }
        };
        // The first animation starts 300 ms after the view is added, on the thread that created
        // this Handler.
        handler.postDelayed(r, 300);
    }

    protected void setShowimage()
    {
        // An end value of 0 means the image is at thumbnail size (first call or after closing), so
        // this call opens it; any other end value closes it.
        if (mSpring.getEndValue() == 0)
        {
            // Example: screen 1080 wide, bdInfo.x 100, img_w 270 gives tx = 540 − (100 + 135) =
            // 305.
            mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(170, 10));
            tx = (Width / 2) - (bdInfo.x + img_w / 2);
            ty = (Height / 2) - (bdInfo.y + img_h / 2);
            MoveView();
        }
        else
        {
            // Tension 1 instead of 170 makes the shrink far slower than the growth; the move back
            // starts 300 ms later.
            mSpring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(1, 10));
            mSpring.setEndValue(0);
            final Handler handler = new Handler();
            final Runnable r = new Runnable()
            {
                public void run()
                {
                    MoveBackView();
                }
            };
            handler.postDelayed(r, 300);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    public int dip2px(float dpValue)
    {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue)
    {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private class ExampleSpringListener implements SpringListener
    {

        @Override
        public void onSpringUpdate(Spring spring)
        {
            double val = spring.getCurrentValue();
            // The mapping is linear, so with size 4 a spring value of 0.5 gives scale 2.5, and any
            // overshoot past 1 scales beyond size.
            float scale = (float) SpringUtil.mapValueFromRangeToRange(val, 0, 1, 1, size);
            float scale_h = (float) SpringUtil.mapValueFromRangeToRange(val, 0, 1, 1, size_h);
            showimg.setScaleX(scale);
            showimg.setScaleY(scale_h);

            // EndSoring runs only when the current value equals exactly 1.
            if (val == 1)
                EndSoring();
        }

        @Override
        public void onSpringAtRest(Spring spring)
        {

        }

        @Override
        public void onSpringActivate(Spring spring)
        {

        }

        @Override
        public void onSpringEndStateChange(Spring spring)
        {

        }
    }

    private void MoveView()
    {
        // A zero-length animator sets alpha to 0.8 at once before MainView becomes visible, so the
        // set below fades it up to 1 while the image moves.
        ObjectAnimator.ofFloat(MainView, "alpha", 0.8f).setDuration(0).start();
        MainView.setVisibility(View.VISIBLE);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(showimg, "translationX", tx).setDuration(200),
                ObjectAnimator.ofFloat(showimg, "translationY", ty).setDuration(200),
                ObjectAnimator.ofFloat(MainView, "alpha", 1).setDuration(200)
        );
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // The cropped thumbnail box is about to be stretched by size and size_h to the
                // full image's aspect ratio, so the bitmap must fill the box without cropping.
                showimg.setScaleType(ImageView.ScaleType.FIT_XY);
                mSpring.setEndValue(1);
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        set.start();
    }

    protected void EndMove()
    {

    }

    private void MoveBackView()
    {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(showimg, "translationX", to_x).setDuration(200),
                ObjectAnimator.ofFloat(showimg, "translationY", to_y).setDuration(200)
        );
        set.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                // Cropping returns at the start of the move back so the image matches the
                // thumbnail's look again.
                showimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                EndMove();
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        set.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics pages are keyed by the runtime class's simple name, so each subclass is
        // reported as its own page.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
