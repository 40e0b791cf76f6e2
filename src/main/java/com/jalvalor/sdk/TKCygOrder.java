/*
 * Represents an order with a count, a nested goods info record, fleet and order identifiers, and a
 * dispatch id, and carries them across a Parcel. Only getters are declared, so within this class
 * the fields are filled only by the Parcel constructor; a no-arg instance holds zeros and nulls.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygOrder implements Parcelable {
    private int count;
    private TKCygInfo info;
    private String fleetId;
    private String name;
    private String fleetOrderNo;
    private int dispatchId;

    public int getDispatchId() {
        return dispatchId;
    }

    public int getCount() {
        return count;
    }

    public TKCygInfo getInfo() {
        return info;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getName() {
        return name;
    }

    public String getFleetOrderNo() {
        return fleetOrderNo;
    }

    public TKCygOrder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        // The nested TKCygInfo writes itself through its own writeToParcel, and the reader must
        // pass TKCygInfo's class loader to rebuild it.
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.fleetId);
        dest.writeString(this.name);
        dest.writeString(this.fleetOrderNo);
        dest.writeInt(this.dispatchId);
    }

    protected TKCygOrder(Parcel in) {
        this.count = in.readInt();
        this.info = in.readParcelable(TKCygInfo.class.getClassLoader());
        this.fleetId = in.readString();
        this.name = in.readString();
        this.fleetOrderNo = in.readString();
        // Read last because dispatchId was written last; shifting any earlier read would put every
        // later field on the wrong value.
        this.dispatchId = in.readInt();
    }

    public static final Parcelable.Creator<TKCygOrder> CREATOR = new Parcelable.Creator<TKCygOrder>() {
        @Override
        public TKCygOrder createFromParcel(Parcel source) {
            return new TKCygOrder(source);
        }

        @Override
        public TKCygOrder[] newArray(int size) {
            return new TKCygOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
