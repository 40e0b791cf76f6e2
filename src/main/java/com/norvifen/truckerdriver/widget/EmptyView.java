/*
 * Builds an empty-state panel by inflating a message, icon and button layout into itself. It
 * exposes setters that each return this, so callers can set text, color, size, image and button in
 * one chained expression. Button clicks reach callers by one of two routes: the listener installed
 * in init forwards to a stored OnEmptyButtonClickListener, or
 * setOnEmptyButtonClickListener(OnClickListener) replaces that listener on the button outright.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 空布局.
 *
 */
public class EmptyView extends LinearLayout {

    private TextView mMessageView;
    private ImageView mIconView;
    private Button mButton;
    private RelativeLayout mRlEmpty;
    /**
     * Read only by the click listener set in init; while null, taps on the button do nothing.
     */
    private OnEmptyButtonClickListener mOnEmptyButtonClickListener;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from every constructor; attrs is accepted but not read. Inflating with this as root
     * attaches the layout's views as children, so the findViewById lookups must follow the
     * inflate.
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    private void init(Context context, AttributeSet attrs) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_empty_view, this);

        mMessageView = (TextView) findViewById(R.id.tv_emptynews);
        mButton = (Button) findViewById(R.id.btn_empty);
        mIconView = (ImageView) findViewById(R.id.iv_emptyview);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty_news);
        // Forces the inner container visible each time the view is built, whatever the layout file
        // sets.
        mRlEmpty.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmptyButtonClickListener != null) {
                    mOnEmptyButtonClickListener.onClick();
                }
            }
        });
    }

    public EmptyView setMessage(String text) {
        mMessageView.setText(text);
        return this;
    }

    public EmptyView setMessage(int resId) {
        mMessageView.setText(resId);
        return this;
    }

    /**
     * 设置message大小
     *
     * @param size size
     * @return this
     */
    public EmptyView setMessageSize(int size) {
        // TextView.setTextSize(float) reads the value as scaled pixels, so 14 means 14sp rather
        // than 14 raw pixels.
        mMessageView.setTextSize(size);
        return this;
    }

    /**
     * 设置message颜色
     *
     * @param colorResId colorResId
     * @return this
     */
    public EmptyView setMessageColor(int colorResId) {
        // Expects a color resource id, not a color value; an id that does not resolve makes
        // Resources throw NotFoundException.
        ColorStateList colorStateList = getResources().getColorStateList(colorResId);
        mMessageView.setTextColor(colorStateList);
        return this;
    }

    public EmptyView setButtonText(String text) {
        mButton.setText(text);
        return this;
    }

    public EmptyView setButtonBackgroundResource(int resId) {
        mButton.setBackgroundResource(resId);
        return this;
    }


    public EmptyView setButtonText(int resId) {
        mButton.setText(resId);
        return this;
    }

    public EmptyView setImage(int resId) {
        mIconView.setImageResource(resId);
        return this;
    }

    public EmptyView setButtonVisibility(boolean show) {
        mButton.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置按钮点击事件.
     *
     * @param onEmptyButtonClickListener onEmptyButtonClickListener
     * @deprecated Please use {@link EmptyView#setOnEmptyButtonClickListener(OnClickListener)}
     */
    @Deprecated
    public void setOnEmptyButtonClickListener(OnEmptyButtonClickListener onEmptyButtonClickListener) {
        // Takes effect only while the button still carries the forwarding listener from init.
        mOnEmptyButtonClickListener = onEmptyButtonClickListener;
    }

    /**
     * 设置按钮点击事件.
     *
     * @param onClickListener onClickListener
     */
    public EmptyView setOnEmptyButtonClickListener(OnClickListener onClickListener) {
        // Replaces the forwarding listener from init, so an OnEmptyButtonClickListener set before
        // or after this call is no longer invoked.
        mButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * 空的button点击回调.
     */
    public interface OnEmptyButtonClickListener {
        void onClick();
    }
}
