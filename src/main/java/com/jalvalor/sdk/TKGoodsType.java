/*
 * JSON model for a goods type, holding a name and a numeric id. It is Parcelable so it can be
 * passed between Android components.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 货源类型 json类
 */

public class TKGoodsType implements Parcelable {

    private String goodsName;
    private int id;

    public String getGoodsName() {
        return goodsName;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order, string then int, must match the read order in the Parcel constructor, or
        // the fields come back scrambled.
        dest.writeString(this.goodsName);
        dest.writeInt(this.id);
    }

    public TKGoodsType() {
    }

    protected TKGoodsType(Parcel in) {
        this.goodsName = in.readString();
        this.id = in.readInt();
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<TKGoodsType> CREATOR = new Parcelable.Creator<TKGoodsType>() {
        @Override
        public TKGoodsType createFromParcel(Parcel source) {
            return new TKGoodsType(source);
        }

        @Override
        public TKGoodsType[] newArray(int size) {
            return new TKGoodsType[size];
        }
    };
}
