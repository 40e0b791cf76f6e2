/*
 * Shows the current driver's verification details, read-only. initViews fills the four photo slots
 * with image URLs and the four text rows with the name and document numbers, all from
 * TKUser.getCurrentUser(), with input turned off. It then asks TKUser.getUserIdCard for the ID
 * number and, on success, overwrites the ID row with it.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.AuthPhotoTextView;
import com.norvifen.truckerdriver.widget.AuthTextEditView;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * 司机认证信息详情
 */

public class DriverAuthPersonActivity extends NewBaseActivity {

    private AuthTextEditView mTvDriverName;
    private AuthTextEditView mTvDriverIdCardNum;
    private AuthTextEditView mTvDriverLiscenseNum;
    private AuthTextEditView mTvQualificationNum;

    private AuthPhotoTextView mIvIdCardFace;
    private AuthPhotoTextView mIvIdCardBack;
    private AuthPhotoTextView mIvDriverLiscense;
    private AuthPhotoTextView mIvQualificationPic;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DriverAuthPersonActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_auth_driver_person_details);

        getToolbar().setCenterText(getString(R.string.trucker_auth_title))
                .leftBack(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

    }

    @Override
    public void findViews() {
        mTvDriverName = (AuthTextEditView) findViewById(R.id.driver_name);
        mTvDriverIdCardNum = (AuthTextEditView) findViewById(R.id.driver_id_number);
        mTvDriverLiscenseNum = (AuthTextEditView) findViewById(R.id.driver_liscense_num);
        mTvQualificationNum = (AuthTextEditView) findViewById(R.id.driver_qualification_number);

        mIvIdCardFace = (AuthPhotoTextView) findViewById(R.id.iv_id_card_face);
        mIvIdCardBack = (AuthPhotoTextView) findViewById(R.id.iv_id_card_back);
        mIvDriverLiscense = (AuthPhotoTextView) findViewById(R.id.driver_liscense);
        mIvQualificationPic = (AuthPhotoTextView) findViewById(R.id.qualification_pic);

    }

    @Override
    public void initViews() {

        TKUser currentUser = TKUser.getCurrentUser();

        // Each photo slot is first given the default camera drawable and a label. The calls below
        // set each slot again with a label and image URL; for the qualification slot that second
        // call replaces the auth_hand_id_card label with auth_qualification_pic.
        mIvIdCardFace.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_front_pic, this);
        mIvIdCardBack.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_back_pic, this);
        mIvDriverLiscense.setAuthInfo(R.drawable.bg_camera_default, R.string.shooting_driver_license_f_t, this);
        mIvQualificationPic.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_hand_id_card, this);

        mIvIdCardFace.setAuthInfo(R.string.auth_id_card_front_pic, this).setImageUrl(currentUser.getIdCardFrontPic());
        mIvIdCardBack.setAuthInfo(R.string.auth_id_card_back_pic, this).setImageUrl(currentUser.getIdCardBackPic());
        mIvDriverLiscense.setAuthInfo(R.string.shooting_driver_license_f_t, this).setImageUrl(currentUser.getDriverLicensePic());
        mIvQualificationPic.setAuthInfo(R.string.auth_qualification_pic, this).setImageUrl(currentUser.getQualificationPic());

        // Each row is labelled, has input turned off and is filled from the current user, so the
        // screen can only be viewed here.
        mTvDriverName.setInputInfo("姓名", false)
                .setToRightGone(true)
                .setEnbleInput(false)
                .setEtContent(currentUser.getName());
        mTvDriverIdCardNum.setInputInfo("身份证号", false)
                .setToRightGone(true)
                .setEnbleInput(false)
                .setEtContent(currentUser.getIdCardNumber());
        mTvDriverLiscenseNum.setInputInfo("驾驶证号", false)
                .setToRightGone(true)
                .setEnbleInput(false)
                .setEtContent(currentUser.getDriverNumber());
        mTvQualificationNum.setInputInfo("从业资格证号", false)
                .setToRightGone(true)
                .setEnbleInput(false)
                .setEtContent(currentUser.getQualificationNumber());

        // With no qualification photo URL, whether null or empty, the camera icon on that slot is
        // hidden.
        if (TextUtils.isEmpty(currentUser.getQualificationPic())){
            mIvQualificationPic.showIconCamera(false);
        }

        // The ID number shown from the current user stays until this call succeeds and replaces
        // it; on failure it is kept and the message is shown as a long toast.
        TKUser.getUserIdCard(new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser tkUser) {
                mTvDriverIdCardNum.setEtContent(tkUser.getIdCardNumber());
            }

            @Override
            public void onFail(String s) {
                ToastUtils.getInstance().showLongToast(s);
            }
        });
    }
}
