package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;

import java.util.concurrent.TimeUnit;

/**
 * Shows the verification-pending notice; the confirm button closes the screen, and throttleFirst
 * ignores any further taps within one second of the first.
 */
public class VerifyingActivity extends NewBaseActivity {

    private Button btnConfirm;

    public static void start(Context c){
        c.startActivity(new Intent(c,VerifyingActivity.class));
    }

    public VerifyingActivity() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_verifying);
    }

    @Override
    public void findViews() {
        btnConfirm = findViewById(R.id.btn_confirm);
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(click -> {
            finish();
        });
    }


    @Override
    public void initViews() {
        // Only the title is set; no back listener is attached to the toolbar here.
        getToolbar().setCenterText("认证审核中");
    }

}
