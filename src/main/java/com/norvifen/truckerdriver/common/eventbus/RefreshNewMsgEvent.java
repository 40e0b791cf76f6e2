/*
 * Event stating whether new messages exist. There is no empty constructor, so the flag must be
 * given when the event is created. setHasNewMsg can change it afterwards.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新新消息事件
 */

public class RefreshNewMsgEvent {

    private boolean hasNewMsg;//是否有新消息

    public RefreshNewMsgEvent(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
}
