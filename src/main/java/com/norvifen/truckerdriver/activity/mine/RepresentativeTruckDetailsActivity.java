/*
 * Shows one representative truck's plate, driver, truck data, establishment and road number. start
 * builds the intent that carries the id extra. initViews sends that id to the server and fills the
 * text views when the detail arrives, or shows the failure message as a toast.
 */
package com.norvifen.truckerdriver.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRepresentativeTruckDetail;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * One representative truck, by id (extra KEY_ID): its driver and its data
 * (v1/user/representativeTruckDetail).
 */
public class RepresentativeTruckDetailsActivity extends NewBaseActivity {

    public static final String KEY_ID = "id";

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, RepresentativeTruckDetailsActivity.class);
        intent.putExtra(KEY_ID, id);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_representative_truck_details);
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("代表车详情");
        // The id is the extra that start put in. Views are looked up by id inside the callback,
        // since findViews keeps no fields.
        TKQuery.representativeTruckDetail(getIntent().getStringExtra(KEY_ID), new TKGetCallback<TKRepresentativeTruckDetail>() {
            @Override
            public void onSuccess(TKRepresentativeTruckDetail d) {
                // A null detail leaves the labels as the layout has them. The load is divided by
                // 1000.0 and shown as tons, so a load of 49000 on 6 shafts reads "6轴 49.0吨" after
                // the truck type.
                if (d == null) return;
                ((TextView) findViewById(R.id.tv_plate_num)).setText(d.getTrailerPlateNumber());
                ((TextView) findViewById(R.id.tv_name)).setText(d.getName() + " " + d.getMobilePhoneNumber());
                ((TextView) findViewById(R.id.tv_truck_type)).setText(d.getTruckType() + " " + d.getShaftNumber() + "轴 " + d.getTruckLoad() / 1000.0 + "吨");
                ((TextView) findViewById(R.id.tv_establishment)).setText(d.getEstablishmentName());
                ((TextView) findViewById(R.id.tv_road_number)).setText(d.getRoadNumber());
            }

            @Override
            public void onFail(String message) {
                showToast(message);
            }
        });
    }
}
