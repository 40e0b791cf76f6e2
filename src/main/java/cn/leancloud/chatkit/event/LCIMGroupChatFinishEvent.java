package cn.leancloud.chatkit.event;

/**
 * Closes the chat screens of a group when a one-to-one chat with a member is opened from it.
 */
public class LCIMGroupChatFinishEvent {
}
