package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;

/**
 * Asks the conversation lists to drop a conversation (chosen on a long press, or left).
 */
public class LCIMConversationItemLongClickEvent {
    public AVIMConversation conversation;

    public LCIMConversationItemLongClickEvent(AVIMConversation conversation) {
        this.conversation = conversation;
    }
}
