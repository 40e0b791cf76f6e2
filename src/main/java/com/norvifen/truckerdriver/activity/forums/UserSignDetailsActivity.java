/*
 * Shows a user's signature in an EditText and, when opened for the user's own profile, lets it be
 * edited and saved through TKUser. startActivity packs the ownership flag and the existing text
 * into the intent. onCreate reads them through getIntentData, which also locks the field for other
 * users. The save action appears only for the owner.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * title: 修改个人签名
 * <p/>
 */
public class UserSignDetailsActivity extends NewBaseActivity {

    public static String KEY_SIGNINFO = "key_signinfo";
    public static String KEY_ONESELF = "key_oneself";
    private EditText mTvSignDetails;

    private String mSignInfo;
    private boolean isOneself = false;

    public static void startActivity(Context context, boolean oneself, String signInfo) {
        Intent intent = new Intent(context, UserSignDetailsActivity.class);
        intent.putExtra(KEY_ONESELF, oneself);
        intent.putExtra(KEY_SIGNINFO, signInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_user_sign_details);
        getIntentData();
        // The title, and whether the right-hand save text is shown at all, depend on isOneself;
        // for other users the right text is empty.
        String title = getString(isOneself ? R.string.userInfo_owner_sign_details_title_send : R.string.userInfo_owner_sign_details_title);
        getToolbar()
                .setCenterText(title)
                .setRightText(isOneself ? getString(R.string.userInfo_owner_sign_details_save):"",view -> onRightTitleClick());
    }

    /**
     * Requires mTvSignDetails to be bound already. A null intent returns early, leaving isOneself
     * false and the field empty.
     */
    public void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        isOneself = intent.getBooleanExtra(KEY_ONESELF, false);
        mSignInfo = intent.getStringExtra(KEY_SIGNINFO);
        mTvSignDetails.setText(mSignInfo);
        // Removing the key listener makes the EditText read-only when viewing someone else's
        // signature.
        if (!isOneself)
            mTvSignDetails.setKeyListener(null);
    }
    public void onRightTitleClick() {
        showLoadingDialog();
        TKUser tkUser = TKUser.getCurrentUser();
        // The text is trimmed before being stored, so surrounding spaces are never saved.
        tkUser.setSignature(mTvSignDetails.getText().toString().trim());
        Utils.hideSoftwaredisk(this);
        tkUser.saveSignature(new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser tkUser) {
                showToast(R.string.signature_success);
                hideLoadingDialog();
                finish();
            }

            @Override
            public void onFail(String s) {
                // On failure the screen stays open with the server message appended to the toast,
                // so the user can retry; only success finishes.
                showToast(getString(R.string.signature_fail) + s);
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void findViews() {
        mTvSignDetails = (EditText) findViewById(R.id.edt_sign_details);
    }

    @Override
    public void initViews() {

    }
}
