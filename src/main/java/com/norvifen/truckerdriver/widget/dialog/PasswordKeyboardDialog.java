/*
 * Shows a password keyboard in a dialog anchored to the bottom of the window with a slide
 * animation, widened to the display width when the dialog is created. Callers get the keyboard
 * through getPasswordKeyboardView, which looks it up by id each time. The content view is set only
 * in onCreate, so call it after show().
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.PasswordKeyboardView;

public class PasswordKeyboardDialog extends Dialog {
    public PasswordKeyboardDialog(Context context) {
        super(context);
    }

    public PasswordKeyboardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PasswordKeyboardDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_keyboard);

        PasswordKeyboardView passwordKeyboardView = findViewById(R.id.transfer_accounts_keyborad);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        ViewGroup.LayoutParams lp = passwordKeyboardView.getLayoutParams();
        // If the view has no params, this falls back to full-width, wrap-height params; the next
        // line replaces the width anyway.
        if(lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the width to the default display's width in pixels.
        lp.width=window.getWindowManager().getDefaultDisplay().getWidth();
        passwordKeyboardView.setLayoutParams(lp);
    }

    public PasswordKeyboardView getPasswordKeyboardView(){
        PasswordKeyboardView passwordKeyboardView = findViewById(R.id.transfer_accounts_keyborad);
        return passwordKeyboardView;
    }
}
