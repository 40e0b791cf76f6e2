/*
 * Wraps a trailer plate number so it can pass through a Parcel as one string. Only a getter is
 * declared, so a no-arg instance keeps it null.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygTruck implements Parcelable {
    private String trailerPlateNumber;

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single-slot layout: the Parcel constructor reads back exactly this one string.
        dest.writeString(this.trailerPlateNumber);
    }

    public TKCygTruck() {
    }

    protected TKCygTruck(Parcel in) {
        this.trailerPlateNumber = in.readString();
    }

    public static final Parcelable.Creator<TKCygTruck> CREATOR = new Parcelable.Creator<TKCygTruck>() {
        @Override
        public TKCygTruck createFromParcel(Parcel source) {
            return new TKCygTruck(source);
        }

        @Override
        public TKCygTruck[] newArray(int size) {
            return new TKCygTruck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
