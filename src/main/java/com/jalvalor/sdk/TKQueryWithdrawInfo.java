/*
 * Describes withdrawal eligibility: a bank card id, whether the user is the representative,
 * whether a card is bound, and a count of other withdrawals. It implements Parcelable so that it
 * can be passed between Android components.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提现查询信息
 */
public class TKQueryWithdrawInfo implements Parcelable {
    /**
     * 开户行卡ID
     */
    private String id;

    /**
     * 代表人
     */
    private boolean isRepresentative;

    /**
     * 是否绑定银行卡
     */
    private boolean hasBankcard;

    /**
     * 其他提现次数
     */
    private int otherWithdrawCount;

    public String getId() {
        return id;
    }

    /**
     * The getter has the same name as the field, so bean tools derive the property name
     * "representative".
     */
    public boolean isRepresentative() {
        return isRepresentative;
    }

    public boolean isHasBankcard() {
        return hasBankcard;
    }

    public int getOtherWithdrawCount() {
        return otherWithdrawCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (id, representative flag, card flag, count) must match the read
        // order in the Parcel constructor, or the fields are restored shifted.
        dest.writeString(this.id);
        // Parcel has no boolean writer, so each flag is stored as byte 1 or 0 and read back with a
        // "!= 0" test.
        dest.writeByte(this.isRepresentative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasBankcard ? (byte) 1 : (byte) 0);
        dest.writeInt(this.otherWithdrawCount);
    }

    public TKQueryWithdrawInfo() {
    }

    protected TKQueryWithdrawInfo(Parcel in) {
        this.id = in.readString();
        this.isRepresentative = in.readByte() != 0;
        this.hasBankcard = in.readByte() != 0;
        this.otherWithdrawCount = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by reflection to rebuild instances and arrays
     * from a parcel.
     */
    public static final Creator<TKQueryWithdrawInfo> CREATOR = new Creator<TKQueryWithdrawInfo>() {
        @Override
        public TKQueryWithdrawInfo createFromParcel(Parcel source) {
            return new TKQueryWithdrawInfo(source);
        }

        @Override
        public TKQueryWithdrawInfo[] newArray(int size) {
            return new TKQueryWithdrawInfo[size];
        }
    };
}
