/*
 * Static helpers for screens: reading EditText contents, opening the phone dialer after a
 * permission request, gating navigation on login, and measuring the on-screen navigation bar.
 * Every login-gated helper funnels into isLogin(Activity, CharSequence). That method treats an
 * ANONYMOUS TKUser role as logged out, shows an optional toast and launches LoginActivity for a
 * result. Each startActivityByLogin overload fills in defaults and delegates to one of three final
 * overloads, which start the target only when that check passes.
 */
package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.jalvalor.sdk.TKUser;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 项目中的工具类
 */

public class ActivityUtils {

    /**
     * 输入框是否为空
     * @return true：空
     */
    public static boolean isEditTextEmpty(EditText editText) {
        // Only zero length counts as empty, so text made of spaces returns false. A null EditText
        // is treated as empty.
        if (editText == null || editText.getText().toString().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 输入框输入内容长度
     * @return int
     */
    public static int lengthOfEditText(EditText editText) {
        // A null EditText reports length 0, the same as empty text.
        if (editText != null) {
            return editText.getText().toString().length();
        }
        return 0;
    }

    /**
     * 拨打电话
     * @param callNumber
     */
    public static void call(Activity activity, String callNumber) {
        // Needs a non-null activity and a non-blank number; otherwise only the error toast is
        // shown and no permission is requested.
        if (activity != null && !StringUtils.isBlank(callNumber)) {
            PermissionUtils.requestPermissions(activity, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(permission -> {
                        // The permission result arrives later, so a finishing activity is skipped
                        // to avoid starting an intent or prompt from it.
                        if (activity != null && activity.isFinishing()) {
                            return;
                        }
                        if (permission) { // 用户同意使用打电话权限
                            // ACTION_DIAL with a tel: URI opens the dialer prefilled with the
                            // number rather than placing the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + callNumber));
                            activity.startActivity(intent);
                        } else { // 用户拒绝使用打电话权限
                            PermissionUtils.showGrantPermission(activity, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE);
                        }
                    });
        } else {
            ToastUtils.getInstance().showShortToast("电话号码有误！");
        }
    }

    /**
     * 判断用户是否已经登录
     *
     * @return true:已登录，false未登录
     */
    public static boolean isLogin(Activity activity) {
        // activity must be non-null here, because the default prompt R.string.need_login is read
        // from it before the two-argument overload does its null check.
        return isLogin(activity, activity.getString(R.string.need_login));
    }

    /**
     * 判断是否已经登录
     *
     * @param activity
     * @param promptNoLogin 没有登录提示信息
     * @return true:已登录，false未登录
     */
    public static boolean isLogin(Activity activity, CharSequence promptNoLogin) {
        if (activity == null) {
            return false;
        }
        // An ANONYMOUS role means not logged in. A blank prompt suppresses only the toast;
        // LoginActivity is still launched.
        if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {

            if (!StringUtils.isBlank(promptNoLogin)) {
                ToastUtils.getInstance().showLongToast(promptNoLogin);
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The caller receives the login outcome in onActivityResult under request code 0x10.
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
            // task instead of stacking a second one.
            activity.startActivityForResult(intent, 0x10);
            return false;
        }

        return true;
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     */
    public static void startActivityByLogin(Activity activity, Class targetClass) {
        // Supplies R.string.need_login as the toast text, so activity must be non-null.
        startActivityByLogin(activity, targetClass, activity.getString(R.string.need_login));
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     * @param promptNoLogin 没有登录提示信息
     */
    public static void startActivityByLogin(Activity activity, Class targetClass, CharSequence promptNoLogin) {
        startActivityByLogin(activity, targetClass, null, promptNoLogin);
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     * @param targetBundle
     */
    public static void startActivityByLogin(Activity activity, Class targetClass, Bundle targetBundle) {
        // Passes a null prompt, so unlike the Class-only overload no need_login text is supplied.
        startActivityByLogin(activity, targetClass, targetBundle, null);
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     * @param intent
     */
    public static void startActivityByLogin(Activity activity, Class targetClass, Intent intent) {
        // Routes to the Intent-taking final overload with the default need_login prompt.
        startActivityByLogin(activity, targetClass, activity.getString(R.string.need_login), intent);
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     * @param targetBundle
     * @param promptNoLogin 没有登录提示信息
     */
    public static void startActivityByLogin(Activity activity, Class targetClass, Bundle targetBundle, CharSequence promptNoLogin) {
        // Nothing starts unless the user is logged in and ValidUtils.isValid accepts targetClass.
        // A logged-out user is sent to LoginActivity by isLogin, and this method does not start
        // the target afterwards.
        if (!isLogin(activity, promptNoLogin) || !ValidUtils.isValid(targetClass)) {
            return;
        }

        if (targetClass != null) {
            Intent intent = new Intent(activity, targetClass);
            if (targetBundle != null) {
                intent.putExtras(targetBundle);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param targetClass
     * @param promptNoLogin 没有登录提示信息
     * @param intentTarget
     */
    public static void startActivityByLogin(Activity activity, Class targetClass, CharSequence promptNoLogin, Intent intentTarget) {
        if (!isLogin(activity, promptNoLogin) || !ValidUtils.isValid(targetClass)) {
            return;
        }

        if (targetClass != null) {
            // intentTarget must be non-null because setClass is called on it. Its extras and
            // action are kept, and only the component is replaced.
            intentTarget.setClass(activity, targetClass);
            activity.startActivity(intentTarget);
        }
    }

    /**
     * 跳转页面
     * 跳转之前先判断是否登录，没有登录先跳转登录页面
     *
     * @param activity
     * @param intentTarget
     * @param promptNoLogin 没有登录提示信息
     */
    public static void startActivityByLogin(Activity activity, Intent intentTarget, CharSequence promptNoLogin) {
        // The intent already names its target here, so only login and a null check gate the start.
        if (!isLogin(activity, promptNoLogin) || intentTarget == null) {
            return;
        }
        activity.startActivity(intentTarget);
    }

    /**
     * 获取虚拟按钮的高度
     */
    public static int getSoftButtonsBarHeight(NewBaseActivity activity) {
        // getRealMetrics needs API 17, hence the check for versions above JELLY_BEAN. Older
        // devices always get 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 这个方法获取可能不是真实屏幕的高度
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            // 获取当前屏幕的真实高度
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // getMetrics leaves out the navigation bar while getRealMetrics covers the whole
            // display, so the difference is the bar height. For example, a real height of 2340
            // minus a usable height of 2214 gives 126 pixels, and equal heights give 0.
            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            } else {
                return 0;
            }
        }
        return 0;
    }
}
