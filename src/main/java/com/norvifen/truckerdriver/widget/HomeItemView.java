/*
 * Inflates R.layout.item_home_view, an image and a label, and fills them from the HomeItemView
 * styleable attributes: text, textColor and src. The setters then let callers swap the label text
 * or colour and the image at run time. Every constructor stores the context and runs the same
 * initView, passing the XML attributes when available.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class HomeItemView extends RelativeLayout {
    private TextView mTv;
    private ImageView mIv;
    private Context mContext;

    public HomeItemView(Context context) {
        super(context);
        mContext=context;
        // With null attributes no XML values are read, so the defaults below apply.
        initView(null);
    }

    public HomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(attrs);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView(attrs);
    }

    public HomeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext=context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_home_view, this);
        findView();
        // The TypedArray must be recycled once the three values are read, as done at the end of
        // this method.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HomeItemView);
        String text = typedArray.getString(R.styleable.HomeItemView_text);
        mTv.setText(text);
        // Text colour falls back to R.color.black when the attribute is absent.
        int color = typedArray.getColor(R.styleable.HomeItemView_textColor, mContext.getResources().getColor(R.color.black));
        mTv.setTextColor(color);
        Drawable src = typedArray.getDrawable(R.styleable.HomeItemView_src);
        mIv.setImageDrawable(src);
        typedArray.recycle();
    }

    private void findView() {
        mIv = findViewById(R.id.home_item_iv);
        mTv = findViewById(R.id.home_item_tv);
    }
    public void setText(int res){
        mTv.setText(res);
    }
    public void setText(SpannableStringBuilder s){
        mTv.setText(s);
    }
    public void setTextColor(int color){
        mTv.setTextColor(color);
    }
    public void setText(String s){
        mTv.setText(s);
    }
    public void setImage(int res){
        mIv.setImageResource(res);
    }
    public void setImage(Drawable res){
        mIv.setImageDrawable(res);
    }

    /**
     * Sets the label colour and the image in one call, e.g. to switch a row between selected and
     * unselected looks.
     */
    public void setImageAndTextColor(int imageRes,int textColor){
        mTv.setTextColor(textColor);
        mIv.setImageResource(imageRes);
    }
}
