package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMTypedMessage;

/**
 * Posted for each message that arrives, with its conversation.
 */
public class LCIMIMTypeMessageEvent {
    public AVIMTypedMessage message;
    public AVIMConversation conversation;

    public LCIMIMTypeMessageEvent(AVIMTypedMessage message, AVIMConversation conversation) {
        this.message = message;
        this.conversation = conversation;
    }
}
