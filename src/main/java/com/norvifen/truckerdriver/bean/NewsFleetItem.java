package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKNewsFleet;

/**
 * Row of the fleet message list; the item type picks the layout.
 */
public class NewsFleetItem implements MultiItemEntity {
    private final int itemType;
    private final TKNewsFleet tkNewsFleet;

    public NewsFleetItem(int itemType, TKNewsFleet tkNewsFleet) {
        this.itemType = itemType;
        this.tkNewsFleet = tkNewsFleet;
    }

    public TKNewsFleet getTkNewsFleet() {
        return tkNewsFleet;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
