package com.norvifen.truckerdriver.activity.mine;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.norvifen.truckerdriver.activity.NewBaseActivity;

/**
 * The truck owner's representative trucks. For now a titled, empty screen.
 */
public class RepresentativeTruckActivity extends NewBaseActivity {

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
        getToolbar().setCenterText("代表车");
    }
}
