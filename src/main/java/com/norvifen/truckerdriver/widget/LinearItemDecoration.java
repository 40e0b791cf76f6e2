/*
 * Reserves room next to each item in getItemOffsets and paints the drawable into that room in
 * onDraw. Both methods apply the same skip test (no adapter position, or the last item), so
 * drawing matches the reserved space. getDividerSize supplies the thickness to this class and its
 * subclass alike.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider between the items of a linear list, drawn with a drawable. orientation is the divider's:
 * LinearLayoutManager.HORIZONTAL (0) puts a horizontal line under each item but the last (a
 * vertical list), VERTICAL a vertical line right of each item but the last.
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    protected final Drawable mDivider;
    protected final int mOrientation;

    public LinearItemDecoration(Context context, int orientation, int dividerRes) {
        mDivider = ContextCompat.getDrawable(context, dividerRes);
        mOrientation = orientation;
    }

    protected int getDividerSize() {
        int size = mOrientation == LinearLayoutManager.HORIZONTAL
                ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawable reports -1 when it has no intrinsic size, so clamping to at least 1 still
        // yields a 1-px line.
        return Math.max(1, size);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // state.getItemCount() - 1 is the last index; with 5 items, positions 0 to 3 get a divider
        // and 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, getDividerSize());
        } else {
            outRect.set(0, 0, getDividerSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int size = getDividerSize();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same test as getItemOffsets, so a divider is never painted where no space
            // was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) continue;
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                int top = child.getBottom();
                // A horizontal divider spans the parent's width inside its padding, starting at
                // the child's bottom.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight();
                // A vertical divider spans the parent's height inside its padding, starting at the
                // child's right edge.
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
