/*
 * Copies a text view's text to the system clipboard on long press and confirms with a short toast
 * through ToastUtils.
 */
package com.norvifen.truckerdriver.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A long press copies the text of the text view to the clipboard.
 */
public class TextOnLongClickListener implements View.OnLongClickListener {

    private final Context mContext;
    private final TextView mTextView;

    public TextOnLongClickListener(Context context, TextView textView) {
        mContext = context;
        mTextView = textView;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read at press time, so the latest content of the view is what gets copied.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", mTextView.getText()));
        ToastUtils.getInstance().showShortToast("已复制");
        // Returning true consumes the long press, so no other long-click handling runs.
        return true;
    }
}
