/*
 * Represents one row of a multi-item list. The type code picks the header or the middle-list
 * layout, and the row can optionally carry the TKUser shown in it.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvalor.sdk.TKUser;

/**
 * 个人中心的多项目
 */

public class UserCenterItem implements MultiItemEntity {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_MID_LIST = 2;

    private int itemType;

    private TKUser tkUser;

    /**
     * This constructor leaves tkUser null, so getTkUser returns null for this item.
     */
    public UserCenterItem(int itemType) {
        this.itemType = itemType;
    }

    public UserCenterItem(int itemType, TKUser tkUser) {
        this.itemType = itemType;
        this.tkUser = tkUser;
    }

    public TKUser getTkUser() {
        return tkUser;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
