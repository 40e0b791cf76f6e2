package cn.leancloud.chatkit.custom;

import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.annotation.AVIMMessageField;
import cn.leancloud.im.v2.annotation.AVIMMessageType;

/**
 * Video call signal in a conversation: the call's channel, whether the call is on (true when it
 * starts, false when it ends) and the text shown in the chat.
 */
@AVIMMessageType(type = AVIMVideoChatMessage.VIDEO_CHAT_MESSAGE_TYPE)
public class AVIMVideoChatMessage extends AVIMTypedMessage {
    public static final int VIDEO_CHAT_MESSAGE_TYPE = 2;

    @AVIMMessageField(name = "text")
    private String text;
    @AVIMMessageField(name = "videoChannel")
    private String videoChannel;
    @AVIMMessageField(name = "videoChatState")
    private boolean videoChatState;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVideoChannel() {
        return videoChannel;
    }

    public void setVideoChannel(String videoChannel) {
        this.videoChannel = videoChannel;
    }

    public boolean isVideoChatState() {
        return videoChatState;
    }

    public void setVideoChatState(boolean videoChatState) {
        this.videoChatState = videoChatState;
    }
}
