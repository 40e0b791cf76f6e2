/*
 * Inflates R.layout.layout_home_item into a tile with a title, description, icon and background
 * read from the HomeMetroView styleable attributes. Drawing of the child views is clipped to a
 * rounded rectangle. The radius comes from R.dimen.metro_item_corner_radius, and the size is
 * recorded in onSizeChanged, which must run before dispatchDraw for the clip to match the view.
 * Setters change the title, description and icon from resource ids or strings.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class HomeMetroView extends RelativeLayout {
    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mIconImageView;
    /**
     * Corner radius in pixels, truncated to an int from the dimension resource.
     */
    private int mRadius;
    /**
     * Last width and height given to onSizeChanged; both stay 0 until the first layout.
     */
    private int mWidth;
    private int mHeight;

    public HomeMetroView(Context context) {
        super(context);
        init(null, 0);
    }

    public HomeMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HomeMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item, this);
        findView();
        mRadius = (int) getResources().getDimension(R.dimen.metro_item_corner_radius);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeMetroView);
        String title = typedArray.getString(R.styleable.HomeMetroView_metro_item_title);
        mTitleView.setText(title);
        String desc = typedArray.getString(R.styleable.HomeMetroView_metro_item_desc);
        mDescView.setText(desc);
        Drawable icon = typedArray.getDrawable(R.styleable.HomeMetroView_metro_item_icon);
        mIconImageView.setImageDrawable(icon);
        Drawable bg = typedArray.getDrawable(R.styleable.HomeMetroView_metro_item_bg);
        // A missing metro_item_bg attribute yields null, which leaves the tile with no background.
        setBackgroundDrawable(bg);
        typedArray.recycle();
    }

    private void findView() {
        mTitleView = findViewById(R.id.tv_metro_item_title);
        mIconImageView = findViewById(R.id.iv_metro_item_icon);
        mDescView = findViewById(R.id.tv_metro_item_desc);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, mWidth, mHeight);
        path.addRoundRect(rect, mRadius, mRadius, Path.Direction.CCW);
        // save and restore keep the clip from leaking into drawing done on the canvas after the
        // children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    /**
     * Takes a drawable resource id and loads the drawable through the view's resources.
     */
    public void setIcon(int icon) {
        mIconImageView.setImageDrawable(getResources().getDrawable(icon));
    }

    public void setTitle(int title) {
        mTitleView.setText(title);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDes(int desc) {
        mDescView.setText(desc);

    }

    public void setDes(String desc) {
        mDescView.setText(desc);

    }
}
