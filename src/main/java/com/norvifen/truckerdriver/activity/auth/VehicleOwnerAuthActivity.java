/*
 * Shows the vehicle owner's identity details as a read-only view. The name and ID-number fields
 * are set so they cannot be edited, and the two ID-photo views get a default camera image. All
 * four are then filled from the locally cached current user. After that, an asynchronous SDK
 * request for the ID number overwrites that field on success, or shows its error message as a long
 * toast on failure.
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

public class VehicleOwnerAuthActivity extends NewBaseActivity {
    //身份证正面
    private AuthPhotoTextView aptvnSfzzm;
    //身份证背面
    private AuthPhotoTextView aptvnSfzbm;
    private AuthTextEditView authName; //姓名
    private AuthTextEditView authIdCard; //身份证号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_veicleowner_auth);
    }

    @Override
    public void findViews() {
        aptvnSfzzm = findViewById(R.id.aptvn_sfzzm);
        aptvnSfzbm = findViewById(R.id.aptvn_sfzbm);
        authName = findViewById(R.id.auth_name);
        authIdCard = findViewById(R.id.auth_id_card);
    }


    @Override
    public void initViews() {
        // The toolbar arrow only closes the screen; no result is passed back.
        getToolbar().setCenterText(getString(R.string.vehicle_owner_auth_title)).leftBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
    }

    private void initData(){
        // Both text fields are configured with input disabled, so their content can change only
        // through setEtContent calls in this class.
        authName.setInputInfo("\u59d3\u540d",false).setToRightGone(true)
                .setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setEtHint("\u8bf7\u8f93\u5165\u59d3\u540d");

        authIdCard.setInputInfo("\u8eab\u4efd\u8bc1\u53f7",false).setToRightGone(true)
                .setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setEtHint("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");

        aptvnSfzzm.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_front_pic, this);
        aptvnSfzbm.setAuthInfo(R.drawable.bg_camera_default, R.string.auth_id_card_back_pic, this);
        // Cached values go in first, so the screen shows data right away; the server call below
        // may later replace the ID number.
        initPersonValue();
        TKUser.getUserIdCard(new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser tkUser) {
                authIdCard.setEtContent(tkUser.getIdCardNumber());
            }
            @Override
            public void onFail(String s) {
                ToastUtils.getInstance().showLongToast(s);
            }
        });
    }

    private void initPersonValue() {
        TKUser user = TKUser.getCurrentUser();
        // An empty or null value leaves the field untouched, so its hint stays visible.
        if(!TextUtils.isEmpty(user.getName())){
            authName.setEtContent(user.getName());
        }

        if(!TextUtils.isEmpty(user.getIdCardNumber())){
            authIdCard.setEtContent(user.getIdCardNumber());
        }
        String idCardFrontPic = user.getIdCardFrontPic();

        // Each photo view loads only when its URL is present; otherwise it keeps the default
        // camera drawable set in initData.
        if(!TextUtils.isEmpty(idCardFrontPic)){
            aptvnSfzzm.setImageUrl(idCardFrontPic);
        }
        String idCardBackPic = user.getIdCardBackPic();
        if(!TextUtils.isEmpty(idCardBackPic)){
            aptvnSfzbm.setImageUrl(idCardBackPic);
        }

    }

    /**
     * 车主认证的入口
     * @param context
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,VehicleOwnerAuthActivity.class));
    }
}
