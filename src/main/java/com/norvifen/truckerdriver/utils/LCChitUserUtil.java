package com.norvifen.truckerdriver.utils;

import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.oss.OssUtils;

import cn.leancloud.chatkit.CustomUserProvider;
import cn.leancloud.chatkit.LCChatKitUser;

/**
 * Registers a user's chat profile (name and head picture) before a chat with them opens.
 */
public final class LCChitUserUtil {

    private LCChitUserUtil() {
    }

    /**
     * Adds the user to the chat profiles under userId, as LoginManager does for the current user:
     * a blank name shows as "匿名", and the head picture URL comes from OSS, so the profile is
     * added when that URL is ready.
     */
    public static void onSetUserHeadIcon(final String userId, String userName, TKUser user) {
        final String name = StringUtils.isBlank(userName) ? "匿名" : userName;
        OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(user),
                url -> CustomUserProvider.getInstance().addKitUser(new LCChatKitUser(userId, name, url)));
    }
}
