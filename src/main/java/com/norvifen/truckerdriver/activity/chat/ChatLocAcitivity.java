/*
 * Shows a map for a chat location in one of two modes chosen by the Intent extras. With extras, it
 * marks the given lat/lng and centres on it, and the select icon is hidden. Without extras, the
 * select icon is shown and no marker is placed. The map is configured only after the
 * location-permission request completes, whether it succeeds or errors, and it uses the saved
 * state kept from onCreate. Resume, pause and destroy are forwarded to the MapView.
 */
package com.norvifen.truckerdriver.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChatLocAcitivity extends NewBaseActivity  {
    private MapView mMapView;
    /**
     * AMap taken from mMapView inside initMap; it stays null until then, which onDestroy checks
     * for.
     */
    private AMap mBaiduMap;
    private ImageView mSelect;
    private boolean isFirstLoc = true;
    /**
     * True unless a bundle of extras arrived; initMap uses it to show or hide mSelect.
     */
    private boolean isSend = true;
    /**
     * Point to mark and centre on; null when no extras were passed, in which case initMap stops
     * before adding a marker.
     */
    private LatLng llData;
    /**
     * Kept because MapView.onCreate is called from initMap after the permission result, not from
     * onCreate itself.
     */
    private Bundle mSavedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
        setActivityContentView(R.layout.activity_chat_loc);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                getToolbar().setCenterText(R.string.current_address);
                // Bundle.getDouble yields 0.0 for an absent key, so a bundle without "lat" or
                // "lng" still produces a LatLng at that coordinate.
                double locLa = bundle.getDouble("lat");
                double locLo = bundle.getDouble("lng");
                llData = new LatLng(locLa, locLo);
                isSend = false;
            }
        }
        requestPermissions();
    }

    private void requestPermissions() {
        // Both the result callback and the error callback call initMap, and the granted value is
        // not inspected, so the map is set up whatever the user chose.
        PermissionUtils.requestPermissions(this, Permission.Group.LOCATION).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // A finishing activity skips setup, leaving mBaiduMap null for onDestroy.
                    if (isFinishing()) {
                        return;
                    }
                    initMap();
                }, throwable -> initMap());
    }

    private void initMap() {
        mMapView.onCreate(mSavedInstanceState);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        mBaiduMap.setMyLocationStyle(myLocationStyle);
        final UiSettings setting = mBaiduMap.getUiSettings();
        setting.setZoomControlsEnabled(false);
        setting.setScaleControlsEnabled(false);
        // Hides only the first ImageView child the MapView holds; the break stops after that one.
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
                break;
            }
        }
        mSelect.setVisibility(isSend ? View.VISIBLE : View.GONE);
        // In send mode there is no point to show, so the map stays at its default camera with no
        // marker.
        if (llData == null) {
            return;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(icon);
        // zIndex 60 draws this marker above overlays with a lower z-index.
        markerOptions.zIndex(60);
        markerOptions.position(llData);
        markerOptions.draggable(false);
        mBaiduMap.addMarker(markerOptions);
        // Zoom level 15 centred on llData, applied at once with moveCamera rather than animated.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(llData, 15);
        mBaiduMap.moveCamera(update);
    }
    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.chat_loc_mapv);
        mSelect = (ImageView) findViewById(R.id.chat_loc_select_iv);

    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the map is not set up when the activity finished before the permission result
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        mMapView.onDestroy();
    }

    private AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (mMapView == null) {
                    return;
                }
            }
        }
    };
}
