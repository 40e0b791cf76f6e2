package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The forum and order screens' tab strip: the same strip as PagerSlidingTabStrip, which holds
 * every setter both names use.
 */
public class PagerSlidingTabStripForum extends PagerSlidingTabStrip {
    public PagerSlidingTabStripForum(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
