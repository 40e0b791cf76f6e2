/*
 * Shows one goods entry (weight, type, origin and destination) by inflating a fixed layout into
 * itself and keeping references to its four text views. Each setter writes its string straight
 * into one of them; setTvGoodsHeight fills the weight field. The setters depend on init having
 * assigned these fields during construction.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class ForumGoodsView extends LinearLayout {

    private TextView mTvGoodsWeight;
    private TextView mTvGoodsType;
    private TextView mTvFromAddr;
    private TextView mTvToAddr;

    public ForumGoodsView(Context context) {
        super(context);
        init(context);
    }

    public ForumGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ForumGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this with the context only; attributes are never read.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_forum_goods_info, this);

        mTvGoodsWeight = (TextView) findViewById(R.id.forum_tv_goods_weight);
        mTvGoodsType = (TextView) findViewById(R.id.forum_tv_goods_type);
        mTvToAddr = (TextView) findViewById(R.id.forum_tv_to_address);
        mTvFromAddr = (TextView) findViewById(R.id.forum_tv_from_address);
    }

    public void setTvGoodsHeight(String weight) {

        mTvGoodsWeight.setText(weight);
    }

    public void setTvGoodsType(String type) {

        mTvGoodsType.setText(type);
    }

    public void setTvFromAddr(String from) {

        // Each setter replaces the field's whole text and leaves its visibility unchanged.
        mTvFromAddr.setText(from);
    }

    public void setTvToAddr(String to) {

        mTvToAddr.setText(to);
    }

}
