/*
 * Collects a driver's truck details for verification: three document photos, the trailer plate,
 * the load and axle count, the plate colour and the energy type. When a truck comes in through the
 * intent, its stored values pre-fill the form; without one, the form starts empty. Each photo
 * returned from capture is uploaded at once as a partial submission (complete "0"). The confirm
 * button sends the selected fields as a complete submission ("1") after local checks. Every server
 * response updates truckId, so later requests refer to the same truck. Plate entry goes through a
 * popup plate keyboard, and a connectivity receiver hides the loading dialog when the network is
 * lost.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.SelectTruckColorAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshDriverTruck;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserCenterEvent;
import com.norvifen.truckerdriver.receiver.NetWorkReceiver;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.camera.CaptureConfirmUtils;
import com.norvifen.truckerdriver.widget.AuthPhotoTextViewNew;
import com.norvifen.truckerdriver.widget.AuthTextEditView;
import com.norvifen.truckerdriver.widget.dialog.GridChooseDialog;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.PlateListInfoDialog;
import com.norvifen.truckerdriver.widget.dialog.auth.TruckAuthDialogUtil;
import com.parkingwang.keyboard.OnInputChangedListener;
import com.parkingwang.keyboard.PopupKeyboard;
import com.parkingwang.keyboard.view.InputView;
import com.jalvalor.sdk.TKAuthRequest;
import com.jalvalor.sdk.TKAuthRequestBean;
import com.jalvalor.sdk.TKPlateColorType;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKResultCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddTrukcInfoActivity extends NewBaseActivity {

    /**
     * Intent key for the serialized TKTruck read in initViews; when it is absent, initTruckerValue
     * takes its empty-form path.
     */
    public static final String KEY_TRUCKER = "KEY_TRUCKER";
    public static final String KEY_GRAB = "KEY_GRAB";
    public static final String KEY_GRAB_ROUTE_ID = "KEY_GRAB_ROUTE_ID";
    /**
     * Choice lists for the axle and load pickers, loaded from application resources when the
     * activity is constructed; showTruckLoad parses load entries as integers.
     */
    private String[] mTruckAxleArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_axle);
    private String[] mTruckLoadArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_load);

    private AuthPhotoTextViewNew aptvnXszF;
    private AuthPhotoTextViewNew aptvnXszB;
    private AuthPhotoTextViewNew aptvnDlysz;

    private AuthTextEditView mTruckWeight, mTruckAxle;
    private TextView btnConfirm;
    private RelativeLayout mRlPlateInput;
    private TextView mTvPlateInput;
    private InputView mPlateInput;
    private PopupKeyboard mPopupKeyboard;
    private TextView tvRejectReason;
    private RelativeLayout relativeLayout;
    /**
     * Photo-completion flags for the licence front, the licence back and the road transport
     * permit. Each is set when the loaded truck already has that picture or when its upload
     * succeeds, and checkoutPerfect needs all three.
     */
    private boolean xszzmTag, xszbmTag, dlyszTag;
    /**
     * Stored load, which is 1000 times the chosen picker entry or the raw value from the server
     * truck; 0 means nothing has been chosen, and checkInfo rejects it.
     */
    private int mWeight;
    private AuthTextEditView mTruckEnergyType, mTruckPlateColor;

    /**
     * Truck passed in by start(); it is null when the activity is opened through startStr or
     * without the extra.
     */
    private TKTruck tkTruck;
    /**
     * Current plate text. It is "unknown" when no plate is known, is updated on every keystroke of
     * the plate keyboard, and is sent with each photo upload and with the final submission.
     */
    private String trailerPlateNumber;
    /**
     * Server id of the truck being edited. It is an empty string until a truck is loaded or a
     * submission response returns one.
     */
    private String truckId;
    /**
     * plateColor and energyType hold the English codes (getEnName) sent to the server, while the
     * visible fields show the Chinese names.
     */
    private String plateColor;
    private String energyType;
    private boolean grab;
    private NetWorkReceiver mNetWorkReceiver;
    /**
     * Set by the network listener: true while the receiver reports non-null network info.
     */
    private boolean isNetWorkInfo;
    /**
     * Parallel lists: index i of the display names matches index i of the codes, so one dialog
     * position selects both.
     */
    private List<String> plateEnergyList = new ArrayList<>();
    private List<String> plateEnNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_add_trukc_info);
        getToolbar().setCenterText(getResources().getString(R.string.auth_add_truck));
    }

    @Override
    public void findViews() {
        aptvnXszF = (AuthPhotoTextViewNew) findViewById(R.id.aptvn_xsz_front);
        aptvnXszB = (AuthPhotoTextViewNew) findViewById(R.id.aptvn_xsz_back);
        aptvnDlysz = (AuthPhotoTextViewNew) findViewById(R.id.aptvn_dlysz);
        mTruckAxle = (AuthTextEditView) findViewById(R.id.auth_driver_truck_axle);
        mTruckWeight = (AuthTextEditView) findViewById(R.id.auth_driver_truck_weight);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        mRlPlateInput = (RelativeLayout) findViewById(R.id.tl_plate_input);
        mPlateInput = (InputView) findViewById(R.id.inputview);
        mTvPlateInput = (TextView) findViewById(R.id.tv_plate_input);
        tvRejectReason = (TextView) findViewById(R.id.tv_reject_reason);
        mTruckPlateColor = (AuthTextEditView) findViewById(R.id.auth_truck_plate_color);
        mTruckEnergyType = (AuthTextEditView) findViewById(R.id.auth_truck_energy_type);

        relativeLayout = (RelativeLayout) findViewById(R.id.ll_reject_reason);

        // Wires the click streams once the views are bound, so each handler can refer to the
        // fields found above.
        dealViewClick();
    }

    private void dealViewClick() {
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap opens one dialog. Each picker closes the plate keyboard first.
        RxView.clicks(mTruckAxle).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mPopupKeyboard.isShown()){
                mPopupKeyboard.dismiss(this);
            }
            showTruckAxleDlg();
        });
        RxView.clicks(mTruckWeight).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mPopupKeyboard.isShown()){
                mPopupKeyboard.dismiss(this);
            }
            showTruckLoad();
        });
        RxView.clicks(mTruckPlateColor).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mPopupKeyboard.isShown()){
                mPopupKeyboard.dismiss(this);
            }
            showTruckColorDlg();
        });
        RxView.clicks(mTruckEnergyType).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (mPopupKeyboard.isShown()){
                mPopupKeyboard.dismiss(this);
            }
            showTruckEnergyTypeDlg();
        });
        // Photo checks run before field checks, and && short-circuits, so only the first failing
        // rule shows its toast and nothing is sent.
        RxView.clicks(btnConfirm).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if (checkoutPerfect() && checkInfo()) {
                TKAuthRequest tkAuthRequest = new TKAuthRequest();
                tkAuthRequest.setComplete("1");
                // Sends the scaled value: picking "18" stored 18000, which goes out as "18000".
                tkAuthRequest.setTruckLoad(mWeight + "");
                tkAuthRequest.setShaftNumber(mTruckAxle.getEtContent());
                tkAuthRequest.setTruckId(truckId);
                tkAuthRequest.setPlateColor(plateColor);
                tkAuthRequest.setEnergyType(energyType);
                tkAuthRequest.setInputPlateNum(trailerPlateNumber);
                // On success this posts a user-center refresh, then shows a one-button dialog.
                // Tapping that button marks user info as changed, posts RefreshDriverTruck and
                // finishes the activity.
                authRequestNew(tkAuthRequest, () -> {
                    EventBus.getDefault().post(new RefreshUserCenterEvent());
                    NoTitleDialog noTitleDialog = new NoTitleDialog(this);
                    noTitleDialog.setMessage(getString(R.string.commit_suc_tips)).setBtnKonwTextColor(R.color.trucker_red).setBtnKnow(R.string.i_know, (dialogInterface, i) -> {
                        UserUtils.setUserInfoChanged(true);
                        EventBus.getDefault().post(new RefreshDriverTruck());
                        noTitleDialog.dismiss();
                        confirmInfo();
                    }).show();
                });
            }
        });

        // The plate row and its hint text both open the plate keyboard, so a tap on either area
        // works.
        RxView.clicks(mRlPlateInput).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            showPlateInput();
        });

        RxView.clicks(mTvPlateInput).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            showPlateInput();
        });
    }

    @Override
    public void initViews() {
        CaptureConfirmUtils.ins().intiPicCount();
        tkTruck = (TKTruck) getIntent().getSerializableExtra(KEY_TRUCKER);
        // True only when the activity was started through startStr.
        grab = getIntent().getBooleanExtra(KEY_GRAB, false);
        // The four selector fields are made non-editable, so they act as tap targets that open the
        // picker dialogs from dealViewClick.
        mTruckWeight.setInputInfo("总质量限值", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A).setEnbleInput(false);
        mTruckAxle.setInputInfo("车辆轴数", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A).setEnbleInput(false);
        mTruckPlateColor.setInputInfo("车牌颜色", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A).setEnbleInput(false);
        mTruckEnergyType.setInputInfo("能源类型", false).setColorFix(R.color.color_888888, R.color.color_3A3A3A).setEnbleInput(false);
        initData();
        mNetWorkReceiver = new NetWorkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, which pairs the two calls over the
        // activity's lifetime.
        registerReceiver(mNetWorkReceiver, intentFilter);
        // A null networkInfo means connectivity was lost. Hiding the loading dialog then keeps a
        // pending request's spinner from staying on screen.
        mNetWorkReceiver.setOnCheckNetWorkListener(networkInfo -> {
            isNetWorkInfo = null != networkInfo;
            if(null == networkInfo){
                hideLoadingDialog();
            }
        });
        setPlateInput();
    }

    /**
     * Hides the system soft keyboard first, so it and the plate keyboard don't overlap. An empty
     * plate focuses the first field; otherwise the current number is applied again before the
     * keyboard view is made visible.
     */
    private void showPlateInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if(null != getCurrentFocus()){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }

        if (StringUtils.isBlank(mPlateInput.getNumber())) {
            mPlateInput.performFirstFieldView();
        } else {
            mPlateInput.updateNumber(mPlateInput.getNumber());
        }

        mPopupKeyboard.getKeyboardView().setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the popup plate keyboard to the InputView and mirrors every edit into
     * trailerPlateNumber.
     */
    private void setPlateInput() {
        mPopupKeyboard = new PopupKeyboard(this);
        // 附加到安全键盘
        mPopupKeyboard.attach(mPlateInput, this);
        // 打开输入内容变化监听
        mPopupKeyboard.getController().setDebugEnabled(true);
        mPopupKeyboard.getController().addOnInputChangedListener(new OnInputChangedListener() {
            @Override
            public void onChanged(String number, boolean isCompleted) {
                // The hint text shows only while the number is blank. Partial plates are stored
                // too, and checkInfo later validates them with RegexUtils.isPlateNumber.
                mTvPlateInput.setVisibility(StringUtils.isBlank(number) ? View.VISIBLE : View.GONE);
                trailerPlateNumber = number;

                // A finished plate closes the keyboard without an extra tap; onCompleted does the
                // same for auto-completion.
                if (isCompleted) {
                    mPopupKeyboard.dismiss(AddTrukcInfoActivity.this);
                }
            }

            @Override
            public void onCompleted(String number, boolean isAutoCompleted) {
                trailerPlateNumber = number;
                mPopupKeyboard.dismiss(AddTrukcInfoActivity.this);
            }
        });
    }

    private void initData() {
        // Binds each photo widget to its placeholder and prompt text with this activity.
        // onActivityResult later tells their results apart by each widget's getRequestCode.
        aptvnXszF.setAuthInfo(R.drawable.bg_auth_xszzm, R.string.shooting_drivering_license_f, this);
        aptvnXszB.setAuthInfo(R.drawable.bg_auth_xszbm, R.string.shooting_drivering_license_b, this);
        aptvnDlysz.setAuthInfo(R.drawable.bg_auth_dlysz, R.string.shooting_road_transport_permit_t, this);
        initTruckerValue();
    }

    /**
     * Builds the plate-colour list dialog but shows it only after the server returns a non-empty
     * list. An empty or null list just hides the loading dialog, and nothing appears.
     */
    private void showTruckColorDlg(){

        PlateListInfoDialog dataListDialog = new PlateListInfoDialog(this);
        RecyclerView recyclerView = dataListDialog.getRecyclerView();
        SelectTruckColorAdapter mSelectTruckColorAdapter = new SelectTruckColorAdapter(R.layout.layout_select_truck_color_item, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSelectTruckColorAdapter.bindToRecyclerView(recyclerView);
        dataListDialog.setTvTitle("请选择车牌颜色");
        dataListDialog.setCanceledOnTouchOutside(true);
        mSelectTruckColorAdapter.setOnItemClickListener((adapter, view, position) -> {
            TKPlateColorType type = mSelectTruckColorAdapter.getItem(position);
            if(null != type){
                dataListDialog.dismiss();
                // The English code is kept for the request and the Chinese name is displayed.
                plateColor = type.getEnName();
                mTruckPlateColor.setEtContent(type.getChnName());
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // Limits the list to a third of the display height; for example, a 1920-pixel-tall display
        // gives 640.
        layoutParams.height =  getWindowManager().getDefaultDisplay().getHeight() / 3;
        recyclerView.setLayoutParams(layoutParams);

        // The loading dialog is hidden in both the success and the failure callback.
        showLoadingDialog();
        TKQuery.getPlateColorType(new TKGetCallback<List<TKPlateColorType>>() {
            @Override
            public void onSuccess(List<TKPlateColorType> list) {
                hideLoadingDialog();
                if(null != list && list.size() > 0){
                    mSelectTruckColorAdapter.setNewData(list);
                    dataListDialog.show();
                }
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });
    }

    private void showTruckEnergyTypeDlg(){
        // Clearing first keeps a reopened dialog from appending a second copy of the server list.
        plateEnergyList.clear();
        plateEnNameList.clear();
        GridChooseDialog dlg = new GridChooseDialog(this, 3);
        dlg.setTitle(R.string.please_select_energy_type);
        dlg.setOnItemClickListener((parent, view, position, id) -> {
            String item = plateEnergyList.get(position);
            energyType = plateEnNameList.get(position);
            mTruckEnergyType.setEtContent(item);
            dlg.dismiss();
        });

        showLoadingDialog();
        TKQuery.getEnergyType(new TKGetCallback<List<TKPlateColorType>>() {
            @Override
            public void onSuccess(List<TKPlateColorType> list) {
                hideLoadingDialog();
                if(null != list && list.size() > 0){
                    for (TKPlateColorType tk :
                            list) {
                        plateEnergyList.add(tk.getChnName());
                        plateEnNameList.add(tk.getEnName());
                    }
                }
                // The dialog is shown even for a null or empty response, and then it has no items.
                // The window attributes are applied after show().
                dlg.setDatas(plateEnergyList.toArray(new String[plateEnergyList.size()]));
                dlg.show();
                setDialogWindowAttr(dlg, AddTrukcInfoActivity.this);
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                showToast(msg);
            }
        });
    }

    /**
     * Centres the dialog and makes it full width and as tall as its content.
     */
    private void setDialogWindowAttr(Dialog dlg, Context ctx) {
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlg.getWindow().setAttributes(lp);
    }

    private void showTruckAxleDlg() {
        GridChooseDialog dlg = new GridChooseDialog(this, 3);
        // Copies the resource array into a list so the click listener can index the same entries
        // the dialog shows.
        final List<String> mTruckAxleList = new ArrayList<>(Arrays.asList(mTruckAxleArray));
        dlg.setDatas(mTruckAxleList.toArray(new String[mTruckAxleList.size()]), false);
        dlg.setTitle(R.string.please_select_truck_axle2);
        dlg.setOnItemClickListener((parent, view, position, id) -> {
            String item = mTruckAxleList.get(position);
            mTruckAxle.setShowUnit(true)
                    .setUnit(R.string.trcuk_axle_unit)
                    .setUnitColor(R.color.color1)
                    .setEtContent(item);
            dlg.dismiss();
            // Passes the load in thousands and the axle count, with 0 when no axle is set. For
            // example, mWeight 18000 and axle "3" give showDialog(this, 18, 3).
            TruckAuthDialogUtil.ins().showDialog(this, (mWeight/1000), TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
        });
        dlg.show();
    }

    private void showTruckLoad() {
        GridChooseDialog dlg = new GridChooseDialog(this, 3);
        final List<String> mTruckLoadList = new ArrayList<>(Arrays.asList(mTruckLoadArray));
        dlg.setDatas(mTruckLoadList.toArray(new String[mTruckLoadList.size()]), true);
        dlg.setTitle(R.string.please_select_truck_load2);
        dlg.setOnItemClickListener((parent, view, position, id) -> {
            mTruckWeight.setShowUnit(true)
                    .setUnit(R.string.act_send_weight_unit)
                    .setUnitColor(R.color.color1)
                    .setEtContent(mTruckLoadList.get(position));
            // Scales the chosen entry: "49" becomes 49000. The display keeps the unscaled text.
            mWeight = Integer.valueOf(mTruckLoadList.get(position)) * 1000;
            dlg.dismiss();
            TruckAuthDialogUtil.ins().showDialog(this, (mWeight/1000), TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
        }
        );
        dlg.show();
    }

    /**
     * Checks run in order: plate format, then positive load, then non-blank load text, then
     * non-blank axle text. The first failure toasts its message and stops the chain.
     */
    private boolean checkInfo() {
        return isValid(!RegexUtils.isPlateNumber(trailerPlateNumber), R.string.info_driver_trailer_plate_num_hint)
                && isValid(mWeight <= 0, R.string.please_select_truck_load2)
                && isValid(StringUtils.isBlank(mTruckWeight.getEtContent()), R.string.please_select_truck_load2)
                && isValid(StringUtils.isBlank(mTruckAxle.getEtContent()), R.string.please_select_truck_axle2);
    }

    private boolean isValid(boolean bool, int resId) {
        return isValid(bool, getString(resId));
    }

    /**
     * The boolean argument means "invalid". When it is true, the message is toasted and false is
     * returned, which is the form the && chains in checkInfo use.
     */
    private boolean isValid(boolean bool, String str) {
        if (bool) {
            showToast(str);
        }
        return !bool;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach here, so a press on empty space closes the plate
        // keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mPopupKeyboard.isShown()) {
            mPopupKeyboard.dismiss(this);
        }
        return super.onTouchEvent(event);
    }


    private void confirmInfo() {
        finish();
    }

    /**
     * Checks the licence front, then the licence back, then the permit, and toasts only the first
     * missing one.
     */
    private boolean checkoutPerfect() {
        if (!xszzmTag) {
            ToastUtils.getInstance().showLongToast("请上传行驶证正页");
        } else if (!xszbmTag) {
            ToastUtils.getInstance().showLongToast("请上传行驶证副页");
        } else if (!dlyszTag) {
            ToastUtils.getInstance().showLongToast("请上传道路运输证");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Fills the form from the passed truck. Without a truck, the plate falls back to "unknown" and
     * the id to empty, and the rest stays blank.
     */
    private void initTruckerValue() {
        if (tkTruck == null) {
            trailerPlateNumber = "unknown";
            truckId = "";
            return;
        }

        // A failed verification shows the reject-reason box, with a fallback text when no reason
        // came back. Any other status hides the box. The two statuses set different button labels.
        if(tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())){
            relativeLayout.setVisibility(View.VISIBLE);
            btnConfirm.setText("变更车辆信息");
            if(TextUtils.isEmpty(tkTruck.getVerifyFailReason())) {
                tvRejectReason.setText(R.string.no_reject_reason);
            }else {
                tvRejectReason.setText(tkTruck.getVerifyFailReason());
            }
        }else{
            btnConfirm.setText("更新车辆信息");
            relativeLayout.setVisibility(View.GONE);
        }

        truckId = TextUtils.isEmpty(tkTruck.getId()) ? "" : tkTruck.getId();
        // An empty plate from the server becomes "unknown", the same fallback used when no truck
        // is given.
        trailerPlateNumber = TextUtils.isEmpty(tkTruck.getTrailerPlateNumber()) ? "unknown" : tkTruck.getTrailerPlateNumber();

        mTvPlateInput.setVisibility(isShowTvPlate() ? View.VISIBLE : View.GONE);

        // Placeholder plates leave the input empty on its first field; real plates are loaded into
        // the input.
        if(isShowTvPlate()){
            mPlateInput.performFirstFieldView();
        }else {
            mPlateInput.updateNumber(tkTruck.getTrailerPlateNumber());
        }

        // Each existing picture is shown and sets its completion flag. A missing one shows a
        // retake tip only when verification had failed.
        String truckLicensePic = tkTruck.getTruckLicensePic();
        if (!TextUtils.isEmpty(truckLicensePic)) {
            aptvnXszF.setImageUrl(truckLicensePic);
            xszzmTag = true;
        } else {
            if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())) {
                aptvnXszF.showPicTips(getResources().getString(R.string.shooting_drivering_license_f));
            }
        }

        String truckBackPic = tkTruck.getTruckBackPic();
        if (!TextUtils.isEmpty(truckBackPic)) {
            aptvnXszB.setImageUrl(truckBackPic);
            xszbmTag = true;
        } else {
            if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())) {
                aptvnXszB.showPicTips(getResources().getString(R.string.shooting_drivering_license_b));
            }
        }

        String roadMsgPic = tkTruck.getRoadMsgPic();
        if (!TextUtils.isEmpty(roadMsgPic)) {
            aptvnDlysz.setImageUrl(roadMsgPic);
            dlyszTag = true;
        } else {
            if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())) {
                aptvnDlysz.showPicTips(getResources().getString(R.string.shooting_road_transport_permit_t));
            }
        }
        // The permit widget's licence type is derived from the truck's plate. The same is done
        // again from the recognised plate after a new front photo.
        aptvnDlysz.setTransportLicenseType(CaptureConfirmUtils.ins().getTrabsportLicenseType(tkTruck.getTrailerPlateNumber()));
        // The server value is shown divided by 1000 with integer division, while mWeight keeps the
        // raw value. For example, 18500 displays "18" and is later submitted as 18500.
        if (tkTruck.getTruckLoad() > 0) {
            mTruckWeight.setShowUnit(true)
                    .setUnit(R.string.act_send_weight_unit)
                    .setUnitColor(R.color.color1)
                    .setEtContent((tkTruck.getTruckLoad() / 1000) + "");
            mWeight = tkTruck.getTruckLoad();
        }

        if (tkTruck.getShaftNumber() > 0) {
            mTruckAxle.setShowUnit(true)
                    .setUnit(R.string.trcuk_axle_unit)
                    .setUnitColor(R.color.color1)
                    .setEtContent(tkTruck.getShaftNumber() + "");
        }

        this.plateColor = tkTruck.getPlateColor();
        this.energyType = tkTruck.getEnergyType();
        mTruckPlateColor.setEtContent(tkTruck.getPlateColorChn());

        mTruckEnergyType.setEtContent(tkTruck.getEnergyTypeChn());

        // Called with whatever load and axle were restored. If neither was set, the arguments are
        // (0, 0).
        TruckAuthDialogUtil.ins().showDialog(this, (mWeight/1000), TextUtils.isEmpty(mTruckAxle.getEtContent()) ? 0 : Integer.parseInt(mTruckAxle.getEtContent()));
    }

    /**
     * True when there is no truck or its plate is "unknown", blank or the literal placeholder
     * string, which are the cases where the hint text replaces the plate.
     */
    private boolean isShowTvPlate() {
        return tkTruck == null ||
                "unknown".equals(tkTruck.getTrailerPlateNumber()) ||
                StringUtils.isBlank(tkTruck.getTrailerPlateNumber()) ||
                tkTruck.getTrailerPlateNumber().equals("未知车牌号");
    }

    /**
     * Opens the form for an existing truck, which is passed as a serializable extra.
     */
    public static void start(Context context, TKTruck trucker) {
        Intent intent = new Intent(context, AddTrukcInfoActivity.class);
        intent.putExtra(KEY_TRUCKER, trucker);
        context.startActivity(intent);
    }

    /**
     * Opens an empty form with KEY_GRAB set to true and no truck.
     */
    public static void startStr(Context context) {
        Intent intent = new Intent(context, AddTrukcInfoActivity.class);
        intent.putExtra(KEY_GRAB, true);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data != null) {
            TKAuthRequestBean bean = data.getParcelableExtra("select_result");
            // 4: driving licence front, 5: driving licence back, 10: road transport permit
            if (aptvnXszF != null && requestCode == aptvnXszF.getRequestCode()) {
                truckerChecking(aptvnXszF, 4, bean);
                // Only the front of the driving licence carries a plate, so only this result
                // refreshes the permit widget's licence type.
                aptvnDlysz.setTransportLicenseType(CaptureConfirmUtils.ins().getTrabsportLicenseType(bean.getTrailerPlateNumber()));
            } else if (aptvnXszB != null && requestCode == aptvnXszB.getRequestCode()) {
                truckerChecking(aptvnXszB, 5, bean);
            } else if (aptvnDlysz != null && requestCode == aptvnDlysz.getRequestCode()) {
                truckerChecking(aptvnDlysz, 10, bean);
            }
        }
    }

    /**
     * Uploads one photo's data as a partial submission. On success it sets that photo's flag; for
     * the licence front (type 4), a valid recognised plate replaces the current one, and otherwise
     * the plate resets to "unknown" and the input is cleared. UI updates go through runOnUiThread.
     */
    private void truckerChecking(AuthPhotoTextViewNew autphoto, int type, TKAuthRequestBean bean) {
        authRequest(bean, "0", new ICallback() {
            @Override
            public void onSuccess() {
                setPerfectTag(type);
                if (type == 4) {
                    if(RegexUtils.isPlateNumber(bean.getTrailerPlateNumber())){
                        trailerPlateNumber = bean.getTrailerPlateNumber();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPlateInput.updateNumber(trailerPlateNumber);
                                mTvPlateInput.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        trailerPlateNumber = "unknown";
                        inputHintShow();
                    }
                }

                runOnUiThread(() -> {
                    // The widget shows the uploaded URL only after the server accepts it, so a
                    // failed upload leaves the old picture and flag unchanged.
                    autphoto.setImageUrl(bean.getUrl());
                    autphoto.setTextColor(R.color.color_3A3A3A);
                });

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mNetWorkReceiver) {
            unregisterReceiver(mNetWorkReceiver);
        }
    }

    private void inputHintShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlateInput.updateNumber("");
                mTvPlateInput.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps the type codes 4, 5 and 10 used by onActivityResult to the three completion flags; any
     * other value changes nothing.
     */
    private void setPerfectTag(int type) {
        switch (type) {
            case 4:
                xszzmTag = true;
                break;
            case 5:
                xszbmTag = true;
                break;
            case 10:
                dlyszTag = true;
                break;
            default:
                break;
        }
    }

    /**
     * Success-only callback. Both request methods report failures themselves with a toast and
     * never call it.
     */
    interface ICallback {
        void onSuccess();
    }

    /**
     * Wraps the photo data in a request and adds the given complete flag, the current plate and
     * truckId. The truck id in the response is stored, so the next upload or the final submission
     * targets the same truck.
     */
    private void authRequest(TKAuthRequestBean bean, String complete, final ICallback callback) {
        TKAuthRequest tkAuthRequest = new TKAuthRequest();
        if (bean != null) {
            tkAuthRequest.setData(bean);
        }
        tkAuthRequest.setComplete(complete);
        tkAuthRequest.setTrailerPlateNumber(trailerPlateNumber);
        tkAuthRequest.setTruckId(truckId);
        TKQuery.driverSubmitTruckApproveData(tkAuthRequest, new TKResultCallback<TKTruck>() {
            @Override
            public void onSuccess(TKTruck tkTruck) {
                hideLoadingDialog();
                if (tkTruck != null) {
                    truckId = TextUtils.isEmpty(tkTruck.getId()) ? "" : tkTruck.getId();
                }
                if (callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onFail(final String msg) {
                hideLoadingDialog();
                // The failure toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.getInstance().showLongToast(msg);
                    }
                });

            }
        });
    }

    /**
     * Sends a request the caller has already filled in, stores the returned truck id and then runs
     * the callback.
     */
    private void authRequestNew(TKAuthRequest tkAuthRequest, final ICallback callback) {
        TKQuery.driverSubmitTruckApproveData(tkAuthRequest, new TKResultCallback<TKTruck>() {
            @Override
            public void onSuccess(TKTruck tkTruck) {
                hideLoadingDialog();
                if (tkTruck != null) {
                    truckId = TextUtils.isEmpty(tkTruck.getId()) ? "" : tkTruck.getId();
                }
                if (callback == null) return;
                callback.onSuccess();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                ToastUtils.getInstance().showLongToast(msg);
            }
        });
    }

    /**
     * Asks for confirmation with the truck's plate in the message, then deletes the truck by id.
     * Success refreshes user info, posts RefreshDriverTruck and closes the activity; failure shows
     * the server message.
     */
    public void DeleteTrunker() {
        final NoTitleDialog builder = new NoTitleDialog(this);
        builder.setMessage(getString(R.string.confirm_delete_truck, tkTruck.getTrailerPlateNumber()))
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(R.string.delete, (dialog, which) -> {
                    TKTruck.deleteUserTruck(tkTruck.getId(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            showToast("删除车辆成功");
                            UserUtils.refreshUserInfo();
                            EventBus.getDefault().post(new RefreshDriverTruck());
                            AddTrukcInfoActivity.this.finish();
                        }

                        @Override
                        public void onFail(String s) {
                            showToast(s);
                        }
                    });
                }).setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

}
