/*
 * Overrides both the base class's offsets and its drawing, and builds on its mDivider and
 * getDividerSize. The horizontal orientation passed up makes the divider thickness come from the
 * drawable's intrinsic height.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal dividers all round a vertical list: above the first item and below every item,
 * the last one included.
 */
public class LinearItemAllRoundDecoration extends LinearItemDecoration {
    public LinearItemAllRoundDecoration(Context context, int dividerRes) {
        super(context, LinearLayoutManager.HORIZONTAL, dividerRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = getDividerSize();
        // Only adapter position 0 gets a top offset, and every item gets a bottom one. A view with
        // NO_POSITION (-1) is not 0, so it gets only the bottom offset.
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? size : 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = getDividerSize();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                // Fills the space reserved above the first item, from its top minus size up to its
                // top.
                mDivider.setBounds(left, child.getTop() - size, right, child.getTop());
                mDivider.draw(c);
            }
            // Unlike the base class, this draws under every attached child, the last item
            // included.
            mDivider.setBounds(left, child.getBottom(), right, child.getBottom() + size);
            mDivider.draw(c);
        }
    }
}
