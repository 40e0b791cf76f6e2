/*
 * Shows one title and content pair inflated from layout_order_info, and reads no styled
 * attributes. All three constructors call init, which inflates the layout into this view and looks
 * up both text views, so the setters work right after construction. Each setter changes the title,
 * the content or their styling and returns this, so calls can be chained.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * <p>用和展示订单中，上门地址、司机地址之下每一个小条目
 */
public class OrderInfoView extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvContent;
    private Context mContext;

    public OrderInfoView(Context context) {
        super(context);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_order_info, this);

        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mContext = context;
    }

    public OrderInfoView setTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * defaultFromStyle picks the default family in that style, so this also drops any custom
     * typeface set on the title before.
     */
    public OrderInfoView setTvBold(boolean isBold){
        if (isBold){
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        return this;
    }
    /**
     * Puts the drawable left of the title at its intrinsic size and clears any other compound
     * drawables; padding is the gap in pixels.
     */
    public OrderInfoView setTvTitleLeftDrawable(Drawable drawable , int padding){
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        mTvTitle.setCompoundDrawablePadding(padding);
        return this;
    }

    /**
     * colorId must be a color resource id; it is resolved into a color state list.
     */
    public OrderInfoView setTvDirectionColor(int colorId){
        ColorStateList color = mContext.getResources().getColorStateList(colorId);
        mTvTitle.setTextColor(color);
        return this;
    }
    /**
     * Applies bold, the color resolved from colorId and the text in one call; the bold face stays
     * until setTvBold changes it.
     */
    public OrderInfoView setTvTitleTextStyleAndText(String title , int colorId){
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        ColorStateList color = mContext.getResources().getColorStateList(colorId);
        mTvTitle.setTextColor(color);

        mTvTitle.setText(title);
        return this;
    }

    /**
     * The size is taken as raw pixels, so 36f gives 36 px on any screen density; the two-argument
     * overload accepts sp or dp.
     */
    public OrderInfoView setTvTitleSize(float size) {
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }
    public OrderInfoView setTvTitleSize(int unit, float size) {
        mTvTitle.setTextSize(unit, size);
        return this;
    }
    public OrderInfoView setTvContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    /**
     * Sets both texts in one call and leaves their styling alone.
     */
    public OrderInfoView setContent(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
        return this;
    }

    public OrderInfoView setTvContentColor(int colorId){
        ColorStateList color = mContext.getResources().getColorStateList(colorId);
        mTvContent.setTextColor(color);
        return this;
    }

    public OrderInfoView setTvContentSize(float size) {
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    /**
     * Puts the drawable right of the content and clears any other compound drawables on it.
     */
    public OrderInfoView setTvContentRightDrawable(Drawable drawable,int padding){
        mTvContent.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        mTvContent.setCompoundDrawablePadding(padding);
        return this;
    }

    /**
     * The listener is attached to the content text only, not to the whole row.
     */
    public OrderInfoView setTvContentOnClickListener(View.OnClickListener listener){
        mTvContent.setOnClickListener(listener);
        return this;
    }

}
