/*
 * Collects a truck's station-entry details and sends them as one update request, then passes
 * either the server's result or a failure message to a callback the caller supplies. Callers set
 * the fields first and then call updateInstation, which copies fourteen fields into a parameter
 * map at that moment. Setters called afterwards therefore do not change a request already built.
 * The request goes through TKOkGo.postByCookie to the address from
 * ApiConstants.getUpdateInstationTruckApi, and its outcome arrives asynchronously in an anonymous
 * JsonCallback. That callback is the only place the caller's callback is used; it is never stored
 * on the instance.
 */
package com.jalvalor.sdk.pound;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.TKInstation;
import com.jalvalor.sdk.TKOkGo;
import com.jalvalor.sdk.TKResponse;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class UpDateInstation implements Serializable{
    private static final long serialVersionUID = 2570767815161807801L;
    private String truckLicenseNumber;
    private String driverLicenseNumber;
    private String roadNumber;
    private String qualificationNumber;
    private String simpleRouteId;
    private String businessName;
    private String name;
    private String mobilePhoneNumber;
    private String trailerPlateNumber;
    private String shaftNumber;
    private String truckType;
    private String truckLoad;
    private int weight;
    private String id;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getSimpleRouteId() {
        return simpleRouteId;
    }

    public void setSimpleRouteId(String simpleRouteId) {
        this.simpleRouteId = simpleRouteId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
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

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    /**
     * Does not wait for the reply; the outcome reaches the caller only through callback. Passing
     * null is accepted: both handlers check for it, so the response is received and then dropped.
     */
    public void updateInstation(final TKGetCallback<TKInstation> callback){
        // Fields never set go in as null values, which HashMap accepts; keys match the Java field
        // names exactly, so renaming a field here changes the request parameter.
        HashMap<String,String> parameters = new HashMap<>();
        parameters.put("truckLicenseNumber",truckLicenseNumber);
        parameters.put("driverLicenseNumber",driverLicenseNumber);
        parameters.put("roadNumber",roadNumber);
        parameters.put("qualificationNumber",qualificationNumber);
        parameters.put("simpleRouteId",simpleRouteId);
        parameters.put("businessName",businessName);
        parameters.put("name",name);
        parameters.put("mobilePhoneNumber",mobilePhoneNumber);
        parameters.put("trailerPlateNumber",trailerPlateNumber);
        parameters.put("shaftNumber",shaftNumber);
        parameters.put("truckType",truckType);
        parameters.put("truckLoad",truckLoad);
        parameters.put("id",id);
        parameters.put("remark",remark);
        // Uses the cookie-carrying POST helper, so the request carries whatever session TKOkGo
        // holds; the address is looked up on each call rather than cached.
        TKOkGo.postByCookie(parameters, ApiConstants.getUpdateInstationTruckApi()).execute(new JsonCallback<TKResponse<TKInstation>>() {

            @Override
            public void onSuccess(Response<TKResponse<TKInstation>> response) {
                // Hands over only the result member of the TKResponse envelope; the other parts of
                // the envelope are not passed on.
                if(callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKInstation>> response) {
                if(callback != null){
                    // Maps the cause of the failure to a message. UnknownHostException (the host
                    // name could not be resolved) or ConnectException (the connection was refused)
                    // gives a fixed connection-error text, and SocketTimeoutException gives a
                    // fixed timeout text. Any other exception gives its own message.
                    Throwable exception = response.getException();
                    // These exception types are not subclasses of one another, so the order of the
                    // two checks does not change which message is chosen.
                    if(exception instanceof UnknownHostException || exception instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if(exception instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
