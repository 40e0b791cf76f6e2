/*
 * Carries one set of update information from the backend. It is Parcelable so it can be passed to
 * the update service over IPC.
 */
package com.norvifen.truckerdriver.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvalor.sdk.TKQuery;

public class UpdateModel implements Parcelable {

    /**
     * 版本号
     */
    public int versionCode;
    /**
     * 版本名称
     */
    public String versionName;
    /**
     * 描述
     */
    public String description;
    /**
     * 下载地址
     */
    public String url;
    /**
     * 是否强制更新
     */
    public boolean forceUpgrade;

    public int origin;

    public int getOrigin() {
        return origin;
    }

    /**
     * A null bean leaves every field at its default: 0, null or false.
     */
    public UpdateModel(TKQuery.UpdateInfo bean) {
        super();
        if (null != bean) {
            versionCode = bean.versionCode;
            versionName = bean.versionName;
            description = bean.description;
            url = bean.url;
            forceUpgrade = bean.forceUpgrade;
            origin = bean.origin;
        }
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: versionCode, versionName, url,
     * forceUpgrade as a byte, then description. Changing one side without the other shifts every
     * later field.
     */
    private UpdateModel(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        url = in.readString();
        // A byte of 1 is written for true, and any non-zero byte reads back as true.
        forceUpgrade = in.readByte() != 0;
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeByte((byte) (forceUpgrade ? 1 : 0));
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Both createFromParcel variants ignore the class loader, because the parcel holds only
     * primitives and strings.
     */
    public static final Creator<UpdateModel> CREATOR = new ClassLoaderCreator<UpdateModel>() {
        @Override
        public UpdateModel createFromParcel(Parcel source) {
            return new UpdateModel(source);
        }

        @Override
        public UpdateModel[] newArray(int size) {
            return new UpdateModel[size];
        }

        @Override
        public UpdateModel createFromParcel(Parcel source, ClassLoader loader) {
            return new UpdateModel(source);
        }
    };


}
