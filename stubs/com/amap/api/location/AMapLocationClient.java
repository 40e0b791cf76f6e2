// Plain stand-in for AMap's location SDK (AMapLocationClient, not runnable here): a small
// replacement that takes fixes from Android's LocationManager (GPS and network providers, every
// 2 s) and hands each to the registered listeners as an AMapLocation, on the main thread. The
// newest last known fix, if any, is handed on first; without location permission the listeners
// get an AMapLocation with error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (started) deliver(new AMapLocation(fix));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void startLocation() {
        if (started) return;
        started = true;
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.getAllProviders().contains(provider)) continue;
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) last = fix;
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0, systemListener, Looper.getMainLooper());
            }
            if (last != null) {
                final AMapLocation location = new AMapLocation(last);
                handler.post(() -> { if (started) deliver(location); });
            }
        } catch (SecurityException e) {
            started = false;
            final AMapLocation failure = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
            handler.post(() -> deliver(failure));
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(systemListener);
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<>(listeners)) listener.onLocationChanged(location);
    }
}
