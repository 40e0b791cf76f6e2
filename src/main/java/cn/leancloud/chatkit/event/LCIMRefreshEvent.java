package cn.leancloud.chatkit.event;

import cn.leancloud.im.v2.AVIMConversation;

/**
 * Posted after a conversation's members or name changed. kickGroup tells what changed
 * ("addmember", "kickmember" or "revise_name"); membersSize is the member count before an
 * addition.
 */
public class LCIMRefreshEvent {
    public AVIMConversation mAVIMConversation;
    public String kickGroup;
    public int membersSize;
}
