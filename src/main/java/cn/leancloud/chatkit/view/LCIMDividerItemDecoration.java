package cn.leancloud.chatkit.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between the rows of a vertical list.
 */
public class LCIMDividerItemDecoration extends DividerItemDecoration {
    public LCIMDividerItemDecoration(Context context) {
        super(context, VERTICAL);
    }
}
