/*
 * Wraps an SDK news route together with a view type for a multi-type list. Both are fixed at
 * construction and have no setters, and getItemType returns the type exactly as passed.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKNewsRoute;

public class NewsRouteItem implements MultiItemEntity {
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;
    private TKNewsRoute tkNewsRoute;
    private int itemType;
    public NewsRouteItem(int itemType,TKNewsRoute tkNewsRoute) {
        this.itemType=itemType;
        this.tkNewsRoute=tkNewsRoute;
    }

    public TKNewsRoute getTkNewsRoute() {
        return tkNewsRoute;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
