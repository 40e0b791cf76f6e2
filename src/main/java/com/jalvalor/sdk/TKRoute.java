/*
 * Models a freight route and runs the three server requests tied to it. It holds the loading and
 * unloading addresses, goods type and prices, receiver and loading contacts, contract model, truck
 * limits and payment flags. created checks that both address ids are set, sends ten of the
 * instance's fields through AVUser.updateObject and hands the returned route to the callback.
 * deleteAll and getRouteById are static and post to endpoints from ApiConstants through TKOkGo.
 * Every request answers through a JsonCallback, whose error path turns connection and timeout
 * exceptions into fixed messages and otherwise passes on the exception text.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TKRoute implements Serializable {

    // 整车运输（FTL运输方式）
    // 零担运输（LTL运输方式）
    public enum TransportType { FTL, LTL}

    // 线路状态
    public enum TKRouteStatus {
        OPEN,
        CLOSE
    }
    /**
     * sign_id, sign_status and payPath, like payMethod, isLeavingAmountEnough, fromMobilePhone and
     * fromName further down, have getters but no setters, so they can be filled only by writing
     * the fields directly, as JSON or Java deserialization does.
     */
    private int payPath;//付款途径

    private String sign_id;

    private int sign_status;

    /**
     * Fixes the Java serialization identity of TKRoute; changing it makes previously serialized
     * routes fail to read back with InvalidClassException, while adding or removing fields without
     * changing it keeps them readable.
     */
    private static final long serialVersionUID = -738812450616372506L;

    /**
     * created does not put ownerId or owner into its request parameters, so setting them before
     * creation does not change the request.
     */
    private String ownerId;

    // 装货地址
    private String fromAddressId;

    // 卸货地址
    private String toAddressId;

    // 线路ID
    private String objectId;

    // 线路更新时间
    @SerializedName("updatedAt")
    private Date updateAt;

    // 线路创建时间
    @SerializedName("createdAt")
    private Date createAt;

    // 货主
    private TKGoodsOwner owner;

    // 货物类型
    private String goodsType;

    // 装货地址
    private TKAddress fromAddress;

    // 卸货地址
    private TKAddress toAddress;

    // 单位运费
    private int unitPrice;

    // 货物单价
    private int goodsUnitPrice;

    // 货物总价
    private long totalAmount;

    // 收货人姓名
    private String receiverName;

    // 收货人手机号
    private String receiverMobilePhone;

    // 合同id
    private String modelId;

    /**
     * The full contract object kept alongside modelId; created sends only modelId, so setting
     * model alone does not reach the request.
     */
    private TKContractModel model;

    /**
     * consignor is one of the ten values created sends, and it is put into the map even when null.
     */
    private String consignor;

    // 运距
    private long haulDistance;

    /**
     * Status is a plain String, so whatever value arrives is kept without being checked against
     * the TKRouteStatus constants.
     */
    private String status;

    private String childId;

    // 备注
    private String remark;

    // 单价
    private int price;

    /**
     * Nested objects such as these companies, the owner, addresses, contract model and
     * fleetCaption are written along with the route under Java serialization, so each non-null one
     * must be of a Serializable type or writeObject throws NotSerializableException.
     */
    private TKCompany toAddressCompany;

    private TKCompany fromAddressCompany;

    private String fromAddressCompanyId;

    private String toAddressCompanyId;

    private String loadContactMobile;


    /**
     * The boolean field keeps its is prefix while the accessors are isCloseInfo and setCloseInfo,
     * following the JavaBean convention for booleans.
     */
    private boolean isCloseInfo;

    private String validTime;

  
    private String carNum;

    
    private boolean repeatLoad;


    //车型车长
    private String truckTypeLimit;
    private String truckLengthLimit;

   
    /**
     * Held as a String rather than a number, so any numeric use of the load limit needs parsing by
     * the caller.
     */
    private String loadMaxNum;
    
    private String lastLoadTime;

    private String unitName;

    /**
     * Java serialization writes enum constants by name, so renaming FTL or LTL stops previously
     * serialized routes from reading back.
     */
    private TransportType transportType;

    /**
     * This time is a Date, while lastLoadTime and startLoadTime are kept as Strings in whatever
     * form they arrive.
     */
    private Date lastTransportTime;

    private String startLoadTime;

    private String isLeavingAmountEnough;

    private TKFleetCaption fleetCaption;


    public int getSign_status() {
        return sign_status;
    }
    public String getSign_id(){
        return sign_id;
    }

    public int getPayPath() {
        return payPath;
    }

    private boolean printPoundBill;

    private boolean lossMark;

    private int lossAmount;

    private boolean eraseZero;

    private boolean showGDialog;

    public boolean isShowGDialog() {
        return showGDialog;
    }

    public void setShowGDialog(boolean showGDialog) {
        this.showGDialog = showGDialog;
    }

    /**
     * Returned as a String here, whereas TKSourceGoods holds its same-named value as an int.
     */
    public String getIsLeavingAmountEnough(){
        return isLeavingAmountEnough;
    }

    public String getLoadContactName() {
        return loadContactName;
    }

    public void setLoadContactName(String loadContactName) {
        this.loadContactName = loadContactName;
    }

    private String loadContactName;



    public int getPayMethod() {
        return payMethod;
    }

    private int payMethod;



    public String getLoadContactMobile() {
        return loadContactMobile;
    }

    public void setLoadContactMobile(String loadContactMobile) {
        this.loadContactMobile = loadContactMobile;
    }

    public TKCompany getToAddressCompany() {
        return toAddressCompany;
    }

    public TKCompany getFromAddressCompany() {
        return fromAddressCompany;
    }

    public String getFromAddressCompanyId() {
        return fromAddressCompanyId;
    }

    public String getToAddressCompanyId() {
        return toAddressCompanyId;
    }

    private String fromMobilePhone;

    private String fromName;

    private String receiver2MobilePhone;//卸货联系人2
    private String receiver2Name;//卸货联系人2


    public String getFromMobilePhone(){
        return fromMobilePhone;
    }

    public String getFromName() {
        return fromName;
    }

    public String getReceiver2Name() {
        return receiver2Name;
    }

    public void setReceiver2Name(String receiver2Name) {
        this.receiver2Name = receiver2Name;
    }

    public String getReceiver2MobilePhone() {
        return receiver2MobilePhone;
    }

    public void setReceiver2MobilePhone(String receiver2MobilePhone) {
        this.receiver2MobilePhone = receiver2MobilePhone;
    }



    public boolean isLossMark() {
        return lossMark;
    }

    public int getLossAmount() {
        return lossAmount;
    }

    public boolean isEraseZero() {
        return eraseZero;
    }

    public TKFleetCaption getFleetCaption() {
        return fleetCaption;
    }

    public void setFleetCaption(TKFleetCaption fleetCaption) {
        this.fleetCaption = fleetCaption;
    }


    public String getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(String startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    public long getHaulDistance() {
        return haulDistance;
    }

    public void setHaulDistance(long haulDistance) {
        this.haulDistance = haulDistance;
    }

    public Date getLastTransportTime() {
        return lastTransportTime;
    }

    public void setLastTransportTime(Date lastTransportTime) {
        this.lastTransportTime = lastTransportTime;
    }

    public TransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(TransportType transportType) {
        this.transportType = transportType;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getLastLoadTime() {
        return lastLoadTime;
    }

    public void setLastLoadTime(String lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }




    public String getLoadMaxNum() {
        return loadMaxNum;
    }

    public void setLoadMaxNum(String loadMaxNum) {
        this.loadMaxNum = loadMaxNum;
    }

    public String getTruckLengthLimit() {
        return truckLengthLimit;
    }

    public void setTruckLengthLimit(String truckLengthLimit) {
        this.truckLengthLimit = truckLengthLimit;
    }

    public String getTruckTypeLimit() {
        return truckTypeLimit;
    }

    public void setTruckTypeLimit(String truckTypeLimit) {
        this.truckTypeLimit = truckTypeLimit;
    }



    public boolean isRepeatLoad() {
        return repeatLoad;
    }

    public void setRepeatLoad(boolean repeatLoad) {
        this.repeatLoad = repeatLoad;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public boolean isCloseInfo() {
        return isCloseInfo;
    }

    public void setCloseInfo(boolean closeInfo) {
        isCloseInfo = closeInfo;
    }



    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getConsignor() {
        return consignor;
    }

    public void setConsignor(String consignor) {
        this.consignor = consignor;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public TKContractModel getModel() {
        return model;
    }

    public void setModel(TKContractModel model) {
        this.model = model;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFromAddressId() {
        return fromAddressId;
    }

    public void setFromAddressId(String fromAddressId) {
        this.fromAddressId = fromAddressId;
    }

    public String getToAddressId() {
        return toAddressId;
    }

    public void setToAddressId(String toAddressId) {
        this.toAddressId = toAddressId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * updateAt and createAt carry Gson SerializedName annotations, so Gson reads and writes them
     * under the keys updatedAt and createdAt rather than under the field names.
     */
    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public TKGoodsOwner getOwner() {
        return owner;
    }

    public void setOwner(TKGoodsOwner owner) {
        this.owner = owner;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String type) {
        this.goodsType = type;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(TKAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(TKAddress toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * The field is an int, so the setter limits the value to int range and the getter only widens
     * it to long; for example 2147483647 is the largest unit price that can be stored.
     */
    public long getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Same int-to-long widening as getUnitPrice: stored values stay within int range.
     */
    public long getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(int goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    /**
     * Unlike the two unit prices, the total is stored as a long, so it is not bounded by int
     * range.
     */
    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverMobilePhone() {
        return receiverMobilePhone;
    }

    public void setReceiverMobilePhone(String receiverMobilePhone) {
        this.receiverMobilePhone = receiverMobilePhone;
    }

    /**
     * Creates the route on the server. A missing address id fails the callback at once and no
     * request is made; otherwise the outcome arrives through the JsonCallback below, and the route
     * held in the response, not this instance, is passed to onSuccess.
     */
    public void created(final TKGetCallback<TKRoute> callback) {
        // TextUtils.isEmpty treats both null and a zero-length string as missing, so those fail
        // here, while an id made only of spaces passes.
        if (TextUtils.isEmpty(fromAddressId)) {
            callback.onFail("未设置装货地址");
            return;
        }
        if (TextUtils.isEmpty(toAddressId)) {
            callback.onFail("未设置卸货地址");
            return;
        }
        // Only these ten fields go into the request; price, remark, status, loading contacts,
        // truck limits and the other fields of this object are not sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("fromAddressId", fromAddressId);
        params.put("toAddressId",toAddressId);
        params.put("goodsType", goodsType);
        params.put("unitPrice", unitPrice);

        params.put("goodsUnitPrice", goodsUnitPrice);
        params.put("totalAmount", totalAmount);
        params.put("receiverName", receiverName);
        params.put("receiverMobilePhone", receiverMobilePhone);


        params.put("modelId", modelId);
        params.put("consignor", consignor);
        // The simple class name TKRoute is passed as the object name, so renaming this class
        // changes what updateObject receives.
        AVUser.updateObject(this.getClass().getSimpleName(), params, callback, new JsonCallback<TKResponse<TKRoute>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKRoute>> response) {
                Dlog.d("xxxx:"+response.body());
                if (null != callback) {
                    // The result in the response body is handed on as a separate TKRoute; the
                    // fields of this instance are not updated from it.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKRoute>> response) {
                Dlog.d("xxxx:"+response.getException().getMessage());
                if (null != callback) {
                    // Unknown host and refused connection both map to the connection message, a
                    // socket timeout maps to the timeout message, and any other exception passes
                    // its own message on; the same mapping is repeated in each request method here
                    // and in TKSimpleRoute and TKSms.
                    final Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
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

    /**
     * Deletes routes on the server by id, sending all the ids together as one comma-separated
     * string under the key ids.
     */
    public static void deleteAll(List<String> ids, final TKCallback callback) {
        String mIds = "";
        // The standard List implementations print as a bracketed list, and the substring drops the
        // first and last character: the list r1, r2 prints as [r1, r2] and is cut to r1, r2 with a
        // space after the comma. An empty list yields an empty string, and a null list leaves mIds
        // empty as well.
        if (ids != null){
            mIds = ids.toString();
            mIds = mIds.substring(1, mIds.length()-1);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids",mIds);
        // The TKRoute type argument only shapes how the response is read; onSuccess ignores the
        // body and reports plain success.
        TKOkGo.postByCookie(params, ApiConstants.getRouteDeteleApi()).execute(new JsonCallback<TKResponse<TKRoute>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKRoute>> response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<TKRoute>> response) {
                if (null != callback) {
                    final Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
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

    /**
     * Fetches one route by its id and hands the route from the response's result field to the
     * callback; the id is posted under the key id with no local check.
     */
    public static void getRouteById(String id, final TKGetCallback<TKRoute> callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        TKOkGo.postByCookie(params, ApiConstants.getRouteByIdApi()).execute(new JsonCallback<TKResponse<TKRoute>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKRoute>> response) {
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKRoute>> response) {
                if (null != callback) {
                    final Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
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
