package cn.leancloud.chatkit.event;

/**
 * Closes the video call screen of a channel (the other side ended or refused the call).
 */
public class LICMCloseVideoChatEvent {
    private String videoChatChannel;

    public String getVideoChatChannel() {
        return videoChatChannel;
    }

    public void setVideoChatChannel(String videoChatChannel) {
        this.videoChatChannel = videoChatChannel;
    }
}
