// Plain stand-in for Aliyun mobile push (CloudPushService, a vendor push service not reachable
// here): a small replacement. Registering gives this device a local id; bindings are kept on the
// device (tags and aliases can be listed back) and each call answers success at once. Messages
// reach the app only when handed to AliyunMessageIntentService's deliver methods.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    public static final int DEVICE_TARGET = 1;

    private String deviceId;
    private final Set<String> tags = new LinkedHashSet<>();
    private final Set<String> aliases = new LinkedHashSet<>();

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) deviceId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess(deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    // Messages are handed to the service through AliyunMessageIntentService's deliver methods.
    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
    }

    public void bindAccount(String account, CommonCallback callback) {
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        callback.onSuccess("");
    }

    public void bindPhoneNumber(String phoneNumber, CommonCallback callback) {
        callback.onSuccess(phoneNumber);
    }

    public void unbindPhoneNumber(CommonCallback callback) {
        callback.onSuccess("");
    }

    public void turnOnPushChannel(CommonCallback callback) {
        callback.onSuccess("");
    }

    public void turnOffPushChannel(CommonCallback callback) {
        callback.onSuccess("");
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        this.tags.addAll(Arrays.asList(tags));
        callback.onSuccess("");
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        this.tags.removeAll(Arrays.asList(tags));
        callback.onSuccess("");
    }

    public void listTags(int target, CommonCallback callback) {
        callback.onSuccess(TextUtils.join(",", tags));
    }

    public void addAlias(String alias, CommonCallback callback) {
        aliases.add(alias);
        callback.onSuccess("");
    }

    public void removeAlias(String alias, CommonCallback callback) {
        aliases.remove(alias);
        callback.onSuccess("");
    }

    public void listAliases(CommonCallback callback) {
        callback.onSuccess(TextUtils.join(",", aliases));
    }

    // Click and dismiss reports go to the vendor's statistics, which do not exist here.
    public void clickMessage(CPushMessage message) {
    }

    public void dismissMessage(CPushMessage message) {
    }
}
