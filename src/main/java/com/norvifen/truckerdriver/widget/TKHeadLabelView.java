/*
 * Inflates a heading row made of an icon, a title and two TextViews that serve as side lines by
 * taking a background, and offers setters for their text, color, icon and enabled state. The color
 * and icon setters check that the child views exist, while setText and setEnable use them
 * directly.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvifen.truckerdriver.R;

public class TKHeadLabelView extends LinearLayout {

    private Context mContext;
    private TextView lineLeft, lineRight;
    private ImageView imageView;
    private TextView tv_Title;

    public TKHeadLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TKHeadLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TKHeadLabelView(Context context) {
        super(context);
        initView(context, null);
    }


    private void initView(Context context, @Nullable AttributeSet attrs) {
        // With a null context nothing is inflated and the child fields stay null.
        if (context == null)
            return;
        this.mContext = context;
        buildView();
    }

    private void buildView() {
        View view = View.inflate(mContext, R.layout.layout_view_headlabel, this);
        lineLeft = (TextView) view.findViewById(R.id.tkhl_line_left);
        lineRight = (TextView) view.findViewById(R.id.tkhl_line_right);
        imageView = (ImageView) view.findViewById(R.id.tkhl_icon);
        tv_Title = (TextView) view.findViewById(R.id.tkhl_title);
    }

    /**
     * Expects a color or color-selector resource id, not a color value; a packed ARGB int here
     * would be looked up as a resource and fail with Resources.NotFoundException.
     */
    public void setTextColor(int resIdColor) {
        if (tv_Title != null) {
            tv_Title.setTextColor(mContext.getResources().getColorStateList(resIdColor));
        }
    }

    public void setText(CharSequence text) {
        tv_Title.setText(text);
    }

    public void setText(int resId) {
        tv_Title.setText(resId);
    }

    /**
     * Toggling enabled state lets state-list colors and drawables on the four children switch
     * appearance.
     */
    public void setEnable(boolean enable) {
        lineLeft.setEnabled(enable);
        lineRight.setEnabled(enable);
        tv_Title.setEnabled(enable);
        imageView.setEnabled(enable);
    }

    /**
     * The same id feeds getDrawable and getColorStateList, so it must resolve as both, as a plain
     * color resource does (it becomes a ColorDrawable and a single-color list).
     */
    public void setColor(int resId) {
        setLineColor(resId);
        setTextColor(resId);
    }

    public void setLineColor(int resId) {
        // One Drawable instance is set as the background of both lines.
        Drawable drawable = mContext.getResources().getDrawable(resId);
        if (lineLeft != null) {
            lineLeft.setBackground(drawable);
        }
        if (lineRight != null) {
            lineRight.setBackground(drawable);
        }
    }

    public void setIcon(int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setIcon(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }
}
