/*
 * Wraps a single fleet string so it can pass through a Parcel as one string slot; the no-arg
 * constructor leaves it null.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygFleet implements Parcelable {

    private String fleet;

    public String getFleet() {
        return fleet;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fleet);
    }

    public TKCygFleet() {
    }

    protected TKCygFleet(Parcel in) {
        this.fleet = in.readString();
    }

    /**
     * The framework looks this up under the name CREATOR to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<TKCygFleet> CREATOR = new Parcelable.Creator<TKCygFleet>() {
        @Override
        public TKCygFleet createFromParcel(Parcel source) {
            return new TKCygFleet(source);
        }

        @Override
        public TKCygFleet[] newArray(int size) {
            return new TKCygFleet[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
