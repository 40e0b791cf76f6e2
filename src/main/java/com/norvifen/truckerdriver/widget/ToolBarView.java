/*
 * Builds a toolbar widget from an inflated layout that holds an AppCompat Toolbar plus a centred
 * title, a right-hand text and icon, a red dot, a custom back icon and a divider line. Every
 * public setter returns this, so calls can be chained. The Toolbar keeps its title, subtitle, logo
 * and navigation button views in private fields, so those are read by reflection and cached in
 * mObjectMaps. Views are looked up once, at construction. The menu setters throw once the hosting
 * activity has a support action bar, and setSupportActionBar installs the inner Toolbar as that
 * action bar.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvifen.truckerdriver.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 工具栏View
 */
public class ToolBarView extends LinearLayout {

    /**
     * Private field names inside the Toolbar class, passed to getFieldObject; if the runtime class
     * declares no such field, the lookup returns null and the setters that depend on it do
     * nothing.
     */
    private static final String KEY_LOGO_ICON = "mLogoView";
    private static final String KEY_TITLE = "mTitleTextView";
    private static final String KEY_SUBTITLE = "mSubtitleTextView";
    private static final String KEY_NAV_BUTTON_VIEW = "mNavButtonView";

    /**
     * All view fields are filled by findView; if the constructor received a null context, initView
     * returns early and they stay null.
     */
    private Toolbar      mToolbar;
    private TextView     mTvCenter;
    private TextView     mTvRight;
    private ImageView    mIvRight;
    /**
     * Kept for the AppCompatActivity checks in the menu and action-bar methods and for applying
     * text appearances.
     */
    private Context      mContext;
    private View         mToolbarLine;
    /**
     * Red dot drawn beside the right icon; shown only through setRightIvImageResource(int,
     * boolean) or showRedPoint.
     */
    private View         redPoint;
    /**
     * Custom back icon that leftBack shows in place of the Toolbar's own navigation button.
     */
    private ImageView ivLeftBack;
    /**
     * Toolbar反射出来的属性
     */
    private Map<String, Object> mObjectMaps;

    public ToolBarView(Context context) {
        super(context);
        initView(context);
    }

    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's views as children of this LinearLayout,
     * which is why findView can find them right after.
     */
    private void initView(Context context) {
        if (context == null) {
            return;
        }
        mContext = context;
        inflate(context, R.layout.layout_toolbar, this);
        findView();
    }

    private void findView() {
        mToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        mTvCenter = (TextView) findViewById(R.id.tb_center_title);
        mTvRight = (TextView) findViewById(R.id.tb_right_tv);
        mIvRight = (ImageView) findViewById(R.id.tb_right_icon);
        redPoint = findViewById(R.id.red_point);
        mToolbarLine = findViewById(R.id.toolbar_line);
        ivLeftBack = findViewById(R.id.iv_left_back);
        // The divider is forced visible on every construction, whatever the layout says;
        // setToolbarLineVisibility can change it afterwards.
        mToolbarLine.setVisibility(VISIBLE);
    }
    public ToolBarView setToolbarLineVisibility(boolean visible){
        // GONE rather than INVISIBLE, so a hidden line takes up no height.
        mToolbarLine.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Shows the icon and, in the same call, shows or removes the red dot; the overload without the
     * flag leaves the dot as it was.
     */
    public ToolBarView setRightIvImageResource(@DrawableRes int resId,boolean isCertification){
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
        redPoint.setVisibility(isCertification ? VISIBLE:GONE);
        return this;
    }

    public ToolBarView showRedPoint(boolean isCertification){
        redPoint.setVisibility(isCertification ? VISIBLE:GONE);
        return this;
    }

    /**
     * The Toolbar's navigation button exists only once a navigation icon has been set; when it is
     * absent, there is nothing to hide and only the custom back icon is shown.
     */
    public ToolBarView leftBack(OnClickListener listener){
        View navButton = getNavButtonView();
        if (navButton != null) {
            navButton.setVisibility(GONE);
        }
        ivLeftBack.setVisibility(VISIBLE);
        ivLeftBack.setOnClickListener(listener);
        return this;
    }

    public ToolBarView setRightIvImageResource(@DrawableRes int resId){
        mIvRight.setImageResource(resId);
        mIvRight.setVisibility(VISIBLE);
        return this;
    }

    public ToolBarView setRightIvImageBitmap(Bitmap bitmap){
        mIvRight.setImageBitmap(bitmap);
        mIvRight.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Chosen when the argument is a Drawable; the drawable is set directly on the right icon.
     */
    public ToolBarView setRightIvImageBitmap(Drawable drawable){
        mIvRight.setImageDrawable(drawable);
        mIvRight.setVisibility(VISIBLE);
        return this;
    }

    public ToolBarView setRightIvOnClickListener(OnClickListener listener){
        // A null listener is ignored, so an earlier listener cannot be cleared through this
        // method.
        if (listener != null) {
            mIvRight.setOnClickListener(listener);
        }
        return this;
    }

    public ToolBarView setRightIvVisibility(int visibility){
        mIvRight.setVisibility(visibility);
        return this;
    }

    /**
     * 设置在Right Text上的图片
     */
    public ToolBarView setRightTextCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // TextView.setCompoundDrawables draws each drawable with its own bounds, so callers must
        // call setBounds on them first or they will not appear.
        mTvRight.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    public ToolBarView setRightTextVisibility(int visibility){
        mTvRight.setVisibility(visibility);
        return this;
    }

    /**
     * 设置文本和图标的间距
     *
     * @param padding dp
     */
    public ToolBarView setRightTextCompoundDrawablePadding(int padding) {
        // The dp value is converted to pixels and truncated, e.g. 5 dp at density 1.5 gives 7.5,
        // so 7 px.
        mTvRight.setCompoundDrawablePadding(getFormatSize(TypedValue.COMPLEX_UNIT_DIP, padding).intValue());
        return this;
    }

    /**
     * The view is shown only for non-empty text; setting empty text does not hide an already
     * visible view.
     */
    public ToolBarView setRightText(@NonNull CharSequence resId) {
        mTvRight.setText(resId);
        if (!TextUtils.isEmpty(resId))
            mTvRight.setVisibility(VISIBLE);
        return this;
    }

    public ToolBarView setRightText(@StringRes int resId) {
        mTvRight.setText(resId);
        // The text is trimmed before the check, so a whitespace-only string resource leaves the
        // view hidden, whereas the CharSequence overload would show "  ".
        if (!TextUtils.isEmpty(mTvRight.getText().toString().trim()))
            mTvRight.setVisibility(VISIBLE);
        return this;
    }

    public ToolBarView setRightTextSize(@Dimension float textSize) {
        // TextView.setTextSize(float) treats the value as sp.
        mTvRight.setTextSize(textSize);
        return this;
    }

    public ToolBarView setRightTextColor(@ColorRes int textColor) {
        // Resources.getColor(int) resolves the colour without a theme.
        mTvRight.setTextColor(getResources().getColor(textColor));
        return this;
    }

    public ToolBarView setRightTextOnClickListener(OnClickListener listener) {
        if (listener != null) {
            mTvRight.setOnClickListener(listener);
        }
        return this;
    }

    public ToolBarView setRightText(@NonNull CharSequence resId, OnClickListener listener) {
        // The listener is applied after the text; a null listener keeps whatever listener was set
        // before.
        return setRightText(resId).setRightTextOnClickListener(listener);
    }

    public ToolBarView setRightText(@NonNull CharSequence resId,
                                       @ColorRes int textColor, @Dimension float textSize,
                                       OnClickListener listener) {
        return setRightText(resId, listener)
                .setRightTextColor(textColor)
                .setRightTextSize(textSize);
    }

    public ToolBarView setRightText(@NonNull CharSequence resId,
                                       @ColorRes int textColor,
                                       OnClickListener listener) {
        return setRightText(resId, listener)
                .setRightTextColor(textColor);
    }

    public ToolBarView setRightText(@NonNull CharSequence resId,
                                       @Dimension float textSize,
                                       OnClickListener listener) {
        return setRightText(resId, listener)
                .setRightTextSize(textSize);
    }

    //*****************************************上********************右***********分边界的一条线*当然了********************************************************************************//
    @SuppressWarnings("WeakerAccess")
    public ToolBarView setCenterTextCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        mTvCenter.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterTextVisibility(int visibility){
        mTvCenter.setVisibility(visibility);
        return this;
    }

    /**
     * Same dp-to-pixel conversion as the right text, e.g. 4 dp at density 2 gives 8 px.
     */
    public ToolBarView setCenterTextCompoundDrawablePadding(int padding) {
        mTvCenter.setCompoundDrawablePadding(getFormatSize(TypedValue.COMPLEX_UNIT_DIP, padding).intValue());
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterText(@StringRes int text) {
        mTvCenter.setText(text);
        if (!TextUtils.isEmpty(mTvCenter.getText().toString().trim()))
            mTvCenter.setVisibility(VISIBLE);
        return this;
    }

    public ToolBarView setCenterTextBold(){
        // Replaces the whole typeface with the default family in bold, discarding any custom font
        // set earlier.
        mTvCenter.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterText(@NonNull CharSequence text) {
        mTvCenter.setText(text);
        if (!TextUtils.isEmpty(text))
            mTvCenter.setVisibility(VISIBLE);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterTextAndLength(@NonNull CharSequence text, int ems) {
        mTvCenter.setText(text);
        // The width limit, single line and end ellipsis are applied only when the text is
        // non-empty; empty text leaves the old layout settings untouched.
        if (!TextUtils.isEmpty(text)){
            mTvCenter.setVisibility(VISIBLE);
            mTvCenter.setEms(ems);
            mTvCenter.setLines(1);
            mTvCenter.setEllipsize(TextUtils.TruncateAt.END);
        }
        return this;
    }

    /**
     * setEms fixes the width to that many em widths; with one line and END truncation, a title
     * longer than about 8 ems, for example, ends in an ellipsis when ems is 8.
     */
    public ToolBarView setCenterTextEms(int ems){
        mTvCenter.setEms(ems);
        mTvCenter.setLines(1);
        mTvCenter.setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterTextSize(@Dimension float textSize) {
        mTvCenter.setTextSize(textSize);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setCenterTextColor(@ColorRes int textColor) {
        mTvCenter.setTextColor(getResources().getColor(textColor));
        return this;
    }

    public ToolBarView setCenterTextTextOnClickListener(OnClickListener listener) {
        if (listener != null) {
            mTvCenter.setOnClickListener(listener);
        }
        return this;
    }

    public ToolBarView setCenterText(@NonNull CharSequence text,
                                           @ColorRes int textColor, @Dimension float textSize, OnClickListener listener) {
        return setCenterText(text, listener)
                .setCenterTextColor(textColor)
                .setCenterTextSize(textSize);
    }

    public ToolBarView setCenterText(@NonNull CharSequence text,
                                           @ColorRes int textColor, OnClickListener listener) {
        return setCenterText(text, listener)
                .setCenterTextColor(textColor);
    }

    public ToolBarView setCenterText(@NonNull CharSequence text,
                                           @Dimension float textSize, OnClickListener listener) {
        return setCenterText(text, listener)
                .setCenterTextSize(textSize);
    }

    @SuppressWarnings("WeakerAccess")
    public ToolBarView setCenterText(@NonNull CharSequence text, OnClickListener listener) {
        // Shared by the other listener overloads, which then apply colour and size on top.
        return setCenterText(text).setCenterTextTextOnClickListener(listener);
    }

    /**
     * The Toolbar creates its logo view only after a logo has been set, so calling this first
     * finds null and attaches nothing.
     */
    public ToolBarView setLogoOnClickLister(OnClickListener listener) {
        View mLogoView = getFieldObject(KEY_LOGO_ICON);
        if (mLogoView != null && listener != null) {
            mLogoView.setOnClickListener(listener);
        }
        return this;
    }

    public ToolBarView setLogo(@DrawableRes int resId) {
        mToolbar.setLogo(resId);
        return this;
    }

    public ToolBarView setLogo(Drawable drawable) {
        mToolbar.setLogo(drawable);
        return this;
    }

    /**
     * The logo is set before the lookup so that the logo view already exists when reflection reads
     * it.
     */
    public ToolBarView setLogo(@DrawableRes int resId, OnClickListener listener) {
        mToolbar.setLogo(resId);
        setLogoOnClickLister(listener);
        return this;
    }

    public ToolBarView setLogo(Drawable drawable, OnClickListener listener) {
        mToolbar.setLogo(drawable);
        setLogoOnClickLister(listener);
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public ToolBarView setSubtitle(@NonNull CharSequence subtitle) {
        mToolbar.setSubtitle(subtitle);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setSubtitle(@StringRes int resId) {
        mToolbar.setSubtitle(resId);
        return this;
    }

    @SuppressWarnings("unused")
    public CharSequence getSubtitle() {
        return mToolbar.getSubtitle();
    }

    @SuppressWarnings("unused")
    public ToolBarView setSubtitleTextAppearance(@StyleRes int resId) {
        // Uses the stored context, not getContext(); both come from the constructor argument.
        mToolbar.setSubtitleTextAppearance(mContext, resId);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setSubtitleTextColor(@ColorRes int textColor) {
        mToolbar.setSubtitleTextColor(getResources().getColor(textColor));
        return this;
    }

    public ToolBarView setSubtitleTextSize(@Dimension float textSize) {
        // The Toolbar creates its subtitle view only after a non-empty subtitle is set; before
        // that the lookup is null and the size is not applied.
        TextView mSubTitleView = getFieldObject(KEY_SUBTITLE);
        if (mSubTitleView != null)
            mSubTitleView.setTextSize(textSize);
        return this;
    }

    public ToolBarView setSubtitleOnClickListener(OnClickListener listener) {
        TextView mSubTitleView = getFieldObject(KEY_SUBTITLE);
        if (mSubTitleView != null && listener != null) {
            mSubTitleView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * The subtitle is set first so that the subtitle view exists before the reflection lookup in
     * setSubtitleOnClickListener.
     */
    public ToolBarView setSubtitle(@NonNull CharSequence subtitle, OnClickListener listener) {
        mToolbar.setSubtitle(subtitle);
        setSubtitleOnClickListener(listener);
        return this;
    }

    /**
     * Colour goes through the Toolbar API, but size goes through the reflected view, so only the
     * size depends on the field lookup succeeding.
     */
    public ToolBarView setSubtitle(@NonNull CharSequence subtitle,
                                      @ColorRes int textColor, @Dimension float textSize, OnClickListener listener) {
        return setSubtitle(subtitle, listener)
                .setSubtitleTextColor(textColor)
                .setSubtitleTextSize(textSize);
    }

    public ToolBarView setSubtitle(@NonNull CharSequence subtitle,
                                      @ColorRes int textColor, OnClickListener listener) {
        return setSubtitle(subtitle, listener)
                .setSubtitleTextColor(textColor);
    }

    public ToolBarView setSubtitle(@NonNull CharSequence subtitle,
                                      @Dimension float textSize, OnClickListener listener) {
        return setSubtitle(subtitle, listener)
                .setSubtitleTextSize(textSize);
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleMarginEnd(int margin) {
        mToolbar.setTitleMarginEnd(margin);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleMargin(int start, int top, int end, int bottom) {
        mToolbar.setTitleMargin(start, top, end, bottom);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleMarginStart(int margin) {
        mToolbar.setTitleMarginStart(margin);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleMarginBottom(int margin) {
        mToolbar.setTitleMarginBottom(margin);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleMarginTop(int margin) {
        mToolbar.setTitleMarginTop(margin);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleTextAppearance(@StyleRes int resId) {
        mToolbar.setTitleTextAppearance(mContext, resId);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setTitleTextColor(@ColorRes int textColor) {
        mToolbar.setTitleTextColor(getResources().getColor(textColor));
        return this;
    }

    public ToolBarView setTitle(@NonNull CharSequence title) {
        mToolbar.setTitle(title);
        return this;
    }

    public ToolBarView setTitle(@StringRes int resId) {
        mToolbar.setTitle(resId);
        return this;
    }

    @SuppressWarnings("unused")
    public CharSequence getTitle() {
        return mToolbar.getTitle();
    }

    public ToolBarView setTitleTextSize(@Dimension float textSize) {
        // Like the subtitle, the title view exists only after a non-empty title is set; otherwise
        // this call has no effect.
        TextView mTitleView = getFieldObject(KEY_TITLE);
        if (mTitleView != null)
            mTitleView.setTextSize(textSize);
        return this;
    }

    public ToolBarView setTitleOnClickListener(OnClickListener listener) {
        TextView mTitleView = getFieldObject(KEY_TITLE);
        if (mTitleView != null && listener != null) {
            mTitleView.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Ordering matters as in setSubtitle: the title must exist before its view can be found and
     * given the listener.
     */
    public ToolBarView setTitle(@NonNull CharSequence title, OnClickListener listener) {
        mToolbar.setTitle(title);
        setTitleOnClickListener(listener);
        return this;
    }

    public ToolBarView setTitle(@NonNull CharSequence title,
                                   @ColorRes int textColor, @Dimension float textSize, OnClickListener listener) {
        return setTitle(title, listener)
                .setTitleTextColor(textColor)
                .setTitleTextSize(textSize);
    }

    public ToolBarView setTitle(@NonNull CharSequence title,
                                   @ColorRes int textColor, OnClickListener listener) {
        return setTitle(title, listener)
                .setTitleTextColor(textColor);
    }

    public ToolBarView setTitle(@NonNull CharSequence title,
                                   @Dimension float textSize, OnClickListener listener) {
        return setTitle(title, listener)
                .setTitleTextSize(textSize);
    }

    @SuppressWarnings("WeakerAccess")
    public ToolBarView setNavigationOnClickListener(OnClickListener listener) {
        // A null listener is ignored and leaves any earlier navigation listener in place.
        if (listener != null) {
            mToolbar.setNavigationOnClickListener(listener);
        }
        return this;
    }

    public ToolBarView setNavigationIcon(@DrawableRes int resId) {
        mToolbar.setNavigationIcon(resId);
        return this;
    }

    public ToolBarView setNavigationIcon(Drawable drawable) {
        mToolbar.setNavigationIcon(drawable);
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public ToolBarView setNavigationIcon(@DrawableRes int resId, OnClickListener listener) {
        mToolbar.setNavigationIcon(resId);
        setNavigationOnClickListener(listener);
        return this;
    }

    @SuppressWarnings("unused")
    public ToolBarView setNavigationIcon(Drawable drawable, OnClickListener listener) {
        mToolbar.setNavigationIcon(drawable);
        setNavigationOnClickListener(listener);
        return this;
    }

    /**
     * Both steps run the support-action-bar check, so this throws in an activity that already
     * called setSupportActionBar.
     */
    public ToolBarView inflateMenu(@MenuRes int resId, Toolbar.OnMenuItemClickListener listener) {
        inflateMenu(resId);
        setOnMenuItemClickListener(listener);
        return this;
    }

    public ToolBarView inflateMenu(@MenuRes int resId) {
        // The check matches only when the constructor context is itself an AppCompatActivity; a
        // wrapped context skips it and the menu is inflated anyway.
        if (mContext instanceof AppCompatActivity && ((AppCompatActivity) mContext).getSupportActionBar() != null) {
            throw new IllegalStateException(mContext.getClass().getName() +
                    "already SetSupportActionBar() not can invoke " +
                    mToolbar.getClass().getName() + "inflateMenu(menu)");
        }
        mToolbar.inflateMenu(resId);
        return this;
    }

    @SuppressWarnings("WeakerAccess")
    public ToolBarView setOnMenuItemClickListener(Toolbar.OnMenuItemClickListener
                                                               listener) {
        if (mContext instanceof AppCompatActivity && ((AppCompatActivity) mContext).getSupportActionBar() != null) {
            throw new IllegalStateException(mContext.getClass().getName() +
                    "already SetSupportActionBar() can't invoke " +
                    mToolbar.getClass().getName() + "inflateMenu(menu)");
        }
        // As with the other listeners, null leaves the previous one in place.
        if (listener != null) {
            mToolbar.setOnMenuItemClickListener(listener);
        }
        return this;
    }

    public ToolBarView hide() {
        // GONE hides the whole widget, divider included, and frees its space.
        setVisibility(GONE);
        return this;
    }

    public ToolBarView show() {
        setVisibility(VISIBLE);
        return this;
    }

    /**
     * One colour resource is applied to the title, subtitle, centre and right text; the icons and
     * divider keep their own colours.
     */
    public ToolBarView setTextColor(@ColorRes int textColor) {
        return setTitleTextColor(textColor)
                .setSubtitleTextColor(textColor)
                .setCenterTextColor(textColor)
                .setRightTextColor(textColor);
    }

    /**
     * 根据属性名称通过反射获取Toolbar对象的属性，并缓存结果
     *
     * @param <T> 泛型对象
     * @return 属性值，获取失败时为null
     */
    @SuppressWarnings({"hiding", "unchecked"})
    private <T> T getFieldObject(String fieldName) {
        if (mObjectMaps == null) {
            mObjectMaps = new HashMap<>();
        }
        T object = null;
        if (mObjectMaps.get(fieldName) != null) {
            object = (T) mObjectMaps.get(fieldName);
        } else {
            try {
                // getDeclaredField does not search superclasses; if mToolbar were a Toolbar
                // subclass, the lookup would fail and return null.
                Field field = mToolbar.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                object = (T) field.get(mToolbar);
                mObjectMaps.put(fieldName, object);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return object;
    }

    public ToolBarView setSupportActionBar() {
        // Has no effect unless the constructor context is an AppCompatActivity.
        if (mContext instanceof AppCompatActivity) {
            AppCompatActivity mActivity = (AppCompatActivity) mContext;
            mActivity.setSupportActionBar(mToolbar);
            // The title is cleared because becoming the support action bar makes the Toolbar show
            // the activity title; after this call, inflateMenu and setOnMenuItemClickListener
            // throw.
            mActivity.getSupportActionBar().setTitle("");
        }
        return this;
    }

    /**
     * 根据系统属性，px转换
     *
     * @param unit TypedValue单位常量
     * @param size 渲染的的尺寸
     * @return 返回像素值
     */
    @SuppressWarnings("unused")
    public Number getFormatSize(int unit, float size) {
        Context c = getContext();
        Resources r;
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    public View getRightView() {
        // INVISIBLE still counts as present here: the right text is preferred, then the right
        // icon, and if both are GONE the whole widget is returned, so callers always get a
        // non-null view to anchor to.
        if (mTvRight.getVisibility() != GONE) {
            return mTvRight;
        } else if (mIvRight.getVisibility() != GONE) {
            return mIvRight;
        } else {
            return this;
        }
    }

    @SuppressWarnings("unused")
    public View getLogoIconView() {
        return getFieldObject(KEY_LOGO_ICON);
    }

    /**
     * Returns null until a navigation icon has been set, because the Toolbar creates this button
     * lazily.
     */
    public View getNavButtonView() {
        return getFieldObject(KEY_NAV_BUTTON_VIEW);
    }

    @SuppressWarnings("unused")
    public View getLeftTitleTextView() {
        return getFieldObject(KEY_TITLE);
    }

    @SuppressWarnings("unused")
    public View getLeftSubtitleTextView() {
        return getFieldObject(KEY_SUBTITLE);
    }
}
