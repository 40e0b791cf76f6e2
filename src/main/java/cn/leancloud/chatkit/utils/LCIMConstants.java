package cn.leancloud.chatkit.utils;

/**
 * Intent extra keys and actions of the chat screens, and the chat log tag.
 */
public class LCIMConstants {
    /** Extra: the peer's user id, for a one-to-one conversation. */
    public static final String PEER_ID = "peer_id";
    /** Extra: the id of a conversation to open. */
    public static final String CONVERSATION_ID = "conversation_id";
    /** Extra: the conversation id handed to the chat info and member screens. */
    public static final String GROUP_CHAT_ATTR = "group_chat_attr";
    /** Action of the screen that opens a conversation from a list row. */
    public static final String CONVERSATION_ITEM_CLICK_ACTION = "cn.leancloud.chatkit.conversation_item_click_action";
    public static final String LCIM_LOG_TAG = "LCIM";
}
