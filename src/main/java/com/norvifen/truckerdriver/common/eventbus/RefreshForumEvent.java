package com.norvifen.truckerdriver.common.eventbus;

/**
 * Asks the friend and group lists to reload; the message says what changed.
 */
public class RefreshForumEvent {
    private final String mMsg;

    public RefreshForumEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
