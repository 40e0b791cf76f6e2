package com.norvifen.truckerdriver.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Row of an information dialog: a text, shown with the layout its item type picks.
 */
public class NewFunctionItem implements MultiItemEntity {
    private final int itemType;
    private final String itemContent;

    public NewFunctionItem(int itemType, String itemContent) {
        this.itemType = itemType;
        this.itemContent = itemContent;
    }

    public String getItemContent() {
        return itemContent;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
