/*
 * Hosts the document-photo flow. It reads the auth type, an optional photo path and a start-page
 * flag from the intent extras, and sets the toolbar title and example image for that type. It then
 * places either the camera fragment or the confirm fragment in R.id.root. The two fragments call
 * back through IChangeF.change to swap with each other, and the camera side passes its photo path
 * list to the confirm side. getType maps the auth type to the shared index used by the title,
 * example-image and mask arrays, and a help button opens a dialog that dials the service line.
 */
package com.norvifen.truckerdriver.activity.camera;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.CaptureFinishEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.point.AuthBuriedPoint;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;

import java.util.ArrayList;

/**
 * 拍照，确认页
 */

public class CaptureActivity extends NewBaseActivity implements IChangeF {

    /**
     * Keys read in dealBundle; the whole extras bundle is also handed to both fragments as their
     * arguments.
     */
    public static final String KEY_PATH = "save_dir";
    public static final String KEY_TYPE = "auth_type";
    public static final String KEY_URL = "KEY_URL";
    public static final String TRANSPORT_LICENSE_TYPE = "TRANSPORT_LICENSE_TYPE";   // 道路运输许可证里面的类型（横版、竖版）
    public static final String KEY_CHANGE = "KEY_CHANGE";

    private ImageView ivMask;

    private View vPlace;
    private View vPlace2;

    /**
     * Value of KEY_CHANGE: true starts on the confirm page, false on the camera page.
     */
    boolean tag;
    private Bundle extras;
    private CaptureKitFragment mCaptureKitFragment;
    private CaptureConfirmFragment mCaptureConfirmFragment;

    /**
     * Indexed by getType, so it needs an entry for each index 0 to 7; the last two entries share
     * one title for the horizontal and vertical transport permit.
     */
    public static final int[] AUTH_TITLE = new int[]{R.string.shooting_id_card_front_t,
                                                R.string.shooting_id_card_back_t,
                                                R.string.shooting_driver_license_f_t,
                                                R.string.shooting_qualification_certificate_t,
                                                R.string.shooting_drivering_license_f,
                                                R.string.shooting_drivering_license_b,
                                                R.string.shooting_road_transport_permit_t,
                                                R.string.shooting_road_transport_permit_t};


    //身份证正面 身份证背面 驾驶证正页
    public static final int[] mExapleDrawables = new int[]{R.drawable.bg_example_sfzzm, R.drawable.bg_example_sfzbm,
                                                            R.drawable.bg_example_jszzm, R.drawable.bg_example_cyzgz,
                                                            R.drawable.bg_example_xszzm, R.drawable.bg_example_xszbm,
                                                            R.drawable.bg_example_dlysz_h,R.drawable.bg_example_dlysz_v};

    /**
     * 身份证正面
     */
    public static final int TYPE_ID_CARD_FONT = 1;

    /**
     * 身份证背面
     */
    public static final int TYPE_ID_CARD_BACK = 2;

    /**
     * 驾驶证正页
     */
    public static final int TYPE_DRIVER_LICENSE = 6;

    //行驶证正面
    public static final int TYPE_DRIVING_LICENSE_FRONT = 4;

    //行驶证背面
    public static final int TYPE_DRIVING_LICENSE_BACK = 5;

    public static final int TYPE_TRANSPORT_LICENSE = 10;               // 道路运输许可证

    /**
     * 道路资质证书
     */
    public static final int TYPE_QUALIFICATION_LICENSE = 18;

    /**
     * 授权的类型
     */
    int mAuthType;

    /**
     * 道路运输许可证里面横、竖版（0 横；1 竖）
     */
    private int transportLicenseType;

    /**
     * The intent extras must be present, because dealBundle reads them without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_capture);
        extras = getIntent().getExtras();
        dealBundle(extras);
    }

    @Override
    public void findViews() {
        ivMask = findViewById(R.id.iv_mask);
        vPlace = findViewById(R.id.v_place);
        vPlace2 = findViewById(R.id.v_place2);
    }

    @Override
    public void initViews() {
        // Paired with clearAloneEvent in onDestroy.
        AuthBuriedPoint.ins().initAloneEvent();
    }

    /**
     * Missing values default to false, 0 and null, and an auth type of 0 or any unlisted type
     * falls through getType to index 0. Both fragments are created here so change can reuse them,
     * but only one is committed.
     */
    private void dealBundle(Bundle extras) {
        tag = extras.getBoolean(KEY_CHANGE, false);
        String url = extras.getString(KEY_URL);
        mAuthType = extras.getInt(KEY_TYPE, 0);
        transportLicenseType = extras.getInt(TRANSPORT_LICENSE_TYPE,0);
        // The question-mark button opens the call prompt.
        getToolbar().setRightIvImageResource(R.drawable.ic_auth_question_mark)
                .setRightIvOnClickListener(view -> { showPrompt(); });
        // dealTips uses ivMask and getType uses the placeholder views, so all of them must already
        // be bound at this point.
        dealTips(getType());
        // 创建cameraFragment
        mCaptureKitFragment = (CaptureKitFragment) Fragment.instantiate(this, CaptureKitFragment.class.getName(), extras);

        //入参：auth_type识别类型，KEY_URL图片地址，KEY_CHANGE：true 显示确认页，false 显示拍摄页

        // 创建confirmFragment
        mCaptureConfirmFragment = (CaptureConfirmFragment) Fragment.instantiate(this, CaptureConfirmFragment.class.getName(), extras);

        ArrayList<String> mResults = new ArrayList<>();

        // A passed URL is preloaded into the confirm fragment as a one-element list; without one,
        // the confirm fragment has no photo to load.
        if (!TextUtils.isEmpty(url)) {
            mResults.add(url);
            mCaptureConfirmFragment.setPhoto(mResults);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // replace rather than add, because a fragment restored after re-creation may already be in the container.
        // commitAllowingStateLoss does not throw if the state has already been saved.
        fragmentTransaction.replace(R.id.root, tag ? mCaptureConfirmFragment : mCaptureKitFragment).commitAllowingStateLoss();
    }

    /**
     * Example: type index 3 shows the qualification certificate title and the bg_example_cyzgz
     * sample image.
     */
    private void dealTips(int type) {
        getToolbar().setCenterText(AUTH_TITLE[type]);
        ivMask.setImageResource(mExapleDrawables[type]);
    }

    /**
     * 返回 AUTH_TITLE / mExapleDrawables 中的下标
     */
    public int getType() {
        // Both placeholder views are hidden first on every call, so only the vertical transport
        // permit leaves them visible; CaptureKitFragment calls this again when it builds its
        // layout.
        vPlace.setVisibility(View.GONE);
        vPlace2.setVisibility(View.GONE);
        if (mAuthType == TYPE_ID_CARD_FONT) {
            return 0;
        } else if (mAuthType == TYPE_ID_CARD_BACK) {
            return 1;
        }else if (mAuthType == TYPE_DRIVING_LICENSE_FRONT) {
            return 4;
        }else if (mAuthType == TYPE_DRIVING_LICENSE_BACK) {
            return 5;
        }else if (mAuthType == TYPE_DRIVER_LICENSE) {
            return 2;
        }else if (mAuthType == TYPE_TRANSPORT_LICENSE) {//道路运输证
            vPlace.setVisibility(transportLicenseType==0?View.GONE:View.VISIBLE);
            vPlace2.setVisibility(transportLicenseType==0?View.GONE:View.VISIBLE);
            return  transportLicenseType==0?6:7;
        }
        else if(mAuthType == TYPE_QUALIFICATION_LICENSE){//道路资质证书
            return 3;
        }
        // Unknown auth types fall back to the ID-card-front index.
        return 0;
    }

    /**
     * The confirm listener dials the same number the dialog displays: the service phone from
     * Config when it is not blank, else the call-center number.
     */
    private void showPrompt() {
        PromptDialog dialog = new PromptDialog(CaptureActivity.this);
        dialog.setConfirmButton((d, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                d.dismiss();
                ActivityUtils.call(CaptureActivity.this, !StringUtils.isBlank(Config.kcsjServicePhone) ? Config.kcsjServicePhone : Config.getCallCenterNum());
            }
        }).setCancelButton((dialog1, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog1.dismiss();
            }
        }).show();

    }

    /**
     * show拍照和确认照片页面
     *
     * @param showKit true 显示拍照页，false 显示确认页
     * @param urlArray 照片地址
     */
    @Override
    public void change(boolean showKit, ArrayList<String> urlArray) {
        // Returning to the camera with a null list, as the confirm page's back and retry paths do,
        // first calls cancel on the existing camera fragment. setFirst(true) makes the camera page
        // replay its voice prompt on its next resume.
        Fragment showFragment;
        if (showKit) {
            if (urlArray == null) {
                if (mCaptureKitFragment != null) {
                    mCaptureKitFragment.cancel();
                }
            }
            if (mCaptureKitFragment == null) {
                mCaptureKitFragment = (CaptureKitFragment) Fragment.instantiate(this, CaptureKitFragment.class.getName(), extras);
            }
            mCaptureKitFragment.setFirst(true);
            showFragment = mCaptureKitFragment;
        } else {
            if (mCaptureConfirmFragment == null) {
                mCaptureConfirmFragment = (CaptureConfirmFragment) Fragment.instantiate(this, CaptureConfirmFragment.class.getName(), getIntent().getExtras());
            }
            // The list is stored before the replace, so the confirm fragment already has it when
            // its onResume loads the first image.
            mCaptureConfirmFragment.setPhoto(urlArray);
            showFragment = mCaptureConfirmFragment;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        // replace removes whichever fragment is shown, so the two fragments never share the
        // container and the hidden one runs through its pause and stop callbacks.
        fragmentTransaction.replace(R.id.root, showFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Any non-null CaptureFinishEvent closes the page; the event's content is not read.
     */
    public void onEventMainThread(CaptureFinishEvent captureFinishEvent) {
        if (captureFinishEvent != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the event data that initViews set up.
        AuthBuriedPoint.ins().clearAloneEvent();
    }

}
