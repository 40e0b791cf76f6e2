package com.norvifen.truckerdriver.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.jalvalor.sdk.TKTrustDevice;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.utils.StringUtils;

import java.util.UUID;

/**
 * This device's identity for the trusted-device list of payments, and the calls that keep that
 * list.
 */
public class TrustDeviceManager {

    private static final String PREFS = "trust_device";
    private static final String KEY_UNIQUE_ID = "unique_id";
    private static final TrustDeviceManager INSTANCE = new TrustDeviceManager();
    private String mUniqueId;

    private TrustDeviceManager() {
    }

    public static TrustDeviceManager instance() {
        return INSTANCE;
    }

    /**
     * A stable id of this device: its ANDROID_ID, or else a random UUID made once and kept in the
     * app's preferences.
     */
    @SuppressLint("HardwareIds")
    public synchronized String getUniqueID(Context context) {
        if (mUniqueId != null) {
            return mUniqueId;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (StringUtils.isBlank(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isBlank(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        mUniqueId = id;
        return id;
    }

    /** Maker and model, e.g. "Xiaomi MI 8". */
    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Adds this device, with the token of a verified SMS code, to the user's trusted devices. */
    public void addTrustDevice(Context context, String token, TKCallback2 callback) {
        TKTrustDevice.addDevice(token, getDeviceName(), getUniqueID(context), callback);
    }

    public void removeTrustDevice(TKTrustDevice device, TKCallback2 callback) {
        device.deleteDevice(callback);
    }

    public void listTrustDevices(TKQueryCallback<TKTrustDevice> callback) {
        TKTrustDevice.getList(callback);
    }
}
