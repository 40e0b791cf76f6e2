/*
 * Thin wrapper around one PopupWindow, which the constructor creates with an empty background and
 * outside touch enabled. The layout and size setters return this, so they can be chained before
 * showAsDropDown, and the other methods forward to the wrapped window.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow {
    private Context mContext;
    /**
     * Created once per wrapper and never replaced, so every method acts on the same window.
     */
    private final PopupWindow mPopupWindow;

    public CustomPopupWindow(Context mContext) {
        this.mContext = mContext;
        mPopupWindow = new PopupWindow(mContext);
        // An empty background drawable combined with setOutsideTouchable lets a tap outside close
        // the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
    }

    /**
     * Returns this, so the layout, height and width can be set in one chain.
     */
    public CustomPopupWindow setPopupLayout(View contentView) {
        mPopupWindow.setContentView(contentView);
        return this;
    }

    /**
     * 设置弹框的高度
     * @param height
     * @return
     */
    public CustomPopupWindow setPopupHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    /**
     * 设置弹框的宽度
     * @param width
     * @return
     */
    public CustomPopupWindow setPopupWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    /**
     * 返回弹框的宽度
     * @return
     */
    public int getPopupWidth() {
        return mPopupWindow.getWidth();
    }

    /**
     * 判断popup window 是否处于显示状态
     * @return
     */
    public boolean isPopupShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * The constructor never sets focus, so it stays at the PopupWindow default until this is
     * called.
     */
    public void setPopupFocus(boolean enable) {
        mPopupWindow.setFocusable(enable);
    }

    public void popupDismiss() {
        if(mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void updatePopup() {
        if(mPopupWindow != null)
            mPopupWindow.update();
    }

    public void showAsDropDown(View anchor, int xoff,
                               int yoff) {
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }
}
