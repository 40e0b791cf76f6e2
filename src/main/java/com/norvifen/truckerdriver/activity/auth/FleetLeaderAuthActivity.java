/*
 * Shows the current fleet leader's certification data read-only. It covers ID card photos, the
 * business licence photo, name, ID number, company name, address, detail address and licence
 * number. initViews sets every text row with input disabled and fills the company rows with
 * placeholder text, then calls initData. initData labels the photo widgets, and initPersonValue
 * replaces a row's placeholder or empty content only where the user has a non-empty value.
 * onActivityResult can also overwrite the two address rows from a MapPosition returned under
 * REQUEST_ADDRESS.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.widget.AuthPhotoTextView;
import com.norvifen.truckerdriver.widget.TextEditView;
import com.jalvalor.sdk.TKFleetCaptainAddressInfo;
import com.jalvalor.sdk.TKUser;

public class FleetLeaderAuthActivity extends NewBaseActivity {
    private AuthPhotoTextView mIdCardFace;
    private AuthPhotoTextView mIdCardBack;
    private AuthPhotoTextView mIdCardHandFace;
    private AuthPhotoTextView mCompanyLicense;
    private TextEditView mCompanyName;
    private TextEditView mCompanyAddress;
    private TextEditView mCompanyDetailsAddress;
    private TextEditView mLeaderName;
    private TextEditView mLeaderIdCardNum;
    private TextEditView mBussinessLicense;
    /**
     * Request code that onActivityResult matches before it reads a picked position.
     */
    private static final int REQUEST_ADDRESS = 1017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_fleet_leader_auth);
    }

    @Override
    public void findViews() {
        mIdCardFace = (AuthPhotoTextView) findViewById(R.id.idcard_face);
        mIdCardBack = (AuthPhotoTextView) findViewById(R.id.idcard_back);
        mIdCardHandFace = (AuthPhotoTextView) findViewById(R.id.idcard_hand_face);
        mCompanyLicense = (AuthPhotoTextView) findViewById(R.id.business_license);
        mCompanyName = (TextEditView) findViewById(R.id.company_name);
        mCompanyAddress = (TextEditView) findViewById(R.id.company_address);
        mCompanyDetailsAddress = (TextEditView) findViewById(R.id.company_details_address);
        mLeaderName = (TextEditView) findViewById(R.id.leader_name);
        mLeaderIdCardNum = (TextEditView) findViewById(R.id.leader_id_card);
        mBussinessLicense = (TextEditView) findViewById(R.id.business_license_num);
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("车队长认证");
        // The company rows start with "暂无…" placeholders and keep them unless initPersonValue
        // finds a non-empty value.
        mCompanyName.setInputInfo("企业名称", false)
                .setShowSelectInput(false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtContent("暂无企业名称");

        mCompanyAddress.setInputInfo("企业地址", false)
                .setShowSelectInput(false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtContent("暂无企业地址");

        mCompanyDetailsAddress.setInputInfo("详细地址", false)
                .setShowSelectInput(false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtContent("暂无详细地址");

        mBussinessLicense.setInputInfo("营业执照", false)
                .setShowSelectInput(false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtContent("暂无营业执照");

        // The name and ID rows get only a hint, so they look empty until the user's values are
        // filled in.
        mLeaderName.setInputInfo("姓名", false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtHint("请输入个人姓名");

        mLeaderIdCardNum.setInputInfo("身份证号", false)
                .setColorFix(R.color.gray_color3, R.color.gray_color1)
                .setEnbleInput(false)
                .setEtHint("请输入身份证号");

        // Runs after every row is set up, so the user's values overwrite the placeholders and not
        // the other way round.
        initData();
    }

    private void initData() {
        mIdCardFace.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_front_pic, this);
        mIdCardBack.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_back_pic, this);
        mIdCardHandFace.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_hand_id_card_pic, this);
        mCompanyLicense.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_business_license_pic, this);
        initPersonValue();
    }

    private void initPersonValue() {
        TKUser user = TKUser.getCurrentUser();
        // Each value is applied only when it is non-empty, so a missing value leaves the
        // placeholder, hint or default image in place.
        if(!TextUtils.isEmpty(user.getName())){
            mLeaderName.setEtContent(user.getName());
        }
        if (!TextUtils.isEmpty(user.getIdCardNumber())) {
            mLeaderIdCardNum.setEtContent(user.getIdCardNumber());
        }
        String idCardFrontPicString = user.getIdCardFrontPic();
        if (!TextUtils.isEmpty(idCardFrontPicString)) {
            mIdCardFace.setImageUrl(idCardFrontPicString);
        }
        String idCardBackPicString = user.getIdCardBackPic();
        if (!TextUtils.isEmpty(idCardBackPicString)) {
            mIdCardBack.setImageUrl(idCardBackPicString);
        }
        String handIdCardPicString = user.getHandheldIdcardPic();
        if (!TextUtils.isEmpty(handIdCardPicString)) {
            mIdCardHandFace.setImageUrl(handIdCardPicString);
        }
        // The licence photo is clickable only when there is a picture URL to show.
        String busssinessString = user.getBusinessLicensePic();
        if (!TextUtils.isEmpty(busssinessString)) {
            mCompanyLicense.setImageUrl(busssinessString);
            mCompanyLicense.setClickable(true);
        } else {
            mCompanyLicense.setClickable(false);
        }

        // The company rows are made visible whether or not any company data follows.
        mCompanyName.setVisibility(View.VISIBLE);
        mCompanyAddress.setVisibility(View.VISIBLE);
        mCompanyDetailsAddress.setVisibility(View.VISIBLE);
        mBussinessLicense.setVisibility(View.VISIBLE);

        TKFleetCaptainAddressInfo address = user.getFleet_captain_address_info();
        // With no address info the method stops here, so the company name and licence number also
        // keep their placeholders even if the user has them.
        if (address == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.getCompanyName())) {
            mCompanyName.setEtContent(user.getCompanyName());
        }

        // Joins province, city and district with single spaces and trims the ends. For example,
        // "A", empty and "C" give "A  C" with two spaces. All three empty give "", which leaves
        // the placeholder.
        String addressInfo = ((TextUtils.isEmpty(address.getProvince()) ? "" : address.getProvince()) + " " +
                (TextUtils.isEmpty(address.getCity()) ? "" : address.getCity()) + " " +
                (TextUtils.isEmpty(address.getDistrict()) ? "" : address.getDistrict())).trim();
        if (!TextUtils.isEmpty(addressInfo)) {
            mCompanyAddress.setEtContent(addressInfo);
        }
        if (!TextUtils.isEmpty(address.getDetailAddress())) {
            mCompanyDetailsAddress.setEtContent(address.getDetailAddress());
        }

        if (!TextUtils.isEmpty(user.getBusinessLicenseNum())) {
            mBussinessLicense.setEtContent(user.getBusinessLicenseNum());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with the matching request code and non-null data are used; anything else
        // leaves the rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADDRESS && data != null) {
                MapPosition mapPosition = (MapPosition) data.getSerializableExtra("key_position");
                if (mapPosition != null) {
                    mCompanyAddress.setEtContent(AddressFormat.formatCity(false, " ",
                            mapPosition.getProvince(),
                            mapPosition.getCity(),
                            mapPosition.getDistrict(), ""));
                    // The detail address and addr are joined with no separator between them.
                    mCompanyDetailsAddress.setEtContent(mapPosition.getDetailAddress() + mapPosition.getAddr());
                }
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context,FleetLeaderAuthActivity.class));
    }
}
