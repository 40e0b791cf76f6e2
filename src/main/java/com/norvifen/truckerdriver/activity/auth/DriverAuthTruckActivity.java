/*
 * Shows one of the driver's trucks read-only, using the TKTruck passed in the launch intent, and
 * lets the driver make it the default truck or delete it. Each start method puts the truck, and
 * optionally a flag, into the intent, and onCreate reads them back. findViews binds the widgets,
 * and initViews fills them and wires the toggle and the delete button. Both server actions go
 * through TKTruck with a TKCallback. On success each one refreshes the current user and posts
 * RefreshDriverTruck on EventBus. The truck counts as the default when its id equals the current
 * user's truck id.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshDriverTruck;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.AuthPhotoTextView;
import com.norvifen.truckerdriver.widget.AuthTextEditView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

/**
 * 司机车辆详情
 */
public class DriverAuthTruckActivity extends NewBaseActivity {
    private TKTruck mTkTruck; //车辆信息
    private AuthTextEditView mTvTruckType; //车辆类型
    private AuthTextEditView mTvTruckShaft; //车辆轴数
    private AuthTextEditView mTvTruckLiscense; //行驶证号
    private AuthTextEditView mTvTruckLoad; //总质量限值
    private AuthTextEditView mTvTruckBuiness; //业户名称
    private AuthTextEditView mTvTruckRoad; //道路运输证号
    private AuthTextEditView truckerPlate; //车牌号
    private AuthPhotoTextView mIvTruckLiscense; //行驶证图片
    private AuthPhotoTextView mIvRoadPic; //道路运输证图片
    private RelativeLayout mRlDefultTruck;//默认车辆框
    private ToggleButton mTbDefaultTruck;//是否默认车辆
    private TextView mTvDeleteTruck;//删除车辆
    private TextView mTvState;//是否开启
    private AuthTextEditView mTruckColor; //车牌颜色
    private AuthTextEditView mTruckEnergyType; //能源类型

    private boolean mEnergyJump;//为真时隐藏默认车辆与删除入口
    private boolean mIgnoreCheckedChange;//为真时忽略代码触发的开关变化

    /**
     * The extra key "tktruck" must match the one onCreate reads. No energyJump extra is set, so it
     * reads as false and the default and delete entries stay visible.
     */
    public static void start(Context context, TKTruck tkTruck) {
        Intent intent = new Intent(context, DriverAuthTruckActivity.class);
        intent.putExtra("tktruck", tkTruck);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument start, but also stores the flag; passing true hides the
     * default-truck row and the delete button.
     */
    public static void start(Context context, TKTruck tkTruck, boolean energyJump) {
        Intent intent = new Intent(context, DriverAuthTruckActivity.class);
        intent.putExtra("tktruck", tkTruck);
        intent.putExtra("energyJump", energyJump);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Every launch must carry this extra as a serialized TKTruck, since initViews calls
        // methods on it without a null check.
        mTkTruck = (TKTruck) intent.getSerializableExtra("tktruck");
        // Falls back to false when the extra is absent, which is how the two-argument start
        // behaves.
        mEnergyJump = intent.getBooleanExtra("energyJump",false);
        setActivityContentView(R.layout.activity_auth_driver_truck_details);
        getToolbar().setCenterText(getString(R.string.driver_info));
    }

    @Override
    public void findViews() {
        mTvTruckType = (AuthTextEditView) findViewById(R.id.truck_type);
        mTvTruckShaft = (AuthTextEditView) findViewById(R.id.truck_shaft);
        mTvTruckLiscense = (AuthTextEditView) findViewById(R.id.truck_liscense);
        mTvTruckLoad = (AuthTextEditView) findViewById(R.id.truck_load);
        mTvTruckBuiness = (AuthTextEditView) findViewById(R.id.truck_business);
        mTvTruckRoad = (AuthTextEditView) findViewById(R.id.truck_road);
        truckerPlate = (AuthTextEditView) findViewById(R.id.trucker_plate);
        mIvTruckLiscense = (AuthPhotoTextView) findViewById(R.id.iv_truck_liscense);
        mIvRoadPic = (AuthPhotoTextView) findViewById(R.id.iv_road_pic);
        mRlDefultTruck = (RelativeLayout) findViewById(R.id.rl_defult_truck);
        mTbDefaultTruck = (ToggleButton) findViewById(R.id.off_default_truck);
        mTvDeleteTruck = (TextView) findViewById(R.id.tv_delete_truck);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mTruckColor = (AuthTextEditView) findViewById(R.id.truck_color);
        mTruckEnergyType = (AuthTextEditView) findViewById(R.id.truck_energy_type);

        // The two photo widgets get their placeholder drawable and label here; their image URLs
        // are set later, in initViews.
        mIvTruckLiscense.setAuthInfo(R.drawable.bg_camera_default, R.string.driving_license_image_pic, this);
        mIvRoadPic.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_road_liscense_pic, this);
    }

    @Override
    public void initViews() {

        mRlDefultTruck.setVisibility(mEnergyJump?View.GONE:View.VISIBLE);
        mTvDeleteTruck.setVisibility(mEnergyJump?View.GONE:View.VISIBLE);

        // Each row below is set up the same way with input disabled, so this screen can display
        // the truck but not edit it.
        truckerPlate.setHintToRightGone(true, "")
                .setInputInfo("车牌号", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getTrailerPlateNumber());

        mTvTruckLiscense.setHintToRightGone(true, "")
                .setInputInfo("行驶证号", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getTruckLicenseNumber());

        mTvTruckRoad.setHintToRightGone(true, "")
                .setInputInfo("道路运输证号", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getRoadNumber());

        mTvTruckBuiness.setHintToRightGone(true, "")
                .setInputInfo("业户名称", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getEstablishmentName());

        // Shows the shaft-number type when it is not blank and falls back to the plain truck type
        // otherwise.
        mTvTruckType.setHintToRightGone(true, "")
                .setInputInfo("车辆类型", false)
                .setEnbleInput(false)
                .setEtContent(StringUtils.isBlank(mTkTruck.getShaftNumberType()) ? mTkTruck.getTruckType() : mTkTruck.getShaftNumberType());

        // The stored load is divided by 1000 before formatting, so a stored 49000 becomes 49.0 and
        // is then passed to getTwoDecimals.
        mTvTruckLoad.setHintToRightGone(true, "")
                .setInputInfo("总质量限值", false)
                .setEnbleInput(false)
                .setShowUnit(true)
                .setUnit(R.string.act_send_weight_unit)
                .setUnitColor(R.color.color1)
                .setEtContent(Utils.getTwoDecimals(Float.valueOf(mTkTruck.getTruckLoad() / 1000.0f)));

        // Concatenating with an empty string turns the int into text, so 6 becomes "6".
        mTvTruckShaft.setHintToRightGone(true, "")
                .setInputInfo("车辆轴数", false)
                .setEnbleInput(false)
                .setShowUnit(true)
                .setUnit(R.string.trcuk_axle_unit)
                .setUnitColor(R.color.color1)
                .setEtContent(mTkTruck.getShaftNumber() + "");

        mTruckColor.setHintToRightGone(true, "")
                .setInputInfo("车牌颜色", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getPlateColorChn());
        mTruckEnergyType.setHintToRightGone(true, "")
                .setInputInfo("能源类型", false)
                .setEnbleInput(false)
                .setEtContent(mTkTruck.getEnergyTypeChn());
        mIvTruckLiscense.setImageUrl(mTkTruck.getTruckLicensePic());
        mIvRoadPic.setImageUrl(mTkTruck.getRoadMsgPic());
         // The checked state is set before the listener is attached below, so this initial value
         // does not send a default-truck request.
         mTbDefaultTruck.setChecked(mTkTruck.getId().equals(TKUser.getCurrentUser().getTruckId()));
        // The label follows the same id comparison as the switch, so the two agree when the screen
        // opens.
        mTvState.setText( mTkTruck.getId().equals(TKUser.getCurrentUser().getTruckId()) ? "开启" : "关闭");
        mTbDefaultTruck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning it on labels it "开启" and is undone if the request fails. Turning it
            // off puts it back on and only shows a toast, because a driver must keep one default truck.
            if (mIgnoreCheckedChange) {
                // Set only while setDefaultSwitch changes the switch from code, so those changes
                // send no request and show no toast.
                return;
            }
            if(isChecked){
                mTvState.setText("开启");
                // Sends this truck's id. Success refreshes the user, so later id comparisons on
                // this screen and elsewhere see the new default.
                TKTruck.defaultUserTruck(mTkTruck.getId(), new TKCallback() {
                    @Override
                    public void onSuccess() {
                        showToast("设置默认车辆成功");
                        UserUtils.refreshUserInfo();
                        EventBus.getDefault().post(new RefreshDriverTruck());
                    }

                    @Override
                    public void onFail(String msg) {
                        showToast(msg);
                        // Reverts through setDefaultSwitch. A plain setChecked(false) would
                        // re-enter this listener in the off branch, turn the switch back on and
                        // show the must-keep toast.
                        setDefaultSwitch(false);
                    }
                });
            }else {
                // Turning the switch off never contacts the server; it is switched straight back
                // on.
                setDefaultSwitch(true);
                showToast("必须有一辆默认车辆");
            }
        });

        mTvDeleteTruck.setOnClickListener(v -> {
            // The message is built from the plate text shown in the plate row.
            NoTitleDialog noTitleDialog = new NoTitleDialog(this).setMessage(getString(R.string.confirm_delete_truck, truckerPlate.getEtContent()));
            noTitleDialog.setConfirmButtonTextColor(R.color.trucker_red)
                    .setConfirmButton(R.string.delete, (dialog, which) -> {
                        // 如果是默认车辆，则无法删除
                        if (mTkTruck.getId().equals(TKUser.getCurrentUser().getTruckId())) {
                            showToast("默认车辆不可删除");
                            return;
                        }
                        TKTruck.deleteUserTruck(mTkTruck.getId(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                showToast("删除车辆成功");
                                UserUtils.refreshUserInfo();
                                EventBus.getDefault().post(new RefreshDriverTruck());
                                // The screen closes after a successful delete, once listeners have
                                // been told to refresh.
                                finish();
                            }

                            @Override
                            public void onFail(String msg) {
                                // On failure only the message is shown and the screen stays open
                                // with the truck unchanged.
                                showToast(msg);
                            }
                        });
                    })
                    .setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        });
    }

    /**
     * Changes the switch from code. The flag is raised around setChecked because setChecked calls
     * the listener synchronously when the state changes, and the listener returns at once while
     * the flag is set. The label is then updated to match.
     */
    private void setDefaultSwitch(boolean checked) {
        mIgnoreCheckedChange = true;
        mTbDefaultTruck.setChecked(checked);
        mIgnoreCheckedChange = false;
        mTvState.setText(checked ? "开启" : "关闭");
    }
}
