package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.AVIMMessage;

/**
 * Posted when a file message in the chat is tapped.
 */
public class LCIMFileItemClickEvent {
    public AVIMMessage message;
}
