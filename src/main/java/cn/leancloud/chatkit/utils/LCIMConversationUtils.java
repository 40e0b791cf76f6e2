/*
 * Conversation helpers for the chat screens: saving and loading a conversation's info in the
 * background, with failures only logged, and working out a display name. Naming goes through
 * LCIMProfileCache, so the result is always delivered through a callback, which may run before the
 * call returns when the profiles are already cached.
 */
package cn.leancloud.chatkit.utils;

import android.text.TextUtils;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.List;

public class LCIMConversationUtils {
    /**
     * One callback shared by every save and fetch; a failure is logged and not reported to the
     * caller.
     */
    private static final AVIMConversationCallback LOG_ERROR = new AVIMConversationCallback() {
        @Override
        public void done(AVIMException e) {
            if (e != null) {
                LCIMLogUtils.logException(e);
            }
        }
    };

    /**
     * Saves the conversation's changed attributes (such as its name) to the server.
     */
    public static void updateInfoChat(AVIMConversation conversation) {
        conversation.updateInfoInBackground(LOG_ERROR);
    }

    /**
     * Loads the conversation's attributes and members from the server.
     */
    public static void fetchInfoChat(AVIMConversation conversation) {
        conversation.fetchInfoInBackground(LOG_ERROR);
    }

    /**
     * The name a conversation is shown under: for two members the other member's name, else the
     * conversation's own name, else its members' names joined.
     */
    public static void getConversationName(final AVIMConversation conversation, final AVCallback<String> callback) {
        List<String> members = conversation.getMembers();
        if (members.size() == 2) {
            // Example: members [me, bob] with me signed in gives bob; if the signed-in user is not
            // in the list, the first member is used.
            String peerId = members.get(0).equals(LCChatKit.getInstance().getCurrentUserId()) ? members.get(1) : members.get(0);
            LCIMProfileCache.getInstance().getUserName(peerId, new AVCallback<String>() {
                @Override
                protected void internalDone0(String name, AVException e) {
                    // A peer without a name falls back to the conversation's own name, which may
                    // also be empty.
                    callback.internalDone(TextUtils.isEmpty(name) ? conversation.getName() : name, null);
                }
            });
        } else if (!TextUtils.isEmpty(conversation.getName())) {
            callback.internalDone(conversation.getName(), null);
        } else {
            // The conversation has no name and does not have exactly two members.
            LCIMProfileCache.getInstance().getCachedUsers(members, new AVCallback<List<LCChatKitUser>>() {
                @Override
                protected void internalDone0(List<LCChatKitUser> users, AVException e) {
                    List<String> names = new ArrayList<>();
                    for (LCChatKitUser user : users) {
                        // Example: alice with a name and u2 without gives "alice、u2".
                        names.add(TextUtils.isEmpty(user.getUserName()) ? user.getUserId() : user.getUserName());
                    }
                    callback.internalDone(TextUtils.join("、", names), null);
                }
            });
        }
    }
}
