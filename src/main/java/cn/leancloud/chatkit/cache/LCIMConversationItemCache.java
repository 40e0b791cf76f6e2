package cn.leancloud.chatkit.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's conversations as the conversation lists show them: each id with the time it last
 * had news and its unread count, kept in memory for the signed-in session.
 */
public class LCIMConversationItemCache {
    private static final LCIMConversationItemCache INSTANCE = new LCIMConversationItemCache();
    private final Map<String, Long> updateTimes = new HashMap<>();
    private final Map<String, Integer> unreadCounts = new HashMap<>();

    public static LCIMConversationItemCache getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the conversation, or moves it to the top of the list.
     */
    public synchronized void insertConversation(String conversationId) {
        updateTimes.put(conversationId, System.currentTimeMillis());
    }

    public synchronized void increaseUnread(String conversationId) {
        insertConversation(conversationId);
        unreadCounts.put(conversationId, getUnreadCount(conversationId) + 1);
    }

    public synchronized int getUnreadCount(String conversationId) {
        Integer count = unreadCounts.get(conversationId);
        return count == null ? 0 : count;
    }

    public synchronized void clearUnread(String conversationId) {
        unreadCounts.remove(conversationId);
    }

    public synchronized void deleteConversation(String conversationId) {
        updateTimes.remove(conversationId);
        unreadCounts.remove(conversationId);
    }

    /**
     * Conversation ids, the latest news first.
     */
    public synchronized List<String> getSortedConversationList() {
        List<String> ids = new ArrayList<>(updateTimes.keySet());
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return updateTimes.get(b).compareTo(updateTimes.get(a));
            }
        });
        return ids;
    }

    public synchronized void clear() {
        updateTimes.clear();
        unreadCounts.clear();
    }
}
