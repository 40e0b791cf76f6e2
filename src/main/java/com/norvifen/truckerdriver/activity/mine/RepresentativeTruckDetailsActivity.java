package com.norvifen.truckerdriver.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.norvifen.truckerdriver.activity.NewBaseActivity;

/**
 * One representative truck, by id (extra KEY_ID). For now a titled, empty screen.
 */
public class RepresentativeTruckDetailsActivity extends NewBaseActivity {

    public static final String KEY_ID = "id";

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, RepresentativeTruckDetailsActivity.class);
        intent.putExtra(KEY_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(new FrameLayout(this));
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("代表车详情");
    }
}
