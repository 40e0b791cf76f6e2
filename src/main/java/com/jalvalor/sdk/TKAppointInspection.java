/*
 * Describes an inspection appointment: contact name and phone, car type, trailer plate, time,
 * place, status, picture fields and the list of chosen checks. All of these are carried as a
 * serializable bean. The nested enums fix the allowed car types and statuses. The inner
 * TKCheckType maps each check's JSON keys. The one piece of behaviour is the static cancelAppoint.
 * It posts an appointment id to the cancel endpoint through TKOkGo.postByCookie and reports back
 * through a TKCallback. Network failures are turned into two fixed Chinese messages, and any other
 * failure passes on the exception's own message.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TKAppointInspection implements Serializable {

    private static final long serialVersionUID = -2597568162551189540L;

    private String id;
    private String name;
    private String mobilePhoneNumber;
    private TKAppointInspectionCarType carType;
    private String trailerPlateNumber;
    /**
     * appointTime is a Date, while createdAt and updatedAt below are kept as plain strings, so
     * they need different handling when compared or formatted.
     */
    private Date appointTime;
    private String address;
    private String addressName;
    private TKAppointInspectionStatus status;
    /**
     * A separate boolean next to status, which also has an EXPIRED value; the setters change each
     * on its own, and nothing here keeps them in step.
     */
    private boolean expired;
    private String createdAt;
    private String updatedAt;
    private String qualificationPic;
    private String carriageLicensePic;
    private String truckLicensePic;
    /**
     * Holds instances of the inner TKCheckType, whose fields are filled from the JSON keys
     * check_id and check_name.
     */
    private List<TKCheckType> checkType;
    private String appointCode;

    public String getAppointCode() {
        return appointCode;
    }

    public void setAppointCode(String appointCode) {
        this.appointCode = appointCode;
    }

    public List<TKCheckType> getCheckType() {
        return checkType;
    }

    public void setCheckType(List<TKCheckType> checkType) {
        this.checkType = checkType;
    }

    public String getQualificationPic() {
        return qualificationPic;
    }

    public void setQualificationPic(String qualificationPic) {
        this.qualificationPic = qualificationPic;
    }

    public String getCarriageLicensePic() {
        return carriageLicensePic;
    }

    public void setCarriageLicensePic(String carriageLicensePic) {
        this.carriageLicensePic = carriageLicensePic;
    }

    public String getTruckLicensePic() {
        return truckLicensePic;
    }

    public void setTruckLicensePic(String truckLicensePic) {
        this.truckLicensePic = truckLicensePic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Date getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(Date appointTime) {
        this.appointTime = appointTime;
    }

    public TKAppointInspectionCarType getCarType() {
        return carType;
    }

    public void setCarType(TKAppointInspectionCarType carType) {
        this.carType = carType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TKAppointInspectionStatus getStatus() {
        return status;
    }

    public void setStatus(TKAppointInspectionStatus status) {
        this.status = status;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public enum TKAppointInspectionCarType {
        CAR,
        TOTAL_TRUCK,
        TRAILER_TRUCK,
        CARRIAGE_TRUCK
    }

    public enum TKAppointInspectionStatus {
        EXPIRED,
        NOT_BEGIN,
        ALREADY_BEGIN
    }

   /**
    * A non-static inner class, so each instance keeps a hidden reference to an enclosing
    * TKAppointInspection. Creating one with new needs such an instance, and Java serialization of
    * a check also writes out that enclosing appointment.
    */
   public class TKCheckType implements Serializable {
        private static final long serialVersionUID = -8720556699383593581L;
        /**
         * The Gson annotations map the JSON keys check_id and check_name onto id and checkName, so
         * renaming these fields does not change the wire format.
         */
        @SerializedName("check_id")
        private String id;
        @SerializedName("check_name")
       private String checkName;

       public String getId() {
           return id;
       }

       public void setId(String id) {
           this.id = id;
       }

       public String getCheckName() {
           return checkName;
       }

       public void setCheckName(String checkName) {
           this.checkName = checkName;
       }
   }

    /**
     * 取消预约
     * @param appointId
     * @param callback
     */
    public static void cancelAppoint(final String appointId, final TKCallback callback){
        // The server expects the appointment id under the body key aid. A null appointId is put
        // into the map as it is.
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("aid", appointId);

        // The reply is parsed as a TKResponse wrapping a TKAppointInspection, but the success
        // branch never reads that body.
        TKOkGo.postByCookie(bodyMap, ApiConstants.getCancelAppointApi()).execute(new JsonCallback<TKResponse<TKAppointInspection>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKAppointInspection>> response) {
                // Success is reported with no data, and a null callback is allowed in both
                // branches and simply skipped.
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<TKAppointInspection>> response) {
                if (callback != null) {
                    Throwable throwable = response.getException();
                    // UnknownHostException and ConnectException both become "网络连接异常" (network
                    // connection error). SocketTimeoutException becomes "网络连接超时" (network
                    // connection timed out). Every other failure passes on the exception's
                    // message.
                    if (throwable instanceof UnknownHostException
                            || throwable instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (throwable instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
