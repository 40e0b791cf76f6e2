/*
 * Sends the current user straight to a certification screen and closes itself without showing any
 * views. The user's role picks the type passed on: 2 for a truck owner and 0 otherwise. The
 * VERFIY_RESULT extra, false when absent, picks which screen is opened.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.jalvalor.sdk.TKUser;

public class FirstCertificationActivity extends NewBaseActivity {
    public static final String VERFIY_RESULT = "VERFIY_RESULT";
    private boolean verfiy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verfiy = getIntent().getBooleanExtra(VERFIY_RESULT, false);
        TKUser user = TKUser.getCurrentUser();
        if (TKUser.TKRole.TRUCKER == user.getRole()) {
            toAuthActivity(0,verfiy && TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER);
        } else {
            if (TKUser.TKRole.TRUCK_OWNER == user.getRole()) {
                //车队长认证
                toAuthActivity(2,verfiy && TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCK_OWNER);
            }else {
                // Roles other than trucker and truck owner get type 0. Their second argument tests
                // for TRUCKER, which the outer check has already ruled out for the current user,
                // so they go to ToFirstCertificationActivity.
                toAuthActivity(0,verfiy && TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER);
            }
        }
    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FirstCertificationActivity.class));
    }

    public static void start(Context context, boolean verfiy) {
        Intent intent = new Intent(context, FirstCertificationActivity.class);
        intent.putExtra(VERFIY_RESULT, verfiy);
        context.startActivity(intent);
    }

    /**
     * A true flag opens VerfiyFailedActivity and false opens ToFirstCertificationActivity. Both
     * receive the raw extra and the type, and finish removes this screen from the back stack.
     */
    private void toAuthActivity(int type,boolean isVerfiySuccess) {
        if (isVerfiySuccess) {
            VerfiyFailedActivity.start(this, verfiy,type);
        } else {
            ToFirstCertificationActivity.start(this, verfiy,type);
        }
        finish();
    }

}
