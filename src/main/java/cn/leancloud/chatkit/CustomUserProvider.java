package cn.leancloud.chatkit;

import cn.leancloud.callback.AVCallback;

import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;
import com.norvifen.truckerdriver.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's profile source for the chat: users registered with addKitUser (the signed-in user),
 * and any other id looked up through the app's user API (name, and the avatar URL from OSS).
 */
public class CustomUserProvider {
    private static final CustomUserProvider INSTANCE = new CustomUserProvider();
    private final Map<String, LCChatKitUser> kitUsers = new ConcurrentHashMap<>();

    public static CustomUserProvider getInstance() {
        return INSTANCE;
    }

    public void addKitUser(LCChatKitUser user) {
        kitUsers.put(user.getUserId(), user);
    }

    /**
     * Hands the profiles of the ids to the callback, in the order of the ids, once all are known.
     * The ids are looked up one after another; one whose lookup fails comes back with only its id.
     */
    public void fetchProfiles(List<String> userIds, AVCallback<List<LCChatKitUser>> callback) {
        fetchFrom(userIds, new ArrayList<LCChatKitUser>(), callback);
    }

    private void fetchFrom(final List<String> userIds, final List<LCChatKitUser> found,
                           final AVCallback<List<LCChatKitUser>> callback) {
        if (found.size() == userIds.size()) {
            callback.internalDone(found, null);
            return;
        }
        final String id = userIds.get(found.size());
        if (kitUsers.containsKey(id)) {
            found.add(kitUsers.get(id));
            fetchFrom(userIds, found, callback);
            return;
        }
        TKQuery.getUserById(id, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(final TKUser user) {
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(user), new IOssCallBack() {
                    @Override
                    public void oss(String url) {
                        found.add(new LCChatKitUser(id, user.getName(), url));
                        fetchFrom(userIds, found, callback);
                    }
                });
            }

            @Override
            public void onFail(String tip) {
                found.add(new LCChatKitUser(id, null, null));
                fetchFrom(userIds, found, callback);
            }
        });
    }
}
