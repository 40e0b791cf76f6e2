package com.jalvalor.sdk.push;

/**
 * Extra data of a push notification: type picks the screen to open, id the object it shows.
 */
public class AliPushItem {

    private String type;
    private String id;
    private String actMessageType;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getActMessageType() {
        return actMessageType;
    }
}
