package cn.leancloud.chatkit.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.cache.LCIMProfileCache;

import com.norvifen.truckerdriver.activity.UserInfoActivity;

import java.util.Collections;
import java.util.List;

/**
 * Bridges the chat screens to the app's user screens and user data.
 */
public class LCIMReflectUserUtils {
    public static void startUserInfoActivity(Context context, String userId) {
        UserInfoActivity.startUserInfoActivity(context, userId);
    }

    /**
     * Shows the user's name and avatar (the default avatar when there is none).
     */
    public static void setUserInfo(Context context, String userId, final TextView nameView, final ImageView avatarView) {
        LCIMProfileCache.getInstance().getCachedUsers(Collections.singletonList(userId), new AVCallback<List<LCChatKitUser>>() {
            @Override
            protected void internalDone0(List<LCChatKitUser> users, AVException e) {
                nameView.setText(users.get(0).getUserName());
                LCIMUserUilts.displayAvatar(avatarView, users.get(0).getAvatarUrl());
            }
        });
    }
}
