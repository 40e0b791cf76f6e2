package com.norvifen.truckerdriver.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.widget.WrapRecycleView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * RecyclerView helpers for paged lists.
 */
public final class RecyclerViewUtils {

    private RecyclerViewUtils() {
    }

    /** True when the list has items and its last item is fully scrolled into view. */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (adapter == null || lm == null || adapter.getItemCount() == 0 || lm.getChildCount() == 0) {
            return false;
        }
        int last = recyclerView.getChildAdapterPosition(lm.getChildAt(lm.getChildCount() - 1));
        return last == adapter.getItemCount() - 1 && !recyclerView.canScrollVertically(1);
    }

    public static void removeHeaderView(WrapRecycleView recyclerView) {
        clearViews(recyclerView, "mHeaderViews");
    }

    public static void removeFooterView(WrapRecycleView recyclerView) {
        clearViews(recyclerView, "mFooterViews");
    }

    /**
     * WrapRecycleView shares its header and footer lists with the wrapping adapter and offers no
     * way to remove from them, so the named list is emptied directly and the list redrawn.
     */
    private static void clearViews(WrapRecycleView recyclerView, String listField) {
        try {
            Field field = WrapRecycleView.class.getDeclaredField(listField);
            field.setAccessible(true);
            ((List<?>) field.get(recyclerView)).clear();
        } catch (ReflectiveOperationException e) {
            Dlog.e("RecyclerViewUtils", e.toString());
            return;
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
