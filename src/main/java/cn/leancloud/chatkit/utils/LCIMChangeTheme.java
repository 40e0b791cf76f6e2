package cn.leancloud.chatkit.utils;

import android.app.Activity;
import android.content.Context;

import androidx.core.content.ContextCompat;

import cn.leancloud.chatkit.R;

import com.jalvalor.sdk.TKUser;

/**
 * Colours of the chat screens by the user's role: blue for goods owners, red for truckers.
 */
public class LCIMChangeTheme {
    public static int getToolbarColor(Context context, TKUser.TKRole role) {
        return ContextCompat.getColor(context, role == TKUser.TKRole.GOODSOWNER ? R.color.owner_blue : R.color.trucker_red);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
