/*
 * Shows the outcome of driver verification, taken from a boolean extra that start puts on the
 * intent. initViews picks the success or failure icon and title. Only on failure does it inflate
 * the ViewStub, which holds the current user's failure reason and a re-verify button. Clicks go
 * through onClick, which ignores any click that comes within one second of the last accepted one.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKUser;

/**
 * 司机认证结果页面
 */

public class AuthResultActivity extends NewBaseActivity {


    /**
     * Intent extra read by initViews; if it is missing, the value defaults to false and the
     * failure layout is shown.
     */
    public static final String KEY_VERIFY_SUCCESS = "key_verify_success";

    boolean isVerifySuccess;
    private ImageView mHeadStatusView;
    private TextView mHeadStatusTitle;
    private View mHeadView;
    private TextView mTvFailDesc;
    private Button mBtnReauth;

    // 防止多次添加车辆
    private boolean tag = true;

    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔
    /**
     * Starts at 0 so the first click is never debounced.
     */
    private long lastClickTime = 0;

    private TKUser mCurrentUser;

    public static void start(Context context, boolean isVerifySuccess) {
        Intent intent = new Intent(context, AuthResultActivity.class);
        intent.putExtra(KEY_VERIFY_SUCCESS, isVerifySuccess);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_trucker_auth_result);
    }

    @Override
    public void findViews() {
        mHeadView = findViewById(R.id.auth_result_head_bg);
        mHeadStatusView = (ImageView) findViewById(R.id.auth_result_head_status);
        mHeadStatusTitle = (TextView) findViewById(R.id.auth_result_title);
    }

    @Override
    public void initViews() {
        isVerifySuccess = getIntent().getBooleanExtra(KEY_VERIFY_SUCCESS, false);
        mHeadStatusView.setImageResource(isVerifySuccess ? R.drawable.bg_auth_success : R.drawable.bg_auth_fail);
        mHeadStatusTitle.setText(isVerifySuccess ? R.string.auth_result_success : R.string.auth_result_fail);
        mCurrentUser = TKUser.getCurrentUser();

        getToolbar().setCenterText(R.string.auth_title);
        driverVerify(isVerifySuccess);
    }


    private void driverVerify(boolean isVerifySuccess) {
        // On success only the head icon and title change; the failure stub stays uninflated.
        if (isVerifySuccess) {
            return;
        }
        initAuthFailView();
    }


    private void initAuthFailView() {
        ViewStub authFailLayout = findViewById(R.id.auth_result_fail);
        // The null check skips inflation when the stub is no longer in the layout, for example
        // after it has already been inflated.
        if (null != authFailLayout) {
            View view = authFailLayout.inflate();
            mTvFailDesc = (TextView) view.findViewById(R.id.auth_result_fail_desc);
            ((TextView) view.findViewById(R.id.auth_result_fail_title)).setText(R.string.auth_result_fail_title);
            mBtnReauth = (Button) view.findViewById(R.id.auth_result_reauth);
            // The re-verify button is handled by this activity's onClick.
            mBtnReauth.setOnClickListener(this);
        }

        initAuthFailValue();
    }

    private void initAuthFailValue() {
        // The failure reason is read from the current user at this point, and the button
        // background comes from UserUtils.
        mTvFailDesc.setText(TKUser.getCurrentUser().getVerifyFailError());
        mBtnReauth.setBackgroundResource(UserUtils.getBtnBg());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs before the debounce. Example: clicks at 5000 ms and 5600 ms are 600
        // ms apart, which is under 1000, so the second is ignored. A third click at 6100 ms is
        // 1100 ms after the last accepted click, so it passes, because lastClickTime only moves on
        // accepted clicks.
        if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        switch (v.getId()) {
            case R.id.auth_add_new_truck:
                // 未完善的车辆
                if (!tag) {
                    ToastUtils.getInstance().showLongToast("请先完成审核中、审核失败或未完善的车辆");
                } else {
                    AddTrukcInfoActivity.start(this , null);
                }
                break;
            case R.id.auth_result_person:
                startActivity(new Intent(this, DriverAuthPersonActivity.class));
                break;
            case R.id.auth_result_reauth:
                FirstCertificationActivity.start(this);
                // Closing this screen after starting re-verification means Back does not return to
                // the failed result.
                finish();
                break;
            default:
                break;
        }
    }

}
