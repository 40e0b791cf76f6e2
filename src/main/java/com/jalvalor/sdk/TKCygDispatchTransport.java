/*
 * Carries two batch strings and one nested transport record across Android components by
 * flattening them into a Parcel and rebuilding them from it. Only getters are declared, so a
 * no-arg instance keeps all three fields null.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygDispatchTransport implements Parcelable {

    private String currentBatch;
    private String allBatch;
    private TKCygTransport transport;

    public String getCurrentBatch() {
        return currentBatch;
    }

    public String getAllBatch() {
        return allBatch;
    }

    public TKCygTransport getTransport() {
        return transport;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read currentBatch, allBatch, then transport in exactly this
        // order, because a Parcel holds no field names.
        dest.writeString(this.currentBatch);
        dest.writeString(this.allBatch);
        dest.writeParcelable(this.transport, flags);
    }

    public TKCygDispatchTransport() {
    }

    protected TKCygDispatchTransport(Parcel in) {
        this.currentBatch = in.readString();
        this.allBatch = in.readString();
        // Uses TKCygTransport's class loader so the class written by writeParcelable can be
        // resolved; a null transport reads back as null.
        this.transport = in.readParcelable(TKCygTransport.class.getClassLoader());
    }

    public static final Parcelable.Creator<TKCygDispatchTransport> CREATOR = new Parcelable.Creator<TKCygDispatchTransport>() {
        @Override
        public TKCygDispatchTransport createFromParcel(Parcel source) {
            return new TKCygDispatchTransport(source);
        }

        @Override
        public TKCygDispatchTransport[] newArray(int size) {
            return new TKCygDispatchTransport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
