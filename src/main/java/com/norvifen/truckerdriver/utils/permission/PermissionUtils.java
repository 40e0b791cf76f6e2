/*
 * Wraps RxPermissions for runtime permission requests. When the user has chosen "don't ask again",
 * it sends them to the app's settings page. requestPermission returns an already-granted
 * Permission immediately; otherwise it requests the permission and inspects each denial.
 * showGrantPermission builds a toast listing the still-missing permissions and opens either MIUI's
 * permission editor or the standard app-details screen. Below API 23 both hasPermission overloads
 * report every permission as granted.
 */
package com.norvifen.truckerdriver.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norvifen.truckerdriver.utils.SystemUtil;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class PermissionUtils {

    private PermissionUtils() {
    }

    public static Observable<Permission> requestPermission(Activity activity, String permissionString) {
        return requestPermission(new RxPermissions(activity), activity, permissionString);
    }

    public static Observable<Permission> requestPermission(RxPermissions rxPermissions, Activity activity, String permissionString) {
        return requestPermission(rxPermissions, activity, permissionString, true);
    }

    /**
     * When showNeverAskHint is false, denials pass through to the subscriber without redirecting
     * to settings.
     */
    public static Observable<Permission> requestPermission(RxPermissions rxPermissions, final Activity activity, String permissionString, final boolean showNeverAskHint) {
        if (hasPermission(activity, permissionString)) {
            return Observable.just(new Permission(permissionString, true));
        }
        // The rationale flag is captured before the dialog, and the check below compares it with
        // the flag afterward. If it was false before and after, "never ask" was already set and
        // the hint shows. If it went false to true, this was a plain first denial. If it went true
        // to false, never-ask was just ticked in this dialog.
        final boolean oldShouldShowRationale = shouldShowRationale(activity, permissionString);
        return rxPermissions
                .requestEach(permissionString)
                .doOnNext(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (Manifest.permission.READ_CONTACTS.equals(permission.name)) {
                            boolean isGranted = permission.granted;
                        }
                        // A granted permission needs no follow-up; only denials go on to the
                        // rationale check.
                        if (permission.granted) return;
                        boolean shouldShowRationale = shouldShowRationale(activity, permissionString);
                        if (showNeverAskHint && !oldShouldShowRationale && !shouldShowRationale) {
                            //用户已经拒绝了权限且已验证勾选了  禁止权限对话框  禁止本次询问
                            showGrantPermission(activity, permission.name);
                        }
                    }
                });
    }

    /**
     * false 说明要申请的权限没授权
     *
     * @param permissionNames 需要判断的权限
     */
    public static boolean hasPermission(Context cxt, String[] permissionNames) {
        // Before API 23 permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        boolean result = true;
        // The loop stops at the first missing permission, and an empty array yields true.
        for (String permissionName : permissionNames) {
            if (cxt.checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * RxPermissions emits a single true only when every listed permission ends up granted.
     */
    public static Observable<Boolean> requestPermissions(Activity activity, String... permissions) {
        return new RxPermissions(activity)
                .request(permissions);
    }


    /**
     * Action, package and extra key used to open MIUI's per-app permission editor.
     */
    private static final String MIUI_PERMISSION_ACTION = "miui.intent.action.APP_PERM_EDITOR";
    private static final String MIUI_PERMISSION_PACKAGE = "com.miui.securitycenter";
    private static final String MIUI_PERMISSION_EXTRA_PACKAGE = "extra_pkgname";

    public static void showGrantPermission(Activity activity, String... permissions) {
        StringBuilder permissionNeedGrant = new StringBuilder();
        for (String permission : permissions) {
            // Permissions already granted are left out of the hint. For example, missing CAMERA
            // and RECORD_AUDIO produce two lines, one naming the camera label and one the
            // recording label.
            if (hasPermission(activity, permission)) continue;
            permissionNeedGrant.append("使用此功能需开启").append(getPermissionMessage(permission)).append("\n");
        }
        showGrantPermissionHint(activity, permissionNeedGrant.toString());
    }


    public static void showGrantPermissionHint(Activity activity, String message) {
        ToastUtils.getInstance().showShortToast(message);
        // On MIUI the vendor's editor is opened instead of the standard settings page.
        if (SystemUtil.isMIUI()) {
            startMIUIAppDetailSettingActivity(activity);
        } else {
            startStandardAppDetailSettingActivity(activity);
        }
    }

    public static void startStandardAppDetailSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void startMIUIAppDetailSettingActivity(Activity activity) {
        Intent intent = new Intent();
        // NEW_TASK is set only on this MIUI path, not in startStandardAppDetailSettingActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String miuiVersion = SystemUtil.getMiuiVersion();
        // Versions are matched as exact strings. V6 and V7 use one editor activity, V8 and V9 use
        // another, and any other value, such as "V10", falls back to the standard details page.
        if ("V6".equals(miuiVersion) || "V7".equals(miuiVersion)) {
            intent.setAction(MIUI_PERMISSION_ACTION);
            intent.setClassName(MIUI_PERMISSION_PACKAGE, "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra(MIUI_PERMISSION_EXTRA_PACKAGE, activity.getPackageName());
        } else if ("V8".equals(miuiVersion) || "V9".equals(miuiVersion)) {
            intent.setAction(MIUI_PERMISSION_ACTION);
            intent.setClassName(MIUI_PERMISSION_PACKAGE, "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra(MIUI_PERMISSION_EXTRA_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    public static boolean shouldShowRationale(Activity activity, String permissionString) {
        // Before API 23 this is always false, so requestPermission's never-ask check sees false
        // both before and after.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permissionString);
    }

    public static boolean hasPermission(Context context, String permissionString) {
        // A null context yields false at any API level.
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED);
    }

    private static String getPermissionMessage(String permission) {
        // Read and write storage share one label, coarse and fine location share another, and
        // unlisted permissions get the generic label.
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机权限";
            case Manifest.permission.RECORD_AUDIO:
                return "录音权限";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储权限";
            case Manifest.permission.READ_CONTACTS:
                return "联系人";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话/手机权限";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "位置权限";
            default:
                return "权限";
        }
    }
}
