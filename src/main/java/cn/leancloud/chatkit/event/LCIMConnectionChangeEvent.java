package cn.leancloud.chatkit.event;

/**
 * Posted when the IM connection comes up (true) or goes down (false).
 */
public class LCIMConnectionChangeEvent {
    public boolean isConnect;

    public LCIMConnectionChangeEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
