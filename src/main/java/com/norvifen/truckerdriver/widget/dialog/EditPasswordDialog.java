/*
 * Builds a dialog around a view inflated by its Builder: the Builder collects the layout and the
 * width and position flags, and create hands them to the private constructor. setView has to come
 * before create, since the constructor sets the inflated view as the content. Views inside the
 * layout can be looked up through either the dialog or the Builder, and the Builder keeps the
 * dialog it created so it can dismiss it.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 支付密码输入弹窗: shows a layout (password field, keyboard, close button) that the Builder
 * inflates; full width and at the bottom when asked.
 */
public class EditPasswordDialog extends Dialog {
    private final View mContentView;

    private EditPasswordDialog(Builder builder) {
        super(builder.mContext);
        mContentView = builder.mView;
        // Has to come before setContentView, since window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContentView);
        Window window = getWindow();
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (builder.mFromBottom) {
            window.setGravity(Gravity.BOTTOM);
        }
        // Width is the screen's with fullWidth, otherwise the content's; height always wraps the
        // content.
        window.setLayout(builder.mFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) mContentView.findViewById(id);
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private boolean mFullWidth;
        private boolean mFromBottom;
        private EditPasswordDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder fullWidth() {
            mFullWidth = true;
            return this;
        }

        public Builder fromBottom() {
            mFromBottom = true;
            return this;
        }

        public Builder setView(int layoutId) {
            // With no parent the root's layout_ attributes are dropped, so the window size set in
            // the constructor decides the size.
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public EditPasswordDialog create() {
            // Kept so dismiss on the Builder can close it.
            mDialog = new EditPasswordDialog(this);
            return mDialog;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            // Searches the inflated layout directly, so it works before create, once setView has
            // run.
            return (T) mView.findViewById(id);
        }

        public void dismiss() {
            // Does nothing before create.
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    }
}
