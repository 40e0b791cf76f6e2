package com.norvifen.truckerdriver.common.map;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.norvifen.truckerdriver.TApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's one location client. Listeners get each fix while location runs; removing the last
 * listener stops it.
 */
public class MapManager {

    private static MapManager sInstance;
    private final AMapLocationClient mClient;
    private final Set<AMapLocationListener> mListeners = new HashSet<>();

    private MapManager() {
        mClient = new AMapLocationClient(TApplication.getInstance());
    }

    public static synchronized MapManager instance() {
        if (sInstance == null) {
            sInstance = new MapManager();
        }
        return sInstance;
    }

    /** Adds listener and starts locating. */
    public synchronized void startLocation(AMapLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (mListeners.add(listener)) {
            mClient.setLocationListener(listener);
        }
        mClient.startLocation();
    }

    /** Removes listener; location stops when no listener is left. */
    public synchronized void stopLocation(AMapLocationListener listener) {
        if (listener == null || !mListeners.remove(listener)) {
            return;
        }
        mClient.unRegisterLocationListener(listener);
        if (mListeners.isEmpty()) {
            mClient.stopLocation();
        }
    }
}
