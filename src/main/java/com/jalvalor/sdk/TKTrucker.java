/*
 * Represents a user in the trucker role and sends that user's driver and truck details to the
 * server. Every constructor leaves the role set to TRUCKER, including the copying one.
 * updateVerifyInfo marks the object as verifying and passes a combined driver-and-truck field map
 * to the inherited updateUserInfo. submitUserTruck posts a truck-only map through
 * TKOkGo.postByCookie and reports back through its callback. Both methods read their values from
 * the inherited getters, so the matching setters must be called before either one.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TKTrucker extends TKUser {

    public TKTrucker() {
        super(TKRole.TRUCKER);
    }

    public TKTrucker(AVUser user) {
        super(TKRole.TRUCKER);
    }


    /**
     * Builds from an existing TKUser and then sets the role to TRUCKER afterwards, so whatever
     * role the source carried is replaced.
     */
    public TKTrucker(TKUser user) {
        super(user);
        // 角色重置为 trucker
        setRole(TKRole.TRUCKER);
    }

    @Override
    protected AVUser castToAVUser() {
        return new AVUser();
    }

    /**
     * 提交车辆信息认证
     */
    public void updateVerifyInfo(TKGetCallback<TKUser> callback) {
        // Set first so that the verifyStatus entry put into the map below carries VERIFYING rather
        // than the previous status.
        setVerifyStatus(TKVerifyStatus.VERIFYING);
        // Keys are the server field names and values come straight from the getters, so an unset
        // field goes out as whatever its getter returns, which may be null since HashMap accepts
        // null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", getName());
        params.put("truckType", getTruckType());
        params.put("truckLoad", getTruckLoad());
        params.put("truckLength", getTruckLength());
        params.put("truckStatusPic", getTruckStatusPic());
        params.put("idCardNumber", getIdCardNumber());
        params.put("verifyStatus", getVerifyStatus());
        params.put("idCardBackPic", getIdCardBackPic());
        params.put("idCardFrontPic", getIdCardFrontPic());
        params.put("truckLicensePic", getTruckLicensePic());
        params.put("driverLicensePic", getDriverLicensePic());
        params.put("truckBackPic", getTruckBackPic());
        params.put("driverBackPic", getDriverBackPic());
        params.put("driverNumber", getDriverNumber());
        params.put("truckLicenseNumber", getTruckLicenseNumber());
        params.put("operatingNumber", getOperatingNumber());
        params.put("shaftNumber", getShaftNumber());
        params.put("planLoad", getPlanLoad());
        params.put("truckSize", getTruckSize());
        params.put("shaftNumberType", getShaftNumberType());
        params.put("roadMsgPic", getRoadMsgPic());
        params.put("roadPic", getRoadPic());
        params.put("maintenancePic", getMaintenancePic());
        params.put("carefulPic", getCarefulPic());
        params.put("qualificationPic", getQualificationPic());
        params.put("qualificationNumber", getQualificationNumber());
        params.put("roadNumber", getRoadNumber());
        params.put("trailerPlateNumber", getTrailerPlateNumber());
        params.put("establishmentName", getEstablishmentName());
        params.put("trailerPlatePic", getTrailerPlatePic());
        params.put("trailerBackPic", getTrailerBackPic());
        // truckId is included here unconditionally, unlike submitUserTruck, which leaves the key
        // out when the given id is empty.
        params.put("truckId", getTruckId());
        // 更新司机认证信息
        updateUserInfo(params, callback);
    }


    /**
     * 提交车辆信息认证
     */
    public void submitUserTruck(TKGetCallback<TKUser> callback, String truckId) {
        // Carries only truck fields, not the name and ID card fields sent by updateVerifyInfo, and
        // it sends verifyStatus as it currently stands without changing it first.
        HashMap<String, Object> params = new HashMap<>();
        params.put("truckType", getTruckType());
        // TextUtils.isEmpty treats null and "" alike, so for either the truckId key is left out;
        // for example, submitUserTruck(cb, "") sends no truckId, while submitUserTruck(cb, "t1")
        // sends truckId=t1.
        if (!TextUtils.isEmpty(truckId)) {
            params.put("truckId", truckId);
        }
        params.put("truckLoad", getTruckLoad());
        params.put("truckLength", getTruckLength());
        params.put("truckStatusPic", getTruckStatusPic());
        params.put("truckLicensePic", getTruckLicensePic());
        params.put("truckBackPic", getTruckBackPic());
        params.put("truckLicenseNumber", getTruckLicenseNumber());
        params.put("operatingNumber", getOperatingNumber());
        params.put("shaftNumber", getShaftNumber());
        params.put("truckSize", getTruckSize());
        params.put("shaftNumberType", getShaftNumberType());
        params.put("roadMsgPic", getRoadMsgPic());
        params.put("roadPic", getRoadPic());
        params.put("verifyStatus", getVerifyStatus());
        params.put("maintenancePic", getMaintenancePic());
        params.put("carefulPic", getCarefulPic());
        params.put("qualificationPic", getQualificationPic());
        params.put("qualificationNumber", getQualificationNumber());
        params.put("roadNumber", getRoadNumber());
        params.put("trailerPlateNumber", getTrailerPlateNumber());
        params.put("establishmentName", getEstablishmentName());
        // The reply body is parsed as TKResponse<TKUser>, and its result field is what the caller
        // receives on success.
        TKOkGo.postByCookie(params, ApiConstants.getSubmitUserTruckApi()).execute(new JsonCallback<TKResponse<TKUser>>() {

            @Override
            public void onSuccess(Response<TKResponse<TKUser>> response) {
                // A null callback is allowed: the request still goes out and its outcome is simply
                // dropped.
                if (callback != null)
                    callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKUser>> response) {
                if (callback != null) {
                    // Failures are mapped to display text: unknown-host and refused-connection
                    // errors become a network connection error message, socket timeouts a network
                    // timeout message, and any other failure passes through the exception's own
                    // message.
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


}
