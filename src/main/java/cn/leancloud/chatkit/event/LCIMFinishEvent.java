package cn.leancloud.chatkit.event;

/**
 * Closes the conversation screen after the user has left the conversation.
 */
public class LCIMFinishEvent {
}
