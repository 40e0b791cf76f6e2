/*
 * Draws two icons at the same centered, aspect-preserving bounds and cross-fades them. The
 * selected icon gets alpha mSelectProgress and the unselected one gets the rest of 255.
 * setSwitchProgress maps 0 to 1 onto that alpha and posts a redraw; the icons come from XML
 * attributes or the setters.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.norvifen.truckerdriver.R;

/**
 * <p/>
 * 功能：Tab切换动画图片
 * <p/>
 */
public class TabSwitchImageView extends View {
	/**
	 * Alpha bounds for Drawable.setAlpha; the progress is stored on this scale.
	 */
	private final int MIN_PROGRESS = 0;
	private final int MAX_PROGRESS = 255;

	/**
	 * Set in onSizeChanged and 0 until the first layout; findDrawRect returns an empty rect while
	 * either is 0.
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * 绘制进度
	 */
	private int mSelectProgress;

	/**
	 * 选中图标
	 */
	private Drawable mSelectIcon;
	/**
	 * 未选中图标
	 */
	private Drawable mUnselectIcon;

	public TabSwitchImageView(Context context) {
		super(context);
		init(context, null);
	}

	public TabSwitchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TabSwitchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Without XML attributes there is nothing to read, so the icons must come from the
		// setters.
		if (attrs == null) {
			return;
		}

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TabSwitchImageView);
		mSelectIcon = ta.getDrawable(R.styleable.TabSwitchImageView_seleceIcon);
		mUnselectIcon = ta
				.getDrawable(R.styleable.TabSwitchImageView_unseleceIcon);
		ta.recycle();
	}

	/**
	 * The setters only store the icon; it shows at the next redraw, such as the one
	 * setSwitchProgress posts.
	 */
	public void setSelectDrawable(int selectSrc) {
		mSelectIcon = getContext().getResources().getDrawable(selectSrc);
	}

	public void setUnselectDrawable(int unselectSrc) {
		mUnselectIcon = getContext().getResources().getDrawable(unselectSrc);
	}

	public void setSelectDrawable(Drawable selectDrawable) {
		mSelectIcon = selectDrawable;
	}

	public void setUnselectDrawable(Drawable unselectDrawable) {
		mUnselectIcon = unselectDrawable;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 绘制图标
		drawSwitchImage(canvas);
	}

	/**
	 * 功能：设置切换进度
	 * <p/>
	 * @param progress 进度范围在0---1
	 */
	public void setSwitchProgress(float progress) {
		// Out-of-range input is clamped; 0.5 maps to (int)(0.5 × 255) = 127, which leaves 255 -
		// 127 = 128 for the unselected icon.
		if (progress < 0) {
			mSelectProgress = MIN_PROGRESS;
		} else if (progress > 1) {
			mSelectProgress = MAX_PROGRESS;
		} else {
			mSelectProgress = (int) (progress * MAX_PROGRESS);
		}
		postInvalidate();
	}

	/**
	 * 功能：绘制切换图片
	 * <p/>
	 * @param canvas
	 */
	private void drawSwitchImage(Canvas canvas) {
		// The selected icon is drawn first and the unselected one on top, each with its own alpha.
		if (mSelectIcon != null) {
			mSelectIcon.setBounds(findDrawRect(mSelectIcon));
			mSelectIcon.setAlpha(mSelectProgress);
			mSelectIcon.draw(canvas);
		}

		if (mUnselectIcon != null) {
			mUnselectIcon.setBounds(findDrawRect(mUnselectIcon));
			mUnselectIcon.setAlpha(MAX_PROGRESS - mSelectProgress);
			mUnselectIcon.draw(canvas);
		}
	}

	/**
	 * 功能：计算绘制范围(全展示，居中)
	 * <p/>
	 * @param drawable 绘制drawable
	 * @return 绘制范围
	 */
	private Rect findDrawRect(Drawable drawable) {
		// Fits the icon's intrinsic aspect ratio inside the view and centers it. For a 100×50 view
		// and a 20×20 icon, the view ratio 2 exceeds the icon ratio 1, so the width becomes 50 and
		// the rect is (25, 0, 75, 50).
		Rect rect = new Rect();

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (mWidth == 0 || mHeight == 0 || w == 0 || h == 0) {
			return rect;
		}

		float rw = w / (float) h;
		float vw = mWidth / (float) mHeight;
		int width = mWidth;
		int height = mHeight;
		if (vw > rw) {
			width = (int) (mHeight * rw);
		} else {
			height = (int) (mWidth / rw);
		}
		int left = (mWidth - width) / 2;
		int top = (mHeight - height) / 2;
		rect.set(left, top, width + left, height + top);

		return rect;
	}
}
