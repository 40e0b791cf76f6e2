package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.AuthFinishEvent;
import com.norvifen.truckerdriver.widget.NoPaddingTextView;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.util.concurrent.TimeUnit;

/**
 * Shows the rejection result with the stored failure reason, or a fallback message when none
 * exists. A throttled re-verify button reopens ToFirstCertificationActivity, passing the verify
 * flag and tag read from the intent. The screen closes itself when an AuthFinishEvent arrives.
 * Each time it resumes, it asks the SDK to refresh the current user.
 */
public class VerfiyFailedActivity extends NewBaseActivity {
    public static final String VERFIY_RESULT = "VERFIY_RESULT";
    public static final String VERFIY_TAG = "VERFIY_TAG";
    private Button authResultReauth;
    private ImageView mHeadStatusView;
    private TextView authResultFailTitle;
    private NoPaddingTextView authResultFailDesc;

    private boolean verfiy;
    private int tag;
    /**
     * 完成认证审核失败（重新认证）的独立入口
     * @param c
     */
    public static void start(Context c){
        c.startActivity(new Intent(c,VerfiyFailedActivity.class));
    }

    public static void start(Context c, boolean verfiy, int tag) {
        Intent intent = new Intent(c, VerfiyFailedActivity.class);
        intent.putExtra(VERFIY_RESULT, verfiy);
        intent.putExtra(VERFIY_TAG, tag);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_verfiy_failed);
    }

    @Override
    public void findViews() {
        authResultFailTitle = findViewById(R.id.auth_result_fail_title);
        authResultFailDesc = findViewById(R.id.auth_result_fail_desc);
        authResultReauth = findViewById(R.id.auth_result_reauth);
        mHeadStatusView = findViewById(R.id.auth_result_head_status);
        // throttleFirst keeps only the first tap in each one-second window, so quick repeated taps
        // open a single form.
        RxView.clicks(authResultReauth)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    // tag is read when the button is tapped, so the value set later in initViews
                    // is the one used.
                    toAuthActivity(tag);
                });
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("认证失败").leftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        verfiy = getIntent().getBooleanExtra(VERFIY_RESULT, false);
        // Without a tag (start(Context) or the push), it follows the role as
        // FirstCertificationActivity does: 2 for a truck owner, 0 otherwise.
        tag = getIntent().getIntExtra(VERFIY_TAG, TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCK_OWNER ? 2 : 0);

        mHeadStatusView.setImageResource(R.drawable.ic_auth_fail);
        authResultFailTitle.setText(R.string.auth_result_fail_title);
        // An empty or null rejection reason falls back to the no_reject_reason string.
        if(TextUtils.isEmpty(TKUser.getCurrentUser().getVerifyFailError())){
            authResultFailDesc.setCustomText(getResources().getString(R.string.no_reject_reason));
        }else{
            authResultFailDesc.setCustomText(TKUser.getCurrentUser().getVerifyFailError());
        }
    }
    /**
     * Only 0, 1 and 2 open a screen. Any other value leaves the button with no effect.
     */
    private void toAuthActivity(int type){
        // Example: tag 2 opens the form with tag 2, and because that tag is not 0, back there
        // finishes at once without consulting the flag.
        if(type==0){
            ToFirstCertificationActivity.start(this,verfiy,0);
        }else if(type==1){
            ToFirstCertificationActivity.start(this,verfiy,1);
        }else if(type==2){
            ToFirstCertificationActivity.start(this,verfiy,2);
        }

    }

    /**
     * Closes this screen once authentication finishes; a null event is ignored.
     */
    public void onEventMainThread(AuthFinishEvent event) {
        if(event!=null){
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; both callbacks only defer to the base TKCallback, so this screen
        // itself does nothing with the outcome.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }

            @Override
            public void onFail(String s) {
                super.onFail(s);
            }
        });
    }
}
