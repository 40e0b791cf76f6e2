/*
 * Goods-owner user: a TKUser whose role is forced to GOODSOWNER. It resubmits its identity and
 * business verification data through the inherited updateUserInfo.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.HashMap;

/**
 * 货主
 */

public class TKGoodsOwner extends TKUser {

    /**
     * A new instance starts with the goods-owner role set by the parent constructor.
     */
    public TKGoodsOwner() {
        super(TKRole.GOODSOWNER);
    }

    /**
     * Copies the given user through the parent constructor, then overwrites the role, so a user of
     * any role becomes a goods owner.
     */
    public TKGoodsOwner(TKUser user) {
        super(user);
        setRole(TKRole.GOODSOWNER);
    }

    /**
     * 货主更新认证信息
     * @param callback        回调
     */
    public void updateVerifyInfo(final TKGetCallback<TKUser> callback) {
        // Status is set to VERIFYING first so the verifyStatus put below already carries the new
        // value; it also stays set locally whatever the request's outcome.
        setVerifyStatus(TKVerifyStatus.VERIFYING);
        HashMap<String, Object> param = new HashMap<>();

        param.put("name", getName());
        param.put("idCardNumber", getIdCardNumber());
        param.put("companyName", getCompanyName());
        param.put("businessLicenseNum", getBusinessLicenseNum());
        param.put("idCardFrontPic", getIdCardFrontPic());
        param.put("businessLicensePic", getBusinessLicensePic());
        param.put("verifyStatus", getVerifyStatus());
        param.put("accountPermitPic", getAccountPermitPic());
        param.put("handheldIdcardPic", getHandheldIdcardPic());
        param.put("idCardBackPic", getIdCardBackPic());

        // The map, with any null values it holds, goes to the parent's update call, which reports
        // back through the same callback.
        updateUserInfo(param, callback);
    }
}
