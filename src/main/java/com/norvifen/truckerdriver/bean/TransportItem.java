/*
 * Describes one row of a multi-section page built around a TKTransport. The type code tells the
 * adapter which section layout to use, and the row can optionally carry the transport that section
 * renders.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKTransport;

/**
 * 运单详细多项页面的条目
 */

public class TransportItem implements MultiItemEntity {
    /**
     * These six codes, 1 to 6, must stay distinct, because the adapter tells layouts apart by this
     * value alone.
     */
    public static final int TRANSPORT_STATUS = 1;
    public static final int TRANSPORT_ROUTE = 2;
    public static final int TRANSPORT_INFO = 3;     //运单详情
    public static final int TRANSPORT_SETTLEMENT = 4;
    public static final int TRANSPORT_OTHER = 5;
    public static final int TRANSPORT_PLACE_HOLDER = 6;

    private int itemType;
    private TKTransport mTransport;

    /**
     * Items built this way have no transport, so getmTransport returns null for them.
     */
    public TransportItem(int itemType) {
        this.itemType = itemType;
    }

    public TransportItem(int itemType, TKTransport mTransport) {
        this.itemType = itemType;
        this.mTransport = mTransport;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public TKTransport getmTransport() {
        return mTransport;
    }
}
