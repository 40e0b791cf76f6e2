/*
 * Resolves chat users' profiles by id, from a process-wide map or from LCChatKit's profile
 * provider. getCachedUsers finds the ids not yet held, fetches only those, stores the named
 * results, and then answers with one profile per requested id. getUserName and getUserAvatar wrap
 * it for a single id, and LCIMConversationUtils builds conversation titles on it.
 */
package cn.leancloud.chatkit.cache;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Chat user profiles by user id. Ids it does not hold are fetched from LCChatKit's profile
 * provider; profiles with a name are kept for later calls.
 */
public class LCIMProfileCache {
    private static final LCIMProfileCache INSTANCE = new LCIMProfileCache();
    /**
     * A concurrent map, because entries are written from the provider's callback while callers may
     * be reading.
     */
    private final Map<String, LCChatKitUser> users = new ConcurrentHashMap<>();

    public static LCIMProfileCache getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the profiles of the ids to the callback in their order; an unknown user comes with
     * only its id.
     */
    public void getCachedUsers(final List<String> userIds, final AVCallback<List<LCChatKitUser>> callback) {
        // Example: ids [a, b] with only a held gives missing [b], so only b is fetched.
        List<String> missing = new ArrayList<>();
        for (String id : userIds) {
            if (!users.containsKey(id)) {
                missing.add(id);
            }
        }
        // When every id is held, the callback runs at once on the calling thread and the provider
        // is not called.
        if (missing.isEmpty()) {
            callback.internalDone(collect(userIds), null);
            return;
        }
        LCChatKit.getInstance().getProfileProvider().fetchProfiles(missing, new AVCallback<List<LCChatKitUser>>() {
            @Override
            protected void internalDone0(List<LCChatKitUser> fetched, AVException e) {
                // Users fetched without a name are not stored, so a later call asks the provider
                // for them again.
                for (LCChatKitUser user : fetched) {
                    if (user.getUserName() != null) {
                        users.put(user.getUserId(), user);
                    }
                }
                // The answer is rebuilt from the full requested list, so its order and length
                // match userIds, duplicates included.
                callback.internalDone(collect(userIds), null);
            }
        });
    }

    public void getUserName(String userId, final AVCallback<String> callback) {
        getCachedUsers(Collections.singletonList(userId), new AVCallback<List<LCChatKitUser>>() {
            @Override
            protected void internalDone0(List<LCChatKitUser> list, AVException e) {
                callback.internalDone(list.get(0).getUserName(), null);
            }
        });
    }

    public void getUserAvatar(String userId, final AVCallback<String> callback) {
        getCachedUsers(Collections.singletonList(userId), new AVCallback<List<LCChatKitUser>>() {
            @Override
            protected void internalDone0(List<LCChatKitUser> list, AVException e) {
                callback.internalDone(list.get(0).getAvatarUrl(), null);
            }
        });
    }

    private List<LCChatKitUser> collect(List<String> userIds) {
        List<LCChatKitUser> list = new ArrayList<>();
        for (String id : userIds) {
            LCChatKitUser user = users.get(id);
            // The id-only placeholder is returned but not stored.
            list.add(user != null ? user : new LCChatKitUser(id, null, null));
        }
        return list;
    }
}
