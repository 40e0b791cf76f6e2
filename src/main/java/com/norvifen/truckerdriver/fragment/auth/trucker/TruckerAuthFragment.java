/*
 * Gathers the personal step of authentication: photos of the ID card front and back, the driver
 * license and the qualification certificate. Setup loads each existing photo from the current
 * user, sets the matching tag on the shared AuthUtils, and in verify mode shows a prompt on each
 * empty slot. Returned captures go through onActivityResult and truckerChecking, which uploads the
 * bean and marks the slot on success. Confirm submits nothing itself: once checkTruckerPer passes
 * it calls the host's change(false).
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;
import com.norvifen.truckerdriver.util.auth.AuthUtils;
import com.norvifen.truckerdriver.widget.AuthPhotoTextViewNew;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKUser;

import java.util.concurrent.TimeUnit;

public class TruckerAuthFragment  extends NewBaseFragment{
    public static final String TAG = "TruckerAuthFragment";
    private AuthPhotoTextViewNew aptvnSfzzm;
    private AuthPhotoTextViewNew aptvnSfzbm;
    private AuthPhotoTextViewNew aptvnJsz;
    private AuthPhotoTextViewNew aptvnCyzgz;
    private Button btnConfirm;
    private IChangeState iChangeState;
    private AuthUtils authUtils;
    /**
     * When true, every empty photo slot shows its prompt text during setup.
     */
    private boolean verfiy;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement IChangeState, or this cast throws ClassCastException on
        // attach.
        iChangeState = (IChangeState) context;
    }

    /**
     * initView reads the flag from these arguments under "VERFIY", so the fragment should be
     * created here.
     */
    public static TruckerAuthFragment newInstance(boolean verfiy){
        TruckerAuthFragment fragment = new TruckerAuthFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("VERFIY", verfiy);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView() {
        getToolbar().setVisibility(View.GONE);
        setContentView(R.layout.fragment_trucker_auth);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        aptvnSfzzm = view.findViewById(R.id.aptvn_sfzzm);
        aptvnSfzbm = view.findViewById(R.id.aptvn_sfzbm);
        aptvnJsz = view.findViewById(R.id.aptvn_jsz);
        aptvnCyzgz = view.findViewById(R.id.aptvn_cyzgz);
        btnConfirm = view.findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        verfiy = getArguments().getBoolean("VERFIY", false);
        // Same shared AuthUtils instance the vehicle step uses, so tags set here stay set across
        // the steps.
        authUtils = AuthUtils.ins().setmContext(getActivity());
        // Starts the timing that the vehicle step's confirm later ends with sFirstAuthEndT.
        AuthBuriedPoint.ins().initFirstAuthStartT();
        // throttleFirst lets through the first click in each one-second window and drops the rest,
        // so quick repeat taps cannot call change twice.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if(authUtils.checkTruckerPer()){
                        iChangeState.change(false);
                    }
                });
        initData();
    }

    private void initData(){
        aptvnSfzzm.setAuthInfo(R.drawable.bg_auth_sfzzm, R.string.shooting_id_card_front_t, (NewBaseActivity) getActivity());
        aptvnSfzbm.setAuthInfo(R.drawable.bg_auth_sfzbm, R.string.shooting_id_card_back_t, (NewBaseActivity) getActivity());
        aptvnJsz.setAuthInfo(R.drawable.bg_auth_jsz, R.string.shooting_driver_license_f_t, (NewBaseActivity) getActivity());
        aptvnCyzgz.setAuthInfo(R.drawable.bg_auth_cyzgz, R.string.shooting_qualification_certificate_t_sel, (NewBaseActivity) getActivity());
        initPersonValue();
    }

    /**
     * Each of the four slots follows the same pattern: show the saved photo and set its tag, or
     * prompt in verify mode when the URL is empty.
     */
    private void initPersonValue(){
        TKUser trucker = TKUser.getCurrentUser();
        String idCardFrontPic = trucker.getIdCardFrontPic();
        if(!TextUtils.isEmpty(idCardFrontPic)){
            aptvnSfzzm.setImageUrl(idCardFrontPic);
            authUtils.setSfzzmTag(true);
        }else{
            if(verfiy){
                aptvnSfzzm.showPicTips(getResources().getString(R.string.shooting_id_card_front_t));
            }
        }
        String idCardBackPic = trucker.getIdCardBackPic();
        if(!TextUtils.isEmpty(idCardBackPic)) {
            aptvnSfzbm.setImageUrl(idCardBackPic);
            authUtils.setSfzbmTag(true);
        }else{
            if(verfiy){
                aptvnSfzbm.showPicTips(getResources().getString(R.string.shooting_id_card_back_t));
            }
        }
        String driverLicensePic = trucker.getDriverLicensePic();
        if(!TextUtils.isEmpty(driverLicensePic)) {
            aptvnJsz.setImageUrl(driverLicensePic);
            authUtils.setJszTag(true);
        }else{
            if(verfiy){
                aptvnJsz.showPicTips(getResources().getString(R.string.shooting_driver_license_f_t));
            }
        }
        String qualificationPic = trucker.getQualificationPic();
        if(!TextUtils.isEmpty(qualificationPic)) {
            aptvnCyzgz.setImageUrl(qualificationPic);
            authUtils.setCyzgzTag(true);
        }else{
            if(verfiy){
                aptvnCyzgz.showPicTips(getResources().getString(R.string.shooting_qualification_certificate_t_sel));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored.
        if(resultCode != Activity.RESULT_OK)
            return;
        if (data != null) {
            TKAuthRequestBean bean = data.getParcelableExtra("select_result");
            // Request codes are matched to slots in order, and the slot's index (1, 2, 6 or 18) is
            // passed to setPerfectTag on success.
            if (aptvnSfzzm != null && requestCode == aptvnSfzzm.getRequestCode()) {
                truckerChecking(aptvnSfzzm, 1, bean);
            } else if (aptvnSfzbm != null && requestCode == aptvnSfzbm.getRequestCode()) {
                truckerChecking(aptvnSfzbm, 2, bean);
            } else if (aptvnJsz != null && requestCode == aptvnJsz.getRequestCode()) {
                truckerChecking(aptvnJsz, 6, bean);
            } else if (aptvnCyzgz != null && requestCode == aptvnCyzgz.getRequestCode()) {
                truckerChecking(aptvnCyzgz, 18, bean);
            }
        }
    }

    private void truckerChecking(AuthPhotoTextViewNew aptvn, int index, TKAuthRequestBean bean){
        // Sends the bean with type "0". On success it marks the index, then updates the views and
        // hides the loading dialog inside runOnUiThread so they change on the main thread.
        authUtils.authRequest(bean, "0", new ICallback() {
            @Override
            public void onSuccess() {
                authUtils.setPerfectTag(index);

                getActivity().runOnUiThread(() -> {
                    aptvn.setImageUrl(bean.getUrl());
                    aptvn.setTextColor(R.color.color_3A3A3A);
                    ((NewBaseActivity) getActivity()).hideLoadingDialog();
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls destory on the shared AuthUtils when this fragment is destroyed; the vehicle
        // fragment has no matching call.
        authUtils.destory();
    }
}
