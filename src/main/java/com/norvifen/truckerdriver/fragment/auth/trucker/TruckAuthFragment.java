/*
 * Gathers the vehicle step of authentication: photos of the vehicle license front and back and the
 * road transport permit, plus an axle count and a total mass limit chosen from grid dialogs. Setup
 * fills each photo slot and value from the current user, sets a tag on the shared AuthUtils for
 * every photo already uploaded and, in verify mode, shows a prompt on each empty slot. A captured
 * photo comes back through onActivityResult, is sent by truckerChecking, and only on success is
 * marked and shown. Confirm needs both AuthUtils' photo check and checkInfo, then submits the
 * weight and axles. After the user taps the success dialog's button, it posts refresh events and
 * finishes the host activity.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.AuthFinishEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshDriverTruck;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserCenterEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;
import com.norvifen.truckerdriver.util.auth.AuthUtils;
import com.norvifen.truckerdriver.utils.OCRUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.camera.CaptureConfirmUtils;
import com.norvifen.truckerdriver.widget.AuthPhotoTextViewNew;
import com.norvifen.truckerdriver.widget.AuthTextEditView;
import com.norvifen.truckerdriver.widget.dialog.GridChooseDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.auth.TruckAuthDialogUtil;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKUser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TruckAuthFragment extends NewBaseFragment implements View.OnClickListener {
    /**
     * Both arrays are read from resources when the fragment object is constructed, so
     * TApplication.getInstance() must already be set up by then.
     */
    private String[] mTruckAxleArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_axle);
    private String[] mTruckLoadArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_load);
    private AuthTextEditView mTruckAxle;
    private AuthTextEditView mTruckWeight;
    /**
     * Stores the chosen grid value times 1000, so picking "49" stores 49000. It stays 0 until a
     * load is known, which checkInfo rejects.
     */
    private int mWeight;
    private AuthPhotoTextViewNew aptvnXszF;
    private AuthPhotoTextViewNew aptvnXszB;
    private AuthPhotoTextViewNew aptvnDlysz;
    private Button btnConfirm;
    private TextView tvBack;
    private IChangeState iChangeState;
    private AuthUtils authUtils;
    /**
     * When true, every empty photo slot shows its prompt text during setup.
     */
    private boolean verfiy;
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    /**
     * Time of the last accepted click; onClick drops any click within FAST_CLICK_DELAY_TIME ms of
     * it.
     */
    private long lastClickTime = 0;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement IChangeState, or this cast throws ClassCastException on
        // attach.
        iChangeState = (IChangeState) context;
    }

    /**
     * initView reads the flag back from these arguments under the same "VERFIY" key, so instances
     * should be built here.
     */
    public static TruckAuthFragment newInstance(boolean verfiy) {
        TruckAuthFragment fragment = new TruckAuthFragment();
        Bundle args = new Bundle();
        args.putBoolean("VERFIY", verfiy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initContentView() {
        getToolbar().setVisibility(View.GONE);
        setContentView(R.layout.fragment_truck_auth);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        aptvnXszF = view.findViewById(R.id.aptvn_xsz_front);
        aptvnXszB = view.findViewById(R.id.aptvn_xsz_back);
        aptvnDlysz = view.findViewById(R.id.aptvn_dlysz);
        mTruckAxle = view.findViewById(R.id.auth_driver_truck_axle);
        mTruckWeight = view.findViewById(R.id.auth_driver_truck_weight);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvBack = view.findViewById(R.id.tv_back);

        mTruckAxle.setOnClickListener(this);
        mTruckWeight.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        verfiy = getArguments().getBoolean("VERFIY", false);
        // AuthUtils.ins() hands back a shared instance. The photo tags set during setup and after
        // uploads are what checkTruckPer later inspects.
        authUtils = AuthUtils.ins().setmContext(getActivity());
        mTruckWeight.setInputInfo("总质量限值", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A)
                .setEnbleInput(false);
        mTruckAxle.setInputInfo("车辆轴数", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A)
                .setEnbleInput(false);
        // initData runs first so the photo slots are set before uploadUserInfo opens the summary
        // dialog.
        initData();
        uploadUserInfo();
    }

    private void uploadUserInfo(){
        TKUser user = AVUser.getCurrentUser();
        // The saved load uses the same scale as mWeight, and the field shows it after integer
        // division by 1000: 49000 and 49500 both show "49".
        if (user.getTruckLoad() > 0) {
            mTruckWeight.setShowUnit(true).setUnit(R.string.act_send_weight_unit)
                    .setUnitColor(R.color.color1).setEtContent(String.valueOf(user.getTruckLoad() / 1000));
            mWeight = user.getTruckLoad();
        }
        // Integer.parseInt throws NumberFormatException if the stored shaft number is not a whole
        // number.
        if (!TextUtils.isEmpty(user.getShaftNumber()) && Integer.parseInt(user.getShaftNumber()) > 0) {
            mTruckAxle.setShowUnit(true).setUnit(R.string.trcuk_axle_unit)
                    .setUnitColor(R.color.color1).setEtContent(user.getShaftNumber());
        }
        // Shows the summary dialog with the weight divided by 1000 and the axle count, or 0 when
        // the axle field is empty. Each grid pick calls it again with the newest values.
        TruckAuthDialogUtil.ins().showDialog(getActivity(), mWeight / 1000, TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
    }

    private void initData() {
        aptvnXszF.setAuthInfo(R.drawable.bg_auth_xszzm, R.string.shooting_drivering_license_f, (NewBaseActivity) getActivity());
        aptvnXszB.setAuthInfo(R.drawable.bg_auth_xszbm, R.string.shooting_drivering_license_b, (NewBaseActivity) getActivity());
        aptvnDlysz.setAuthInfo(R.drawable.bg_auth_dlysz, R.string.shooting_road_transport_permit_t, (NewBaseActivity) getActivity());
        initTruckerValue();
    }

    private void initTruckerValue() {
        TKUser trucker = TKUser.getCurrentUser();
        String truckLicensePic = trucker.getTruckLicensePic();
        if (!TextUtils.isEmpty(truckLicensePic)) {
            aptvnXszF.setImageUrl(truckLicensePic);
            authUtils.setXszzmTag(true);
        } else {
            if (verfiy) {
                aptvnXszF.showPicTips(getResources().getString(R.string.shooting_drivering_license_f));
            }
        }
        String truckBackPic = trucker.getTruckBackPic();
        if (!TextUtils.isEmpty(truckBackPic)) {
            aptvnXszB.setImageUrl(truckBackPic);
            authUtils.setXszbmTag(true);
        } else {
            if (verfiy) {
                aptvnXszB.showPicTips(getResources().getString(R.string.shooting_drivering_license_b));
            }
        }
        String roadMsgPic = trucker.getRoadMsgPic();
        if (!TextUtils.isEmpty(roadMsgPic)) {
            aptvnDlysz.setImageUrl(roadMsgPic);
            authUtils.setDlyszTag(true);
        } else {
            if (verfiy) {
                aptvnDlysz.showPicTips(getResources().getString(R.string.shooting_road_transport_permit_t));
            }
        }
        // The permit slot's type comes from the trailer plate number, and it is recomputed when a
        // new license front is captured.
        aptvnDlysz.setTransportLicenseType(CaptureConfirmUtils.ins().getTrabsportLicenseType(trucker.getTrailerPlateNumber()));
    }

    private void showTruckAxleDlg() {
        final GridChooseDialog d = new GridChooseDialog(getActivity(), 3);
        List<String> list = new ArrayList<>(Arrays.asList(mTruckAxleArray));
        d.setDatas(list.toArray(new String[list.size()]), false);
        d.setTitle(R.string.please_select_truck_axle2);
        d.setOnItemClickListener((parent, view, position, id) -> {
            // The chosen text goes into the axle field unchanged and is later submitted as that
            // string.
            String res = list.get(position);
            mTruckAxle.setShowUnit(true).setUnit(R.string.trcuk_axle_unit).setUnitColor(R.color.color1).setEtContent(res);
            d.dismiss();
            TruckAuthDialogUtil.ins().showDialog(getActivity(), mWeight/1000, TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
        });
        d.show();
    }

    private void showTruckLoad() {
        final GridChooseDialog d = new GridChooseDialog(getActivity(), 3);
        List<String> list = new ArrayList<>(Arrays.asList(mTruckLoadArray));
        d.setDatas(list.toArray(new String[list.size()]), true);
        d.setTitle(R.string.please_select_truck_load2);
        d.setOnItemClickListener((parent, view, position, id) -> {
            mTruckWeight.setShowUnit(true).setUnit(R.string.act_send_weight_unit).setUnitColor(R.color.color1)
                    .setEtContent(list.get(position));
            // Integer.valueOf needs every load entry to be a whole-number string. Picking "49"
            // gives i = 49 and mWeight = 49000.
            int i = Integer.valueOf(list.get(position));
            mWeight = i * 1000;
            d.dismiss();
            TruckAuthDialogUtil.ins().showDialog(getActivity(), mWeight/1000, TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
        });
        d.show();
    }

    @Override
    public void onClick(View v) {
        // Simple debounce shared by all four clickable views: a second tap within one second on
        // any of them is ignored.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.tv_back:
                if (null == iChangeState) {
                    return;
                }
                // Passes true to the host, while the personal step's confirm passes false.
                iChangeState.change(true);
                break;

            case R.id.auth_driver_truck_axle:
                showTruckAxleDlg();
                break;

            case R.id.auth_driver_truck_weight:
                showTruckLoad();
                break;

            case R.id.btn_confirm:
                // Because of short-circuiting, checkInfo and its toasts run only when the photo
                // check passes.
                if (authUtils.checkTruckPer() && checkInfo()) {
                    AuthBuriedPoint.ins().sFirstAuthEndT(getActivity());
                    // Sends the scaled weight as text (for example "49000") and the axle field
                    // text. The callback runs only after a successful commit.
                    authUtils.authRequestCommit(this, "1", mWeight+"", mTruckAxle.getEtContent(), () -> {
                        EventBus.getDefault().post(new RefreshUserCenterEvent());
                        NoTitleDialog dialog = new NoTitleDialog(getActivity());
                        // Refresh events and finishing the activity wait for the user to tap the
                        // dialog button, not just for the commit to succeed.
                        dialog.setMessage(getString(R.string.commit_suc_tips)).setBtnKonwTextColor(R.color.trucker_red).setBtnKnow(R.string.i_know, (dialog1, which) -> {
                            UserUtils.setUserInfoChanged(true);
                            EventBus.getDefault().post(new RefreshDriverTruck());
                            EventBus.getDefault().post(new AuthFinishEvent());
                            confirmInfo();
                        }).show();
                    });
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast is shown. The weight
     * is checked both as a number and as field text.
     */
    private boolean checkInfo() {
        return isValid(mWeight <= 0, R.string.please_select_truck_load2)
                && isValid(StringUtils.isBlank(mTruckWeight.getEtContent()), R.string.please_select_truck_load2)
                && isValid(StringUtils.isBlank(mTruckAxle.getEtContent()), R.string.please_select_truck_axle2);
    }

    private boolean isValid(boolean failCondition, int resTipId) {
        return isValid(failCondition, getString(resTipId));
    }

    /**
     * Returns true when failCondition is false; otherwise it shows msg and returns false.
     */
    private boolean isValid(boolean failCondition, String msg) {
        if (failCondition) {
            showToast(msg);
        }
        return !failCondition;
    }

    private void confirmInfo() {
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored.
        if(resultCode != Activity.RESULT_OK)
            return;
        // The OCR client is initialized before any returned result is handled.
        OCRUtils.initHttpApiClient();
        if (data != null) {
            // The captured data arrives under the "select_result" extra. The request code decides
            // which slot it belongs to and which index is passed on.
            TKAuthRequestBean bean = data.getParcelableExtra("select_result");
            if (aptvnXszF != null && requestCode == aptvnXszF.getRequestCode()) {
                truckerChecking(aptvnXszF, 4, bean);
                aptvnDlysz.setTransportLicenseType(CaptureConfirmUtils.ins().getTrabsportLicenseType(bean.getTrailerPlateNumber()));
            } else if (aptvnXszB != null && requestCode == aptvnXszB.getRequestCode()) {
                truckerChecking(aptvnXszB, 5, bean);
            } else if (aptvnDlysz != null && requestCode == aptvnDlysz.getRequestCode()) {
                truckerChecking(aptvnDlysz, 10, bean);
            }
        }
    }

    private void truckerChecking(AuthPhotoTextViewNew aptvn, int index, TKAuthRequestBean bean) {
        // Sends the bean with type "0". On success it marks the slot's index on AuthUtils, then
        // updates the image, text color and loading dialog inside runOnUiThread, so the views
        // change on the main thread whatever thread calls back.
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
}
