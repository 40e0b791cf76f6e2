/*
 * Wraps one TKNewsTransportStatus with a view-type code. A multi-item list adapter reads
 * getItemType to pick a layout for each entry, and reads getTkNewsTransport to fill that layout.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKNewsTransportStatus;

/**
 * 消息2的多项目
 */

public class NewsTransportItem implements MultiItemEntity{
    /**
     * These are the type codes an adapter can map to layouts. The constructor does not check its
     * argument against them, so any int is stored as given.
     */
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;

    private int itemType;
    private TKNewsTransportStatus tkNewsTransport;

    public NewsTransportItem(int itemType, TKNewsTransportStatus tkNewsTransport) {
        this.itemType = itemType;
        this.tkNewsTransport = tkNewsTransport;
    }

    public TKNewsTransportStatus getTkNewsTransport() {
        return tkNewsTransport;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
