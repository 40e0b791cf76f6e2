/*
 * Holds one address of a route: administrative parts, a place name, the company and contact there,
 * and coordinates. There are no setters, so instances get their values from outside this class or
 * from a Parcel. The Parcel constructor and writeToParcel must handle the fields in the same
 * order. getLocation turns the two coordinates into a TKPoint.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A loading or unloading address of a route. It travels both as a Parcelable (TKCYGRoute) and as
 * a Serializable (TKCygInfo).
 */
public class TKAddress implements Parcelable, Serializable {

    private String province;
    private String city;
    private String district;
    private String detailAddress;
    private String loadAddressName;
    private String companyName;
    private String contactName;
    private String contactMobile;
    /**
     * Primitive doubles, so an address with no coordinates has 0.0 for both rather than null.
     */
    private double latitude;
    private double longitude;

    public TKAddress() {
    }

    /**
     * Eight strings, then latitude, then longitude, as writeToParcel writes them. Because all the
     * strings share one type, swapping two reads gives no error and just swaps their values.
     */
    protected TKAddress(Parcel in) {
        province = in.readString();
        city = in.readString();
        district = in.readString();
        detailAddress = in.readString();
        loadAddressName = in.readString();
        companyName = in.readString();
        contactName = in.readString();
        contactMobile = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Any field added here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(detailAddress);
        dest.writeString(loadAddressName);
        dest.writeString(companyName);
        dest.writeString(contactName);
        dest.writeString(contactMobile);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android builds Parcelables through this static CREATOR field, so its name and modifiers must
     * stay as they are.
     */
    public static final Creator<TKAddress> CREATOR = new Creator<TKAddress>() {
        @Override
        public TKAddress createFromParcel(Parcel source) {
            return new TKAddress(source);
        }

        @Override
        public TKAddress[] newArray(int size) {
            // The array comes back filled with nulls.
            return new TKAddress[size];
        }
    };

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLoadAddressName() {
        return loadAddressName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** A new point of this address's coordinates. */
    public TKPoint getLocation() {
        // A new point on each call, so changing it leaves this address as it is.
        return new TKPoint(latitude, longitude);
    }
}
