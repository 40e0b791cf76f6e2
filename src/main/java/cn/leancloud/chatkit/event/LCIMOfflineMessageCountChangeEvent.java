package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;

/**
 * Posted when the count of messages a conversation received while offline changes.
 */
public class LCIMOfflineMessageCountChangeEvent {
    public AVIMConversation conversation;

    public LCIMOfflineMessageCountChangeEvent(AVIMConversation conversation) {
        this.conversation = conversation;
    }
}
