/*
 * Carries a dispatch summary: origin and destination companies and detailed addresses, goods type
 * and unit name, unit price, fleet and dispatch names, creation time, and two amounts. All fields
 * have getters and setters. They are flattened into a Parcel in a fixed order, and the protected
 * constructor reads them back in that same order. Goods type is a plain String here, unlike the
 * TKGoodsType object in TKCygInfo. No field is computed from another, so totalAmount is stored as
 * given rather than derived from amount and price.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKDispatch implements Parcelable {

    private String fromDetailAddress;
    private String fromCompany;
    private String unitName;
    private String toCompany;
    private String createdAt;
    private int goodsUnitPrice;
    private String name;
    private String fleetName;
    /**
     * Ints default to 0, so an unset amount, total or price cannot be told apart from a real zero.
     */
    private int amount;
    private String toDetailAddress;
    private int totalAmount;
    private String goodsType;

    public String getFromDetailAddress() {
        return fromDetailAddress;
    }

    public void setFromDetailAddress(String fromDetailAddress) {
        this.fromDetailAddress = fromDetailAddress;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(int goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getToDetailAddress() {
        return toDetailAddress;
    }

    public void setToDetailAddress(String toDetailAddress) {
        this.toDetailAddress = toDetailAddress;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Strings and ints are interleaved in declaration order, and the reader must call readString
     * and readInt at the same positions; for example, the sixth slot is the int goodsUnitPrice.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromDetailAddress);
        dest.writeString(this.fromCompany);
        dest.writeString(this.unitName);
        dest.writeString(this.toCompany);
        dest.writeString(this.createdAt);
        dest.writeInt(this.goodsUnitPrice);
        dest.writeString(this.name);
        dest.writeString(this.fleetName);
        dest.writeInt(this.amount);
        dest.writeString(this.toDetailAddress);
        dest.writeInt(this.totalAmount);
        dest.writeString(this.goodsType);
    }

    public TKDispatch() {
    }

    /**
     * Reads the same twelve slots in the same order; reading a String where an int was written
     * would misalign every later field.
     */
    protected TKDispatch(Parcel in) {
        this.fromDetailAddress = in.readString();
        this.fromCompany = in.readString();
        this.unitName = in.readString();
        this.toCompany = in.readString();
        this.createdAt = in.readString();
        this.goodsUnitPrice = in.readInt();
        this.name = in.readString();
        this.fleetName = in.readString();
        this.amount = in.readInt();
        this.toDetailAddress = in.readString();
        this.totalAmount = in.readInt();
        this.goodsType = in.readString();
    }

    /**
     * The framework uses this to rebuild single instances and typed arrays, so it must keep this
     * name and stay public static.
     */
    public static final Parcelable.Creator<TKDispatch> CREATOR = new Parcelable.Creator<TKDispatch>() {
        @Override
        public TKDispatch createFromParcel(Parcel source) {
            return new TKDispatch(source);
        }

        @Override
        public TKDispatch[] newArray(int size) {
            return new TKDispatch[size];
        }
    };

    /**
     * Returns 0 because none of the twelve fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
