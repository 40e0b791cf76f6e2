/*
 * Shows one navigation tab made of an icon drawn by TabSwitchImageView and a text label, both
 * inflated from layout_tab_item. setSwitchProgress moves both together from unselected (0) to
 * selected (1): the icon cross-fades and the label color is blended from mFromColor to mToColor.
 * setSelected snaps the progress to either end, while TabSwitchLayout assigns the tab position and
 * drives these calls.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * <p/>
 * 功能：导航栏的每个tab条目视图
 * <p/>
 */
public class TabItemView extends RelativeLayout {
	private TabSwitchImageView mTabsSwitchImageView;
	private TextView mNameTextView;

	/**
	 * Defaults kept when XML omits fromTextcolor or toTextcolor; the label starts in the from
	 * color.
	 */
	private int mFromColor = 0xff3a3a3a;
	private int mToColor = 0xff666666;

	/**
	 * Index in the parent row, assigned by TabSwitchLayout.addTab and read back when the tab is
	 * clicked.
	 */
	private int mTabPosition;

	public TabItemView(Context context) {
		super(context);
		init(context, null);
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * 功能：条目视图构造方法
	 * <p/>
	 * @param context 上下文
	 * @param name	条目的名称
	 * @param selectDrawable	选中图标
	 * @param unselectDrawable	未选中图标
	 */
	public TabItemView(Context context, String name, int selectDrawable,	int unselectDrawable) {
		// init must run first, because setName and the drawable setters use the views it finds.
		super(context);
		init(context, null);

		setName(name);
		setSelectDrawable(selectDrawable);
		setUnselectDrawable(unselectDrawable);
	}

	/**
	 * 功能：条目视图构造方法
	 * <p/>
	 * @param context 上下文
	 * @param name name	条目的名称
	 * @param selectDrawable selectDrawable	选中图标
	 * @param unselectDrawable unselectDrawable	未选中图标
	 */
	public TabItemView(Context context, String name, Drawable selectDrawable,
			Drawable unselectDrawable) {
		super(context);
		init(context, null);

		setName(name);
		setSelectDrawable(selectDrawable);
		setUnselectDrawable(unselectDrawable);
	}

	/**
	 * 功能：条目视图构造方法
	 * <p/>
	 * @param context 上下文
	 * @param name	name	条目的名称
	 * @param selectDrawable	selectDrawable	选中图标
	 * @param unselectDrawable	unselectDrawable	未选中图标
	 * @param color	条目的名称文字颜色
	 */
	public TabItemView(Context context, String name, Drawable selectDrawable,
			Drawable unselectDrawable, int color) {
		super(context);
		init(context, null, color);

		setName(name);
		setSelectDrawable(selectDrawable);
		setUnselectDrawable(unselectDrawable);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating into this view attaches the layout as children, so the findViewById calls
		// below find the icon and label.
		LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TabItemView);
		// Each getColor falls back to the current field value when the attribute is not set.
		mFromColor = ta.getColor(R.styleable.TabItemView_fromTextcolor,
				mFromColor);
		mToColor = ta.getColor(R.styleable.TabItemView_toTextcolor, mToColor);
		mTabsSwitchImageView = (TabSwitchImageView) findViewById(R.id.tsiv_tab_icon);
		mNameTextView = (TextView) findViewById(R.id.tv_tab_name);
		mNameTextView.setTextColor(mFromColor);
		ta.recycle();
	}

	private void init(Context context, AttributeSet attrs, int color) {
		LayoutInflater.from(context).inflate(R.layout.layout_tab_item, this);

		// Both ends get the same color, so progress changes never alter this label's color.
		mFromColor = color;
		mToColor = color;

		mTabsSwitchImageView = (TabSwitchImageView) findViewById(R.id.tsiv_tab_icon);
		mNameTextView = (TextView) findViewById(R.id.tv_tab_name);
		mNameTextView.setTextColor(mFromColor);
	}

	/**
	 * Returns this so the call can be chained after a constructor.
	 */
	public TabItemView setHighlightColor(int color) {
		mToColor = color;
		return this;
	}

	private void setName(String name) {
		mNameTextView.setText(name);
	}

	public void setSwitchProgress(float progress) {
		mTabsSwitchImageView.setSwitchProgress(progress);
		mNameTextView.setTextColor(gradientColor(mFromColor, mToColor, progress));
	}

	/**
	 * 功能：设置选中的图标
	 * <p/>
	 * @param selectIcon selectIcon
	 */
	public void setSelectDrawable(int selectIcon) {
		mTabsSwitchImageView.setSelectDrawable(selectIcon);
	}

	public void setUnselectDrawable(int unselectIcon) {
		mTabsSwitchImageView.setUnselectDrawable(unselectIcon);
	}

	public void setSelectDrawable(Drawable selectIcon) {
		mTabsSwitchImageView.setSelectDrawable(selectIcon);
	}

	public void setUnselectDrawable(Drawable unselectIcon) {
		mTabsSwitchImageView.setUnselectDrawable(unselectIcon);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Turns a boolean selection into progress 1 or 0, so the icon and label jump to an end
		// state.
		setSwitchProgress(selected ? 1.0f : 0f);
	}

	public int getTabPosition() {
		return mTabPosition;
	}

	public void setTabPosition(int position) {
		mTabPosition = position;
	}

	/**
	 * 功能：渐变颜色
	 * <p/>
	 * @param fromColor 初始颜色
	 * @param toColor  终止颜色
	 * @param curr 当前进度，0到1的浮点数
	 * @return 当前进度对应的颜色
	 */
	private int gradientColor(int fromColor, int toColor, float curr) {
		// Blends each RGB channel linearly and returns an opaque color, dropping the alpha of both
		// inputs. Example with the defaults at 0.5: red is 58 + (102 - 58) × 0.5 = 80, and green
		// and blue give the same.
		int fromR = Color.red(fromColor);
		int fromG = Color.green(fromColor);
		int fromB = Color.blue(fromColor);

		int toR = Color.red(toColor);
		int toG = Color.green(toColor);
		int toB = Color.blue(toColor);

		int nowR = (int) (fromR + (toR - fromR) * curr);
		int nowG = (int) (fromG + (toG - fromG) * curr);
		int nowB = (int) (fromB + (toB - fromB) * curr);

		return Color.rgb(nowR, nowG, nowB);
	}

	public void setTextColor(int textColor) {
		// One color for both ends keeps the label this color at any progress.
		mFromColor = textColor;
		mToColor = textColor;
		mNameTextView.setTextColor(textColor);
	}
}
