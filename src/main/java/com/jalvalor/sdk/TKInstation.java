/*
 * Holds a record with id, owner, trucker and weighing IDs, timestamps, plate number, driver phone,
 * remark and a nested TKWeighing, plus two static uploads that never read these fields. upload2
 * and uploadOut2 each copy fields of an InstationBean into a parameter map and post it with the
 * session cookie through TKOkGo to their own endpoint. They then hand the decoded result, or a
 * failure message, to the caller's TKGetCallback. Both pick route fields the same way and map
 * network errors to the same two fixed messages.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.pound.InstationBean;
import com.jalvalor.sdk.pound.OutStationBean;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

public class TKInstation implements Serializable {

    private static final long serialVersionUID = 6540476821726126365L;
    private String createdAt;
    private String driverPhone;
    private String id;
    private String ownerId;
    private String plateNum;
    private String updatedAt;
    private String weighId;
    private String truckerId;

    public String getReceiveDriverName() {
        return receiveDriverName;
    }

    public void setReceiveDriverName(String receiveDriverName) {
        this.receiveDriverName = receiveDriverName;
    }

    private String receiveDriverName;

    public boolean getReceiveOrSend() {
        return receiveOrSend;
    }

    public void setReceiveOrSend(boolean receiveOrSend) {
        this.receiveOrSend = receiveOrSend;
    }

    private boolean receiveOrSend;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }


    public TKWeighing getWeigh() {
        return weigh;
    }

    public void setWeigh(TKWeighing weigh) {
        this.weigh = weigh;
    }

    /**
     * Nested weighing object; weighId is a separate ID, and nothing in this class keeps the two in
     * agreement.
     */
    private TKWeighing weigh;


    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }


    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 入站信息所属过磅流水id
     * @return
     */
    public String getWeighId() {
        return weighId;
    }

    public void setWeighId(String weighId) {
        this.weighId = weighId;
    }

    /**
     * 上传入站信息到服务器
     * @param instation
     * @param callback
     */
    public static void upload2(InstationBean instation, final TKGetCallback<OutStationBean> callback) {

            // The keys put here become the request parameters, and which keys appear depends on
            // the bean, so one endpoint receives differently shaped requests.
            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("weight", instation.getWeight());
            map.put("mobile", instation.getMobile());
            map.put("plateNum", instation.getPlateNum());

            // A non-empty simpleRouteId replaces the route description: for example "r1" sends
            // only simpleRouteId, while null or "" sends fromCompany, toCompany and goodsType
            // instead, never both sets.
            if(instation.getSimpleRouteId() != null && !instation.getSimpleRouteId().equals("")){
                map.put("simpleRouteId", instation.getSimpleRouteId());
            }else{
                map.put("fromCompany", instation.getFromCompany());
                map.put("toCompany", instation.getToCompany());
                map.put("goodsType", instation.getGoodsType());
            }
            map.put("ownerId", instation.getOwnerId());
            // The two info IDs are left out of the map entirely when null.
            if(instation.getTruckInfoId() != null){
                map.put("truckInfoId", instation.getTruckInfoId());
            }
            if(instation.getDriverInfoId() != null){
                map.put("driverInfoId", instation.getDriverInfoId());
            }
            // The three from-side weights are added only when the bean's receive-or-send flag is
            // true; with false the request carries none of them.
            if(instation.getReceiveOrSend()){
                map.put("fromTotalWeight", instation.getFromTotalWeight());
                map.put("fromCarWeight", instation.getFromCarWeight());
                map.put("fromGoodsWeight", instation.getFromGoodsWeight());
            }
            // receiveDriverName comes from the bean's driverName and is skipped when
            // StringUtil.isBlank reports it blank.
            if (!StringUtil.isBlank(instation.getDriverName())) {
                map.put("receiveDriverName", instation.getDriverName());
            }
            // The flag goes out as the string "1" for true and "0" for false, while
            // load_truck_type and price are sent whatever its value.
            map.put("receiveOrSend", instation.getReceiveOrSend() ? "1":"0");
            map.put("load_truck_type", instation.getLoadTruckType());
            map.put("price", instation.getPrice());

            // execute with a callback runs the POST to the upload-in endpoint asynchronously, so
            // upload2 returns before the outcome is known and reports it only through the methods
            // below.
            TKOkGo.postByCookie(map, ApiConstants.getUploadInApi()).execute(new JsonCallback<TKResponse<OutStationBean>>() {
                @Override
                public void onSuccess(Response<TKResponse<OutStationBean>> response) {
                    // A null callback is allowed, and the response is then dropped.
                    if (callback!=null)
                    {
                        // Only the result field of the TKResponse wrapper reaches the caller.
                        callback.onSuccess(response.body().result);
                    }
                }

                @Override
                public void onError(Response<TKResponse<OutStationBean>> response) {
                    if (callback!=null)
                    {
                    // Unknown host and refused connection become one connectivity message, a
                    // socket timeout becomes a timeout message, and any other exception passes its
                    // own message through.
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
            });
    }


    /**
     * Sends the same route, ID, driver-name and flag fields as upload2 to the upload-out endpoint.
     * It adds carWeight, an optional totalWeight and remark, sends fromTotalWeight and
     * fromCarWeight whatever the flag, and omits fromGoodsWeight, load_truck_type and price.
     */
    public static void uploadOut2(InstationBean instation, final TKGetCallback<OutStationBean> callback) {

        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("weight", instation.getWeight());
        map.put("carWeight", instation.getCarWeight());
        // totalWeight is sent only when it is non-empty and parses to a non-zero number. For
        // example, "0" is omitted, and "35000" and "12.5" are sent as the strings they are.
        if (!TextUtils.isEmpty(instation.getTotalWeight()) && Double.valueOf(instation.getTotalWeight()) != 0){
            map.put("totalWeight", instation.getTotalWeight());
        }
        map.put("mobile", instation.getMobile());
        map.put("plateNum", instation.getPlateNum());

        if(instation.getSimpleRouteId() != null && !instation.getSimpleRouteId().equals("")){
            map.put("simpleRouteId", instation.getSimpleRouteId());
        }else{
            map.put("fromCompany", instation.getFromCompany());
            map.put("toCompany", instation.getToCompany());
            map.put("goodsType", instation.getGoodsType());
        }
        map.put("ownerId", instation.getOwnerId());
        if(instation.getTruckInfoId() != null){
            map.put("truckInfoId", instation.getTruckInfoId());
        }
        if(instation.getDriverInfoId() != null){
            map.put("driverInfoId", instation.getDriverInfoId());
        }
        // Unlike in upload2, these two from-side weights do not depend on the receive-or-send
        // flag.
        map.put("fromTotalWeight", instation.getFromTotalWeight());
        map.put("fromCarWeight", instation.getFromCarWeight());
        map.put("remark", instation.getRemark());

        if (!StringUtil.isBlank(instation.getDriverName())) {
            map.put("receiveDriverName", instation.getDriverName());
        }
        map.put("receiveOrSend", instation.getReceiveOrSend() ? "1":"0");
        // Success and error handling match upload2 line for line, so a change to the message
        // mapping must be made in both places.
        TKOkGo.postByCookie(map, ApiConstants.getUploadOutApi()).execute(new JsonCallback<TKResponse<OutStationBean>>() {
            @Override
            public void onSuccess(Response<TKResponse<OutStationBean>> response) {
                if (callback!=null)
                {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<OutStationBean>> response) {
                if (callback!=null)
                {
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

}
