/*
 * Pairs one TKNewsWallet with a view-type code. A multi-item list adapter calls getItemType to
 * choose the layout for the entry.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKNewsWallet;

/**
 * 消息 3的多项目
 */

public class NewsWalletItem implements MultiItemEntity{
    public static final int TYPE1 = 1;
    public static final int TYPE2 = 2;

    private int itemType;
    private TKNewsWallet tkNewsWallet;

    /**
     * The type is stored unchecked. Passing 1 or 2 matches TYPE1 or TYPE2, and any other value
     * reaches the adapter unchanged.
     */
    public NewsWalletItem(int itemType, TKNewsWallet tkNewsWallet) {
        this.itemType = itemType;
        this.tkNewsWallet = tkNewsWallet;
    }

    public TKNewsWallet getTkNewsWallet() {
        return tkNewsWallet;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
