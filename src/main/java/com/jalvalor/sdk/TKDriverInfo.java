/*
 * Describes a driver with identity, contact and licence fields plus a list of trucks, and can send
 * the driver's details to the server. created() copies seven of the string fields into a parameter
 * map. It then calls AVUser.updateObject with the class's simple name and a JsonCallback, and
 * forwards the parsed TKDriverInfo or an error message to the caller. id and trucks are only held
 * here; created() does not send them.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

public class TKDriverInfo implements Serializable {

    /**
     * 系列化Id
     */
    private static final long serialVersionUID = 3243779328812585815L;

    /**
     * 司机Id。
     */
    private String id;

    /**
     * 司机下的车辆集合。
     */
    private List<TKTruckInfo> trucks;

    /**
     * 司机名称。
     */
    private String name;

    /**
     * 司机手机号码。
     */
    private String mobilePhoneNumber;

    /**
     * 司机住址。
     */
    private String address;

    /**
     * 司机从业资格证编号。
     */
    private String qualificationNumber;

    /**
     * 司机驾驶证编号。
     */
    private String driverLicenseNumber;

    /**
     * 司机从业资格证照片Url地址。
     */
    private String qualificationPic;

    /**
     * 司机驾驶证照片Url地址。
     */
    private String driverLicensePic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; it is null
     * until set.
     */
    public List<TKTruckInfo> getTrucks() {
        return trucks;
    }

    public void setTrucks(List<TKTruckInfo> trucks) {
        this.trucks = trucks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    /**
     * The accessor names are spelled Qulification while the field is qualificationPic; created()
     * sends the field under the key qualificationPic, and callers must use these accessor names as
     * they stand.
     */
    public String getQulificationPic() {
        return qualificationPic;
    }

    public void setQulificationPic(String qulificationPic) {
        this.qualificationPic = qulificationPic;
    }

    public String getDriverLicensePic() {
        return driverLicensePic;
    }

    public void setDriverLicensePic(String driverLicensePic) {
        this.driverLicensePic = driverLicensePic;
    }

    /**
     * Asynchronous: it returns immediately and reports on the callback later. Fields that are
     * still null go into the map as null values, since HashMap allows them.
     */
    public void created(final TKGetCallback<TKDriverInfo> callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        params.put("address", address);
        params.put("qualificationNumber", qualificationNumber);
        params.put("driverLicenseNumber", driverLicenseNumber);
        params.put("qualificationPic", qualificationPic);
        params.put("driverLicensePic", driverLicensePic);
        // getSimpleName() yields TKDriverInfo, so renaming this class changes the name passed to
        // updateObject. The caller's callback is handed to updateObject as well as being used
        // inside the JsonCallback below.
        AVUser.updateObject(this.getClass().getSimpleName(), params, callback, new JsonCallback<TKResponse<TKDriverInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKDriverInfo>> response) {
                // Logs the whole response body before delivering the result.
                Dlog.d("xxxx:" + response.body());
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKDriverInfo>> response) {
                // This logging runs before the null check on callback, so it happens even when the
                // caller passed no callback.
                Dlog.d("xxxx:" + response.getException().getMessage());
                if (callback != null) {
                    Throwable exception = response.getException();
                    // Unknown host or refused connection gives 网络连接异常, a socket timeout gives
                    // 网络连接超时, and any other exception gives its own message.
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
