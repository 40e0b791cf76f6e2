/*
 * Shows one location on an AMap map, passed in as a serialized MapPosition, and labels it with its
 * reverse-geocoded address. onCreate reads the position and a from/to flag from the intent extras,
 * titles the toolbar to match, pans the camera to the point and starts an asynchronous
 * reverse-geocode request. The GeocodeSearch listener then calls locationPoint, which clears the
 * map, drops one marker (titled with the address when one was built) and pans again. The map view
 * and the geocoder are set up in initViews, and the MapView follows the activity's resume, pause
 * and destroy callbacks.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.StringUtils;

public class PositionLocationActivity extends NewBaseActivity {

    /**
     * Intent extra keys: callers put a Serializable MapPosition under location_key and a boolean
     * under formaddress_key. A missing boolean reads as false, which selects the
     * destination-address title.
     */
    public static String location_key = "location";
    public static String formaddress_key = "fromAddress";

    private MapPosition mMapPosition;
    /**
     * True shows the origin-address title and false the destination-address title; it is set only
     * from the intent extra.
     */
    private boolean isFormAddress;

    private MapView mMapView;
    private Bundle mSavedState;
    /**
     * AMap instance taken from mMapView in initViews; every marker and camera call in this class
     * goes through it, so none of them can run before initViews.
     */
    private AMap mBaiduMap;
    private GeocodeSearch mGeoCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be stored before initViews runs, because initViews passes it to MapView.onCreate.
        mSavedState = savedInstanceState;
        setActivityContentView(R.layout.activity_position_location);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mMapPosition = (MapPosition) bundle
                        .getSerializable(location_key);
                isFormAddress = bundle.getBoolean(formaddress_key, false);
            }
        }
        getToolbar().setCenterText(
                getString(isFormAddress ? R.string.order_history_list_framAddress
                        : R.string.order_history_list_toAddress));
        // Without a position nothing is requested or drawn, and the map keeps its default view.
        if (null != mMapPosition) {
            LatLonPoint llp = new LatLonPoint(mMapPosition.getLatlng().latitude, mMapPosition.getLatlng().longitude);
            // mGeoCoder is only created in initViews, so this relies on initViews having run
            // already. The query asks for the address within a 100 m radius of the point in AMap
            // coordinates, and the answer arrives later in onRegeocodeSearched.
            mGeoCoder.getFromLocationAsyn(new RegeocodeQuery(llp, 100, "autonavi"));
            // Pans now so the map is centred before the asynchronous address comes back;
            // locationPoint pans to the same point again when it does.
            moveToPos(mMapPosition.getLatlng());
        }
    }

    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.map_location);
    }

    @Override
    public void initViews() {
        // The MapView has to receive onCreate before getMap or any other map use.
        mMapView.onCreate(mSavedState);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(AMap.MAP_TYPE_NORMAL);  //矢量地图模式
        mBaiduMap.setMyLocationEnabled(true);

        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        // 隐藏地图上的第一个图片控件
        for (int i = 0; i < mMapView.getChildCount(); i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
                break;
            }
        }
        // 初始化地理编码查询
        mGeoCoder = new GeocodeSearch(this);
        // The listener field is set by its initializer before onCreate runs, so it is already
        // non-null here.
        mGeoCoder.setOnGeocodeSearchListener(mOnGetGeoCoderResultListener);
    }

    private GeocodeSearch.OnGeocodeSearchListener mOnGetGeoCoderResultListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // The reverse geocode of the shown position answers here: one marker with its address.
            if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getRegeocodeAddress() != null) {
                RegeocodeAddress address = result.getRegeocodeAddress();
                // The marker goes at the point that was queried, not at a point taken from the
                // result. The label is the formatted province and city, a space, then district and
                // township joined with no separator.
                locationPoint(result.getRegeocodeQuery().getPoint(), AddressFormat.formatCity(address.getProvince(),
                        address.getCity()) + " " + address.getDistrict() + address.getTownship());
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            // Forward-geocode results use only the first match in the list, with the same label
            // format as the reverse case but at the match's own coordinates.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);
                    if (address != null) {
                        String addressDetail = AddressFormat.formatCity(
                                address.getProvince(), address.getCity()) +
                                " " + address.getDistrict() + address.getTownship();
                        locationPoint(address.getLatLonPoint(), addressDetail);
                    }
                }
            }

        }

    };

    /**
     * Replaces whatever is on the map with one non-draggable marker at point and pans there; a
     * null point does nothing. A blank addressText gives the plain city icon with no title, and
     * any other text gives the popup icon with the text as its title.
     */
    public void locationPoint(LatLonPoint point, String addressText) {
        if (point == null) {
            return;
        }
        LatLng currentPoint = new LatLng(point.getLatitude(), point.getLongitude());
        // clear removes every earlier marker, so at most one marker built here is on the map at a
        // time.
        mBaiduMap.clear();
        if (StringUtils.isBlank(addressText)) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_add_des_city);
            MarkerOptions option = new MarkerOptions();
            option.icon(bitmapDescriptor);
            option.zIndex(60);
            option.position(currentPoint);
            option.draggable(false);
            mBaiduMap.addMarker(option);
            // The descriptor is recycled right after addMarker; each call builds a fresh one from
            // the resource.
            bitmapDescriptor.recycle();
        } else {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.popup);
            MarkerOptions option = new MarkerOptions();
            option.icon(bitmapDescriptor);
            option.zIndex(60);
            option.position(currentPoint);
            option.draggable(false);
            option.title(addressText);
            mBaiduMap.addMarker(option);
            bitmapDescriptor.recycle();
        }

        moveToPos(currentPoint);

    }

    /**
     * Animates the camera to centre on point without changing the zoom level.
     */
    public void moveToPos(LatLng point) {
        CameraUpdate u2 = CameraUpdateFactory.newLatLng(point);
        mBaiduMap.animateCamera(u2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView's lifecycle methods are forwarded from the matching activity callbacks so
        // the map resumes, pauses and is released together with the screen.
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
        mMapView.onDestroy();
    }

}
