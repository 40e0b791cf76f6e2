/*
 * Wraps an AppCompat Toolbar, a centred title, a right-hand text button, a right-hand icon and a
 * divider line inside an AppBarLayout, all inflated from one layout by the constructor. Every
 * setter returns this instance so calls can be chained, and the combined overloads just compose
 * the single-purpose setters in a fixed order. Title, subtitle and logo views that the Toolbar
 * keeps private are reached through reflection and cached by field name. The menu methods throw
 * once the host activity has a support action bar, so menus must be set up before
 * setSupportActionBar. The divider and the bar's elevation are switched together by line type.
 */
package cn.leancloud.chatkit.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.leancloud.chatkit.R;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class LCIMToolBarView extends AppBarLayout {

    /**
     * Line types for setToolbarLineType: on API 21 and later, NORMAL shows the flat divider,
     * GRADIENT hides it and keeps the bar's elevation shadow, and NONE shows neither.
     */
    @Deprecated
    public static final int LINE_GRADIENT = 2;
    @Deprecated
    public static final int LINE_NONE = 0;
    @Deprecated
    public static final int LINE_NORMAL = 1;

    private Toolbar mToolbar;

    private ImageView mIvRight;

    private TextView mTvCenter;

    private TextView mTvRight;

    /**
     * Constructor context; the menu checks and setSupportActionBar act on the activity only when
     * this is directly an AppCompatActivity, so a wrapped context skips them.
     */
    private Context mContext;

    private final static String KEY_TITLE = "mTitleTextView";

    private final static String KEY_SUBTITLE = "mSubtitleTextView";

    private final static String KEY_LOGO_ICON = "mLogoView";

    /**
     * Reflected Toolbar fields keyed by the KEY_ names; created lazily on the first getFieldObject
     * call.
     */
    private Map<String, Object> mObjectMaps;

    private View mToolbarLine;

    /**
     * Elevation saved before setToolbarLineType zeroes it, so a later GRADIENT can put it back; 0
     * means nothing has been saved.
     */
    private float mLineElevation;

    public LCIMToolBarView(Context context) {
        super(context);
        initView(context);

    }

    public LCIMToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated and every view field stays null, so any later
        // setter would throw NullPointerException.
        if (context == null) {
            return;
        }
        mContext = context;
        inflate(context, R.layout.lcim_layout_toolbar, this);
        // Must follow inflate, since it looks up the child views the layout has just added.
        findView();

    }

    private void findView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        mTvCenter = (TextView) findViewById(R.id.tb_center_title);
        mTvRight = (TextView) findViewById(R.id.tb_right_tv);
        mIvRight = (ImageView) findViewById(R.id.tb_right_icon);
        mToolbarLine = findViewById(R.id.toolbar_line);
        // View elevation needs API 21, so older versions use the flat line; newer ones start with
        // GRADIENT, which hides the line and leaves the layout's elevation as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setToolbarLineType(LINE_NORMAL);
        } else {
            setToolbarLineType(LINE_GRADIENT);
        }
    }

    //用于线的显示或隐藏
    public LCIMToolBarView setToolbarLineVisibility(int visibility) {
        mToolbarLine.setVisibility(visibility);
        return this;
    }

    /**
     * @param type LINE_NONE、LINE_NORMAL 或 LINE_GRADIENT
     */
    @Deprecated
    public LCIMToolBarView setToolbarLineType(int type) {
        // array[0] is the divider's visibility and array[1] marks whether the elevation shadow is
        // wanted: NORMAL gives {VISIBLE, GONE}, GRADIENT {GONE, VISIBLE}, and any other value,
        // NONE included, {GONE, GONE}.
        int[] array;
        if (LINE_NORMAL == type) {
            array = new int[]{View.VISIBLE, View.GONE};
        } else if (LINE_GRADIENT == type) {
            array = new int[]{View.GONE, View.VISIBLE};
        } else {
            array = new int[]{View.GONE, View.GONE};
        }
        mToolbarLine.setVisibility(array[0]);
        // Below API 21 a GRADIENT request cannot use elevation, so the divider is shown instead
        // and GRADIENT looks the same as NORMAL there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (array[0] == View.GONE && array[1] == View.VISIBLE) {
                mToolbarLine.setVisibility(array[1]);
            }
        } else {
            // NORMAL and NONE remove the shadow by zeroing elevation. A later LINE_GRADIENT call
            // restores the elevation that was in place before it was zeroed.
            if (array[1] == View.GONE) {
                // Only a non-zero elevation is saved, so repeated NORMAL or NONE calls keep the
                // first value: with elevation 4, NORMAL saves 4 and sets 0, a second NORMAL sees 0
                // and keeps 4, and GRADIENT then restores 4.
                if (getElevation() != 0) {
                    mLineElevation = getElevation();
                }
                setElevation(0);
            } else if (mLineElevation != 0) {
                // If nothing was ever saved, as after the GRADIENT call made by findView, the
                // current elevation is left untouched.
                setElevation(mLineElevation);
            }
        }
        return this;
    }

    /*---------- 右边带图片按钮的设置 ----------*/

    public LCIMToolBarView setRightIvImageResource(int drawable) {
        mIvRight.setImageResource(drawable);
        mIvRight.setVisibility(View.VISIBLE);
        return this;
    }


    public LCIMToolBarView setRightIvImageBitmap(Bitmap bitmap) {
        mIvRight.setImageBitmap(bitmap);
        mIvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public LCIMToolBarView setRightIvImageBitmap(Drawable drawable) {
        mIvRight.setImageDrawable(drawable);
        mIvRight.setVisibility(View.VISIBLE);
        return this;
    }

    public LCIMToolBarView setRightIvOnClickListener(OnClickListener onClickListener) {
        // A null listener is ignored rather than clearing the current one, so this cannot remove a
        // listener that is already set.
        if (onClickListener != null) {
            mIvRight.setOnClickListener(onClickListener);
        }
        return this;
    }

    public LCIMToolBarView setRightIvVisibility(int which) {
        mIvRight.setVisibility(which);
        return this;
    }

    /*---------- 右边带文字按钮的设置 ----------*/

    public LCIMToolBarView setRightTextCompoundDrawables(Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom) {
        // TextView.setCompoundDrawables draws each drawable at its own bounds, so the bounds must
        // be set on the drawables beforehand or they will not appear.
        mTvRight.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        return this;
    }

    public LCIMToolBarView setRightTextVisibility(int visibility) {
        mTvRight.setVisibility(visibility);
        return this;
    }

    public LCIMToolBarView setRightTextCompoundDrawablePadding(int padding) {
        // The padding is taken in dp and converted to whole pixels: 5 dp at density 1.5 gives 7.5,
        // which intValue truncates to 7.
        mTvRight.setCompoundDrawablePadding(getFormatSize(TypedValue.COMPLEX_UNIT_DIP, padding).intValue());
        return this;

    }

    public LCIMToolBarView setRightText(CharSequence text) {
        mTvRight.setText(text);
        // Null or empty text leaves visibility as it was, so clearing the text does not hide a
        // button that is already visible; text of only spaces still makes it visible.
        if (!TextUtils.isEmpty(text))
            mTvRight.setVisibility(VISIBLE);
        return this;
    }

    public LCIMToolBarView setRightText(int text) {
        mTvRight.setText(text);
        // Unlike the CharSequence overload, the resolved string is trimmed first, so a resource of
        // only spaces does not make the button visible.
        if (!TextUtils.isEmpty(mTvRight.getText().toString().trim())) {
            mTvRight.setVisibility(VISIBLE);
        }
        return this;
    }

    public LCIMToolBarView setRightTextSize(float size) {
        // TextView.setTextSize(float) reads the value in sp.
        mTvRight.setTextSize(size);
        return this;
    }

    public LCIMToolBarView setRightTextColor(@ColorRes int color) {
        // color is a resource id resolved through Resources, not a packed ARGB value.
        mTvRight.setTextColor(getResources().getColor(color));
        return this;
    }

    public LCIMToolBarView setRightTextOnClickListener(OnClickListener onClickListener) {

        if (onClickListener != null) {
            mTvRight.setOnClickListener(onClickListener);
        }
        return this;

    }

    public LCIMToolBarView setRightText(CharSequence text, int textColor, float textSize, OnClickListener textOnClickListener) {
        // Text and listener are applied first, then color and size; empty text still gets all
        // three, but visibility is not changed.
        return setRightText(text, textOnClickListener).setRightTextColor(textColor).setRightTextSize(textSize);
    }

    public LCIMToolBarView setRightText(CharSequence text, OnClickListener textOnClickListener) {
        return setRightText(text).setRightTextOnClickListener(textOnClickListener);
    }

    public LCIMToolBarView setRightText(CharSequence text, int textColor, OnClickListener textOnClickListener) {
        return setRightText(text, textOnClickListener).setRightTextColor(textColor);
    }

    public LCIMToolBarView setRightText(CharSequence text, float textSize, OnClickListener textOnClickListener) {
        return setRightText(text, textOnClickListener).setRightTextSize(textSize);
    }

    /*---------- 中间部分设置 ----------*/
    public LCIMToolBarView setCenterTextCompoundDrawables(Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom) {
        mTvCenter.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        return this;
    }

    public LCIMToolBarView setCenterTextVisibility(int visibility) {
        mTvCenter.setVisibility(visibility);
        return this;
    }

    public LCIMToolBarView setCenterTextCompoundDrawablePadding(int padding) {
        // Same dp-to-pixel conversion and truncation as the right-hand text padding.
        mTvCenter.setCompoundDrawablePadding(getFormatSize(TypedValue.COMPLEX_UNIT_DIP, padding).intValue());
        return this;

    }

    public LCIMToolBarView setCenterText(int text) {
        mTvCenter.setText(text);
        // Same trimming rule as setRightText(int): a resource of only spaces leaves the centre
        // title's visibility unchanged.
        if (!TextUtils.isEmpty(mTvCenter.getText().toString().trim())) {
            mTvCenter.setVisibility(VISIBLE);
        }
        return this;
    }

    public LCIMToolBarView setCenterText(CharSequence text) {
        mTvCenter.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mTvCenter.setVisibility(VISIBLE);
        }
        return this;
    }

    public LCIMToolBarView setCenterTextSize(float size) {
        mTvCenter.setTextSize(size);
        return this;
    }

    public LCIMToolBarView setCenterTextColor(@ColorRes int color) {
        mTvCenter.setTextColor(getResources().getColor(color));
        return this;
    }

    public LCIMToolBarView setCenterTextTextOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null) {
            mTvCenter.setOnClickListener(onClickListener);
        }
        return this;
    }

    public LCIMToolBarView setCenterText(CharSequence text, int textColor, float textSize, OnClickListener textOnClickListener) {
        return setCenterText(text, textOnClickListener).setCenterTextColor(textColor).setCenterTextSize(textSize);
    }

    public LCIMToolBarView setCenterText(CharSequence text, int textColor, OnClickListener textOnClickListener) {
        return setCenterText(text, textOnClickListener).setCenterTextColor(textColor);
    }

    public LCIMToolBarView setCenterText(CharSequence text, float textSize, OnClickListener textOnClickListener) {
        return setCenterText(text, textOnClickListener).setCenterTextSize(textSize);
    }

    public LCIMToolBarView setCenterText(CharSequence text, OnClickListener textOnClickListener) {
        return setCenterText(text).setCenterTextTextOnClickListener(textOnClickListener);
    }

    /*---------- Logo部分设置 ----------*/

    public LCIMToolBarView setLogoOnClickLister(OnClickListener onClickListener) {
        // Reads the Toolbar's private logo view; if the field cannot be read, or the listener is
        // null, nothing changes.
        View img = getFieldObject(KEY_LOGO_ICON);
        if (img != null && onClickListener != null) {
            img.setOnClickListener(onClickListener);
        }
        return this;
    }


    public LCIMToolBarView setLogo(@DrawableRes int resId) {
        mToolbar.setLogo(resId);
        return this;
    }

    public LCIMToolBarView setLogo(@Nullable Drawable drawable) {
        mToolbar.setLogo(drawable);
        return this;
    }

    public LCIMToolBarView setLogo(@DrawableRes int resId, OnClickListener onClickListener) {
        // The logo is applied before the lookup, so the reflected field is read after the Toolbar
        // has taken the new logo.
        mToolbar.setLogo(resId);
        setLogoOnClickLister(onClickListener);
        return this;
    }

    public LCIMToolBarView setLogo(@Nullable Drawable drawable, OnClickListener onClickListener) {
        mToolbar.setLogo(drawable);
        setLogoOnClickLister(onClickListener);
        return this;
    }


    public LCIMToolBarView setSubtitle(CharSequence subtitleId) {
        mToolbar.setSubtitle(subtitleId);
        return this;
    }

    public LCIMToolBarView setSubtitle(@StringRes int resId) {
        mToolbar.setSubtitle(resId);
        return this;
    }

    public CharSequence getSubtitle() {
        return mToolbar.getSubtitle();
    }

    public LCIMToolBarView setSubtitleTextAppearance(@StyleRes int textAppearance) {
        mToolbar.setSubtitleTextAppearance(mContext, textAppearance);
        return this;
    }

    public LCIMToolBarView setSubtitleTextColor(@ColorRes int color) {
        mToolbar.setSubtitleTextColor(getResources().getColor(color));
        return this;
    }

    public LCIMToolBarView setSubtitleTextSize(float size) {
        // The subtitle TextView is private to Toolbar and reached by reflection; when it cannot be
        // read the size change is silently dropped.
        TextView subtitleField = getFieldObject(KEY_SUBTITLE);
        if (subtitleField != null) {
            subtitleField.setTextSize(size);
        }
        return this;
    }

    public LCIMToolBarView setSubtitleOnClickListener(OnClickListener onClickListener) {
        TextView view = getFieldObject(KEY_SUBTITLE);
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public LCIMToolBarView setSubtitle(CharSequence subtitleId, OnClickListener onClickListener) {
        mToolbar.setSubtitle(subtitleId);
        setSubtitleOnClickListener(onClickListener);
        return this;
    }

    public LCIMToolBarView setSubtitle(CharSequence subtitleId, int textColor, float textSize, OnClickListener textOnClickListener) {
        // Order is subtitle and listener, then color as a resource id, then size through the
        // reflected view, so the size step is a no-op if that view is not found.
        return setSubtitle(subtitleId, textOnClickListener).setSubtitleTextColor(textColor).setSubtitleTextSize(textSize);
    }

    public LCIMToolBarView setSubtitle(CharSequence subtitleId, int textColor, OnClickListener textOnClickListener) {
        return setSubtitle(subtitleId, textOnClickListener).setSubtitleTextColor(textColor);
    }

    public LCIMToolBarView setSubtitle(CharSequence subtitleId, float textSize, OnClickListener textOnClickListener) {
        return setSubtitle(subtitleId, textOnClickListener).setSubtitleTextSize(textSize);
    }

    public LCIMToolBarView setTitleMarginEnd(int margin) {
        mToolbar.setTitleMarginEnd(margin);
        return this;
    }

    public LCIMToolBarView setTitleMargin(int start, int top, int end, int bottom) {
        mToolbar.setTitleMargin(start, top, end, bottom);
        return this;
    }

    public LCIMToolBarView setTitleMarginStart(int start) {
        mToolbar.setTitleMarginStart(start);
        return this;
    }

    public LCIMToolBarView setTitleMarginBottom(int bottom) {
        mToolbar.setTitleMarginBottom(bottom);
        return this;
    }

    public LCIMToolBarView setTitleMarginTop(int top) {
        mToolbar.setTitleMarginTop(top);
        return this;
    }

    public LCIMToolBarView setTitleTextAppearance(@StyleRes int appearance) {
        mToolbar.setTitleTextAppearance(mContext, appearance);
        return this;
    }

    public LCIMToolBarView setTitleTextColor(@ColorRes int color) {
        mToolbar.setTitleTextColor(getResources().getColor(color));
        return this;
    }

    public LCIMToolBarView setTitle(CharSequence title) {
        mToolbar.setTitle(title);
        return this;
    }

    public LCIMToolBarView setTitle(@StringRes int resId) {
        mToolbar.setTitle(resId);
        return this;
    }

    public CharSequence getTitle() {

        return mToolbar.getTitle();
    }

    public LCIMToolBarView setTitleTextSize(float size) {
        // Same reflective path as the subtitle size: if the title view cannot be read, nothing
        // happens.
        TextView titleField = getFieldObject(KEY_TITLE);
        if (titleField != null) {
            titleField.setTextSize(size);
        }
        return this;
    }

    public LCIMToolBarView setTitleOnClickListener(OnClickListener onClickListener) {
        TextView view = getFieldObject(KEY_TITLE);
        if (view != null && onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return this;
    }

    public LCIMToolBarView setTitle(CharSequence title, OnClickListener onClickListener) {
        mToolbar.setTitle(title);
        setTitleOnClickListener(onClickListener);
        return this;
    }

    public LCIMToolBarView setTitle(CharSequence title, int textColor, float textSize, OnClickListener textOnClickListener) {
        return setTitle(title, textOnClickListener).setTitleTextColor(textColor).setTitleTextSize(textSize);
    }

    public LCIMToolBarView setTitle(CharSequence title, int textColor, OnClickListener textOnClickListener) {
        return setTitle(title, textOnClickListener).setTitleTextColor(textColor);
    }

    public LCIMToolBarView setTitle(CharSequence title, float textSize, OnClickListener textOnClickListener) {
        return setTitle(title, textOnClickListener).setTitleTextSize(textSize);
    }

    public LCIMToolBarView setNavigationOnClickListener(OnClickListener onClickListener) {
        // A null listener is ignored, so this never clears the navigation listener.
        if (onClickListener != null) {
            mToolbar.setNavigationOnClickListener(onClickListener);
        }
        return this;
    }

    public LCIMToolBarView setNavigationIcon(@DrawableRes int resId) {
        mToolbar.setNavigationIcon(resId);
        return this;
    }

    public LCIMToolBarView setNavigationIcon(@Nullable Drawable icon) {
        mToolbar.setNavigationIcon(icon);
        return this;
    }

    public LCIMToolBarView setNavigationIcon(@DrawableRes int resId, OnClickListener textOnClickListener) {
        return setNavigationIcon(resId).setNavigationOnClickListener(textOnClickListener);
    }

    public LCIMToolBarView setNavigationIcon(@Nullable Drawable icon, OnClickListener textOnClickListener) {
        return setNavigationIcon(icon).setNavigationOnClickListener(textOnClickListener);
    }

    public LCIMToolBarView inflateMenu(@MenuRes int resId, Toolbar.OnMenuItemClickListener listener) {
        // Both steps run the support-action-bar check, so either can throw IllegalStateException;
        // call this before setSupportActionBar.
        inflateMenu(resId);
        setOnMenuItemClickListener(listener);
        return this;
    }

    public LCIMToolBarView inflateMenu(@MenuRes int resId) {
        // The check applies only when the constructor context is itself an AppCompatActivity, and
        // throws whenever that activity reports a non-null support action bar.
        if (mContext instanceof AppCompatActivity) {
            if (((AppCompatActivity) mContext).getSupportActionBar() != null) {
                throw new IllegalStateException(mContext.getClass().getName() + "already SetSupportActionBar() " +
                        "not can invoke " + mToolbar.getClass().getName() + "inflateMenu(menu)");
            }

        }
        mToolbar.inflateMenu(resId);
        return this;
    }

    public LCIMToolBarView setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        if (mContext instanceof AppCompatActivity) {
            if (((AppCompatActivity) mContext).getSupportActionBar() != null) {
                throw new IllegalStateException(mContext.getClass().getName() + "already SetSupportActionBar()" + " " +
                        "can't invoke" + " " + mToolbar.getClass().getName() + "inflateMenu(menu)");
            }
        }
        // The action-bar check runs before the null test, so even a null listener can throw.
        if (listener != null) {
            mToolbar.setOnMenuItemClickListener(listener);
        }
        return this;
    }

    //-----------------toolbar-----------------
    public LCIMToolBarView hide() {
        // GONE removes the whole bar, divider included, from layout, not only the Toolbar.
        this.setVisibility(View.GONE);
        return this;
    }

    public LCIMToolBarView show() {
        this.setVisibility(View.VISIBLE);
        return this;
    }

    //设置文本颜色,包含标题，副标题，中间文字，右边文字
    public LCIMToolBarView setTextColor(int textColor) {
        // Each of these setters resolves the argument as a color resource id, so an R.color id
        // must be passed here; all four views get the same color.
        return setTitleTextColor(textColor).setSubtitleTextColor(textColor).setCenterTextColor(textColor).setRightTextColor(textColor);
    }

    /**
     * Reads a private field declared by the Toolbar's runtime class, makes it accessible and
     * caches its value under key.
     */
    private <T> T getFieldObject(String key) {
        if (null == mObjectMaps) {
            mObjectMaps = new HashMap<>();
        }
        Object filedObject = null;
        // A cached null counts as a miss, so a field that was still null is read again next time;
        // once non-null, the cached object is returned without reading the field again.
        if (mObjectMaps.get(key) != null) {
            filedObject = mObjectMaps.get(key);
        } else {
            try {
                //反射取出 mToolbar 的私有字段
                Field f = mToolbar.getClass().getDeclaredField(key);
                f.setAccessible(true);
                filedObject = f.get(mToolbar);
                mObjectMaps.put(key, filedObject);
            } catch (NoSuchFieldException e) {
                // Failures are only printed; callers get null and each of them treats that as a
                // no-op.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        // The cast is unchecked, so a mismatch between the field's real type and the caller's
        // variable throws ClassCastException at the caller's assignment.
        return (T) filedObject;
    }

    public LCIMToolBarView setSupportActionBar() {
        // Only for an AppCompatActivity context: the Toolbar becomes the action bar with its title
        // cleared, and afterwards inflateMenu and setOnMenuItemClickListener throw.
        if (mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) mContext).setSupportActionBar(mToolbar);
            ((AppCompatActivity) mContext).getSupportActionBar().setTitle("");
        }
        return this;
    }

    public Number getFormatSize(int unit, float value) {
        // Falls back to system resources when there is no context; the result is pixels as a boxed
        // float, so 8 dp at density 2.0 gives 16.0.
        Context c = getContext();
        Resources r;
        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }
        float size = TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
        return size;
    }

}
