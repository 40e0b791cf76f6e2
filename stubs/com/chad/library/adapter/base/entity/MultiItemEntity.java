// Stand-in for BaseRecyclerViewAdapterHelper 2.x's entity.MultiItemEntity (not served): a small
// replacement; an item that names the view type (and so the layout) it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
