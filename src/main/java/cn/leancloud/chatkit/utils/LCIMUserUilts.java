package cn.leancloud.chatkit.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.leancloud.chatkit.R;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.utils.UserUtils;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * User helpers of the chat screens, on the app's own UserUtils.
 */
public class LCIMUserUilts {
    /**
     * The OSS key of the user's avatar, "" when there is none.
     */
    public static String getUserHeadUrl(TKUser user) {
        return UserUtils.getUserHeadUrl(user);
    }

    /**
     * Shows the avatar at url, or the default avatar when there is none.
     */
    public static void displayAvatar(ImageView avatarView, String url) {
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.lcim_default_avatar_icon);
        } else {
            ImageLoaderUtils.getImageLoader().displayImage(url, avatarView,
                    ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
        }
    }
}
