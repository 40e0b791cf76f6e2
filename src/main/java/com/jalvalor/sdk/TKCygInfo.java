/*
 * Describes the goods for a transport: unit name, origin and destination addresses, unit price and
 * goods type. It moves them through a Parcel. The addresses go through Java serialization inside
 * the Parcel, while the goods type goes as a nested Parcelable, so each slot must be read with the
 * matching call.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygInfo implements Parcelable {

    private String unitName;
    private TKAddress fromAddress;
    private TKAddress toAddress;
    private int goodsUnitPrice;
    private TKGoodsType goodsType;

    public String getUnitName() {
        return unitName;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public int getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public TKGoodsType getGoodsType() {
        return goodsType;
    }

    public TKCygInfo() {
    }

    protected TKCygInfo(Parcel in) {
        this.unitName = in.readString();
        // The cast relies on writeToParcel having used writeSerializable for this slot, which
        // requires TKAddress to be Serializable; readSerializable returns Object, and a null
        // address reads back as null.
        this.fromAddress = (TKAddress) in.readSerializable();
        this.toAddress = (TKAddress) in.readSerializable();
        this.goodsUnitPrice = in.readInt();
        this.goodsType = in.readParcelable(TKGoodsType.class.getClassLoader());
    }

    public static final Parcelable.Creator<TKCygInfo> CREATOR = new Parcelable.Creator<TKCygInfo>() {
        @Override
        public TKCygInfo createFromParcel(Parcel source) {
            return new TKCygInfo(source);
        }

        @Override
        public TKCygInfo[] newArray(int size) {
            return new TKCygInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor: unitName, both addresses, price,
        // then goods type.
        dest.writeString(this.unitName);
        dest.writeSerializable(this.fromAddress);
        dest.writeSerializable(this.toAddress);
        dest.writeInt(this.goodsUnitPrice);
        dest.writeParcelable(this.goodsType, flags);
    }
}
