// Plain stand-in for Aliyun mobile push (notification.CPushMessage): a small replacement, a pushed
// message's title and content, parcelable so it can ride in intents.
package com.alibaba.sdk.android.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The vendor message also carries ids such as a message id; this stub keeps and parcels only the
 * title and content.
 */
public class CPushMessage implements Parcelable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(content);
    }

    public static final Creator<CPushMessage> CREATOR = new Creator<CPushMessage>() {
        @Override
        public CPushMessage createFromParcel(Parcel in) {
            CPushMessage message = new CPushMessage();
            message.title = in.readString();
            message.content = in.readString();
            return message;
        }

        @Override
        public CPushMessage[] newArray(int size) {
            return new CPushMessage[size];
        }
    };
}
