/*
 * A bank entry from the bank list. The Parcel constructor and writeToParcel both handle id,
 * bankName and bankCode in that order, and the fields have getters only.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/** A bank of the bank list; it goes back to the bind-card form as a Parcelable extra. */
public class TKBankListItem implements Parcelable {

    private String id;
    private String bankName;
    private String bankCode;

    /**
     * The only declared constructor, and protected, so code outside the package and subclasses
     * gets instances only through CREATOR.
     */
    protected TKBankListItem(Parcel in) {
        id = in.readString();
        bankName = in.readString();
        bankCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bankName);
        dest.writeString(bankCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds Parcelables through this static CREATOR field, so its name must stay as it
     * is.
     */
    public static final Creator<TKBankListItem> CREATOR = new Creator<TKBankListItem>() {
        @Override
        public TKBankListItem createFromParcel(Parcel source) {
            return new TKBankListItem(source);
        }

        @Override
        public TKBankListItem[] newArray(int size) {
            return new TKBankListItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}
