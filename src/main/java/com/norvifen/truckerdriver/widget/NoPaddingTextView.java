package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView without the font's extra padding. setCustomText also sets each line to the text's own
 * height (ExcludeInnerLineSpaceSpan), so multi-line text has no inner line spacing.
 */
public class NoPaddingTextView extends TextView {
    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }

    public void setCustomText(String text) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ExcludeInnerLineSpaceSpan((int) getTextSize()), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(spannable);
    }
}
