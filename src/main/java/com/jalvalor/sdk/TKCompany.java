/*
 * Holds one company record with contact, names, address and string timestamps, and can pass
 * through an Android Parcel or Java serialization. writeToParcel and the Parcel constructor must
 * list fields in the same order and types, and CREATOR is how Android reaches that constructor.
 * Accessors just read and assign, with no checks.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing members can make older serialized data unreadable.
 */
public class TKCompany implements Parcelable, Serializable {

    private int addressId;
    private String companyCode;
    private String companyContactMobile;
    private String companyContactName;
    private String companyName;
    private String companySimpleName;
    private String createdAt;
    private String detailAddress;
    private int id;
    private boolean isDelete;
    private String updatedAt;
    private int userId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyContactMobile() {
        return companyContactMobile;
    }

    public void setCompanyContactMobile(String companyContactMobile) {
        this.companyContactMobile = companyContactMobile;
    }

    public String getCompanyContactName() {
        return companyContactName;
    }

    public void setCompanyContactName(String companyContactName) {
        this.companyContactName = companyContactName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanySimpleName() {
        return companySimpleName;
    }

    public void setCompanySimpleName(String companySimpleName) {
        this.companySimpleName = companySimpleName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Named isIsDelete because the field itself is called isDelete.
     */
    public boolean isIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format: the constructor reads the same twelve values in the same
     * sequence, so a field added on one side must be added at the same spot on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.addressId);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyContactMobile);
        dest.writeString(this.companyContactName);
        dest.writeString(this.companyName);
        dest.writeString(this.companySimpleName);
        dest.writeString(this.createdAt);
        dest.writeString(this.detailAddress);
        dest.writeInt(this.id);
        // The flag is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.userId);
    }

    /**
     * Leaves strings null, ints 0 and isDelete false.
     */
    public TKCompany() {
    }

    /**
     * Mirror of writeToParcel; a mismatch in order or type shifts every later field.
     */
    protected TKCompany(Parcel in) {
        this.addressId = in.readInt();
        this.companyCode = in.readString();
        this.companyContactMobile = in.readString();
        this.companyContactName = in.readString();
        this.companyName = in.readString();
        this.companySimpleName = in.readString();
        this.createdAt = in.readString();
        this.detailAddress = in.readString();
        this.id = in.readInt();
        // Any non-zero byte reads as true, not only 1.
        this.isDelete = in.readByte() != 0;
        this.updatedAt = in.readString();
        this.userId = in.readInt();
    }

    /**
     * Android looks up this public static field to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TKCompany> CREATOR = new Parcelable.Creator<TKCompany>() {
        @Override
        public TKCompany createFromParcel(Parcel source) {
            return new TKCompany(source);
        }

        @Override
        public TKCompany[] newArray(int size) {
            return new TKCompany[size];
        }
    };
}
