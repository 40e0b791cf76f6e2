/*
 * Caches child-view lookups for each parent view in a SparseArray stored as that view's tag.
 */
package cn.leancloud.chatkit.viewholder;

import android.util.SparseArray;
import android.view.View;

public class LCIMViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // The tag must be empty or set by this method, otherwise the cast fails. A null lookup
        // result is searched again on the next call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
