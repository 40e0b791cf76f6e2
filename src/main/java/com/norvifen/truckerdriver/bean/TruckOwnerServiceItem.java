package com.norvifen.truckerdriver.bean;

/**
 * A service entry for truck owners: its icon (a drawable resource id) and name.
 */
public class TruckOwnerServiceItem {
    private final int imgId;
    private final String name;

    public TruckOwnerServiceItem(int imgId, String name) {
        this.imgId = imgId;
        this.name = name;
    }

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }
}
