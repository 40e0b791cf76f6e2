/*
 * A row entry for a multi-type list. getItemType returns whatever int was given at construction,
 * TYPE_TRUCKER, TYPE_FLEET or any other value.
 */
package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EvalutionCommentItem implements MultiItemEntity {
    public static final int TYPE_TRUCKER = 1;
    public static final int TYPE_FLEET = 2;
    private int itemType;
    @Override
    public int getItemType() {
        return itemType;
    }
    public EvalutionCommentItem(int itemType) {
        this.itemType = itemType;
    }

}
