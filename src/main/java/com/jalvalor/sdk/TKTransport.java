/*
 * Holds one transport order as decoded from the server and sends the order's actions to it:
 * creating, accepting, scanning, cancelling and finishing an order, receipt codes, pound-slip
 * picture and weight uploads, and truck or fleet confirmation. Most actions build a HashMap of
 * form parameters, post it through TKOkGo to an ApiConstants endpoint, and pass the decoded
 * TKResponse result, or a bare success, to a TKCallback or TKGetCallback. Most error paths sort
 * the exception the same way: unknown host or refused connection gives a connection-error message,
 * a socket timeout gives a timeout message, and anything else passes the exception's message.
 * Instance actions read this object's fields, so setters must run before created,
 * creatAndGoodsAccept or getTruckerUpload. scanTransport and getNewTransportById fill a missing
 * route through getRouteByTransport, which shares a route cache held by AVUser.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Serializable, so by Java's rules every non-transient field type below must also be
 * serializable for an order to be written whole. No method here checks the ranges of the prices or
 * weights; they hold whatever was set or decoded.
 */
public class TKTransport implements Serializable {

    /**
     * Fixed serialization version id; changing it makes previously serialized orders fail to read
     * back with InvalidClassException.
     */
    private static final long serialVersionUID = 3228687889337584023L;
    /**
     * Fields that have a getter but no setter, such as owner, createdAt, updatedAt, finishDate,
     * cancelReason, orderNo, truck and the leader fields, are never written by methods here and
     * hold only what deserialization supplied.
     */
    private TKGoodsOwner owner;
    /**
     * price is not sent by either create method; created and creatAndGoodsAccept send unitPrice
     * and goodsUnitPrice instead, together with the three weights.
     */
    private int price;
    private int historyPrice;
    private int realTotalPrice;
    private int fullTruckWeight;
    private int emptyTruckWeight;
    private int goodsWeight;
    private int loss;
    private int lossPrice;
    private int unitPrice;
    private int historyUnitPrice;
    /**
     * Reached through getGoodUnitPrice and setGoodUnitPrice, whose names drop the s; the field
     * name, goodsUnitPrice, is the key the create methods send.
     */
    private int goodsUnitPrice;
    private Date createdAt;
    private Date updatedAt;
    private Date finishDate;
    /**
     * Gson reads and writes this field under the JSON key id. It is the transport id that cancel,
     * finish, accept, generateReceiptCode and getTruckerUpload send.
     */
    @SerializedName("id")
    public String objectId;
    /**
     * created puts this enum value into its request map as is; the possible values are listed in
     * TKTransportStatus below.
     */
    private TKTransportStatus status;
    private String fromPoundId;
    private String toPoundId;
    private String goodsType;
    private String ownerId;
    private TKTrucker trucker;
    private String truckerId;
    private String orderNo;
    /**
     * May arrive null from the server; scanTransport and getNewTransportById then fill it through
     * getRouteByTransport, which looks it up by routeId.
     */
    private TKRoute route;
    /**
     * Required by both create methods: a null or whitespace-only value makes them fail before any
     * request.
     */
    private String routeId;
    private TKTimeParams timeParams;
    private boolean onlinePay; //是否在线发起支付
    private TKCancelReason cancelReason;
    private String operateUser;

    private TKTransportPayStatus payStatus;
    private List<TKPoundRecord> poundRecords;

    /**
     * Only creatAndGoodsAccept sends this field.
     */
    private String mobilePhoneNumber;
    private String receivePoundPic;
    private String deliverPoundPic;
    /**
     * These three arrival weights, together with receivePoundPic, are what getTruckerUpload posts,
     * so set them before calling it.
     */
    private int arrivalTruckWeight;
    private int arrivalGoodsWeight;
    private int arrivalEmptyWeight;
    private int oilLoss;
    private boolean truckerCommented;
    private boolean goodsCommented;
    private TKRepresentativeUserInfo representativeInfo;
    private boolean hasContract;
    private TKTruck truck;
    private List<TKEachStatus> eachStatus;
    private TKNewTransport.CommentStatus commentStatus;
    private boolean hasComment;
    private boolean hasFeedback;
    private float ownerStar;

    private String leaderId;
    private String leaderName;
    private String leaderMobilePhone;
    private String unitPriceStatus;
    private int commented;
    private boolean payForBankcard;

    /**
     * Only getters exist for weightNo and weightDate; the eight-argument uploadReceivePicPoundPic
     * sends its own weightDate and weightNo arguments, not these fields.
     */
    private String weightNo;
    private String weightDate;

    private String planLoadDt;
    private String unitName;
    private String reject_reason;                //拒绝原因
    private String apply_cancel_reason;          //申请取消原因

    public String getUnitName() {
        return unitName;
    }

    public String getPlanLoadDt() {
        return planLoadDt;
    }

    public String getWeightNo() {
        return weightNo;
    }

    public String getWeightDate() {
        return weightDate;
    }

    public List<TKEachStatus> getEachStatus() {
        return eachStatus;
    }

    public boolean isPayForBankcard() {
        return payForBankcard;
    }

    public String getUnitPriceStatus() {
        return unitPriceStatus;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderMobilePhone() {
        return leaderMobilePhone;
    }

    public String getLeaderId() {
        return leaderId;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public float getOwnerStar() {
        return ownerStar;
    }

    public void setOwnerStar(float ownerStar) {
        this.ownerStar = ownerStar;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public void setHasComment(boolean hasComment) {
        this.hasComment = hasComment;
    }

    public TKNewTransport.CommentStatus getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(TKNewTransport.CommentStatus commentStatus) {
        this.commentStatus = commentStatus;
    }

    public TKRepresentativeUserInfo getRepresentativeInfo() {
        return representativeInfo;
    }

    public void setRepresentativeInfo(TKRepresentativeUserInfo representativeInfo) {
        this.representativeInfo = representativeInfo;
    }

    public int getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(int realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }


    public String getApply_cancel_reason() {
        return apply_cancel_reason;
    }

    public void setApply_cancel_reason(String apply_cancel_reason) {
        this.apply_cancel_reason = apply_cancel_reason;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    /**
     * Lifecycle states of an order. The constants carry no explicit values, so anything relying on
     * ordinal() depends on their declared order, and inserting or reordering constants changes
     * those ordinals.
     */
    public enum TKTransportStatus{
        NEW, //新订单
        SCANED,//已读
        WAIT_CONFIRMED,// 接单
        PROCESS, //运输中
        HAS_ENTERED,
        CHECKING,
        REJECT,
        WAIT_PAY,
        PAYING,
        WAIT_FLEET_CAPTAIN_PAY,
        FLEET_CAPTAIN_PAYING,
        DONE,
        APPLY_CANCEL,
        CANCEL,
    }

    /**
     * How an order was paid, stored in payStatus and exposed through getPayStatus and
     * setPayStatus.
     */
    public enum TKTransportPayStatus{
        UNPAY,
        ONLINE_PAY,
        OFFLINE_PAY,
    }

    public String getFromPoundId() {
        return fromPoundId;
    }

    public void setFromPoundId(String fromPoundId) {
        this.fromPoundId = fromPoundId;
    }

    public String getToPoundId() {
        return toPoundId;
    }

    public void setToPoundId(String toPoundId) {
        this.toPoundId = toPoundId;
    }

    public TKTimeParams getTimeParams() {
        return timeParams;
    }

    public void setTimeParams(TKTimeParams timeParams) {
        this.timeParams = timeParams;
    }

    /**
     * Local value only; reviseLossPrice sends its own string lossPrice argument, not this field.
     */
    public int getLossPrice() {
        return lossPrice;
    }

    public void setLossPrice(int lossPrice) {
        this.lossPrice = lossPrice;
    }

    public boolean isHasContract() {
        return hasContract;
    }

    public TKTruck getTruck() {
        return truck;
    }

    public void setHasContract(boolean hasContract) {
        this.hasContract = hasContract;
    }

    public int getArrivalEmptyWeight() {
        return arrivalEmptyWeight;
    }

    public void setArrivalEmptyWeight(int arrivalEmptyWeight) {
        this.arrivalEmptyWeight = arrivalEmptyWeight;
    }

    public int getArrivalGoodsWeight() {
        return arrivalGoodsWeight;
    }

    public void setArrivalGoodsWeight(int arrivalGoodsWeight) {
        this.arrivalGoodsWeight = arrivalGoodsWeight;
    }

    public int getArrivalTruckWeight() {
        return arrivalTruckWeight;
    }

    public void setArrivalTruckWeight(int arrivalTruckWeight) {
        this.arrivalTruckWeight = arrivalTruckWeight;
    }

    public String getDeliverPoundPic() {
        return deliverPoundPic;
    }

    public void setDeliverPoundPic(String deliverPoundPic) {
        this.deliverPoundPic = deliverPoundPic;
    }

    public String getReceivePoundPic() {
        return receivePoundPic;
    }

    public void setReceivePoundPic(String receivePoundPic) {
        this.receivePoundPic = receivePoundPic;
    }

    public int getOilLoss() {
        return oilLoss;
    }

    public void setOilLoss(int oilLoss) {
        this.oilLoss = oilLoss;
    }


    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public boolean isTruckerCommented() {
        return truckerCommented;
    }

    public boolean isGoodsCommented() {
        return goodsCommented;
    }

    public String getOrderNo(){
        return orderNo;
    }

    public TKTransportPayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(TKTransportPayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public List<TKPoundRecord> getPoundRecords() {
        return poundRecords;
    }

    public void setPoundRecords(List<TKPoundRecord> poundRecords) {
        this.poundRecords = poundRecords;
    }

    public int getCommented() {
        return commented;
    }

    public void setCommented(int commented) {
        this.commented = commented;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }

    public boolean isOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(boolean onlinePay) {
        this.onlinePay = onlinePay;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    /**
     * Returns goodsUnitPrice; the accessor pair is named without the s that the field and the
     * request key carry.
     */
    public int getGoodUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodUnitPrice(int goodUnitPrice) {
        this.goodsUnitPrice = goodUnitPrice;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public TKCancelReason getCancelReason() {
        return cancelReason;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public int getHistoryPrice() {
        return historyPrice;
    }

    public int getHistoryUnitPrice() {
        return historyUnitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(String operateUser) {
        this.operateUser = operateUser;
    }

    public TKGoodsOwner getOwner() {
        return owner;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public TKTrucker getTrucker() {
        return trucker;
    }

    public void setTrucker(TKTrucker trucker) {
        this.trucker = trucker;
    }

    public String getObjectId() {
        return objectId;
    }

    public TKRoute getRoute() {
        return route;
    }

    public void setRoute(TKRoute route) {
        this.route = route;
    }

    public int getEmptyTruckWeight() {
        return emptyTruckWeight;
    }

    public void setEmptyTruckWeight(int emptyTruckWeight) {
        this.emptyTruckWeight = emptyTruckWeight;
    }

    public int getFullTruckWeight() {
        return fullTruckWeight;
    }

    public void setFullTruckWeight(int fullTruckWeight) {
        this.fullTruckWeight = fullTruckWeight;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public int getLoss() {
        return loss;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public TKTransportStatus getStatus() {
        return status;
    }

    public void setStatus(TKTransportStatus status) {
        this.status = status;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    /**
     * Forwards unchanged to created with the same callback, so both entry points behave
     * identically.
     */
    @Deprecated
    public void saveInBackground(final TKGetCallback<TKTransport> callback) {
        created(callback);
    }

    /**
     * @param callback 回调
     */
    public void created(final TKGetCallback<TKTransport> callback) {
        // A routeId of null, "" or "  " (trim turns the last into "") fails here with the message
        // that the goods source must not be empty, and no request is made. The callback is called
        // directly on this path, so it must not be null.
        if (routeId == null || routeId.trim().equals("")) {
            callback.onFail("货源不能为空");
            return;
        }

        // Only these nine values are sent; objectId, ownerId and the pictures are not. Unset int
        // fields go out as 0, unset strings and status as null entries in the map.
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("routeId", routeId);
        dataMap.put("fullTruckWeight", fullTruckWeight);
        dataMap.put("emptyTruckWeight", emptyTruckWeight);
        dataMap.put("goodsWeight", goodsWeight);
        dataMap.put("unitPrice", unitPrice);
        dataMap.put("goodsUnitPrice", goodsUnitPrice);
        dataMap.put("goodsType", goodsType);
        dataMap.put("truckerId", truckerId);
        dataMap.put("status", status);

        // The first argument is this class's simple name, "TKTransport". AVUser.updateObject
        // receives the caller's callback as well as this JsonCallback, which reports the outcome.
        AVUser.updateObject(this.getClass().getSimpleName(), dataMap, callback, new JsonCallback<TKResponse<TKTransport>>(){

            // Hands the caller the server's decoded order; this instance's fields are not updated
            // from it.
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response) {
                Dlog.d("xxxx:" + response.body());
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            // Exception checks run in order: network types first, then TKException. Only
            // TKException code 17 reaches the callback's onFail overload that takes the whole
            // Response, so the caller can read the body; every other case becomes a message
            // string.
            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                Dlog.d("xxxx:" + response.getException().getMessage());
                Dlog.d("xxx." + Convert.toJson(response.body()));

                if(callback != null && callback != null) {
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if(e instanceof  TKException) {
                        TKException tkException = (TKException) e;
                        if(tkException.code == 17) {
                            callback.onFail(response);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }

                }
            }
        });
    }

    /**
     * @param callback 回调
     */
    public void creatAndGoodsAccept(final TKGetCallback<TKTransport> callback) {
        if (routeId == null || routeId.trim().equals("")) {
            callback.onFail("货源不能为空");
            return;
        }

        // Same payload as created, without truckerId and status but with mobilePhoneNumber, and
        // posted to the goods-accept endpoint through TKOkGo instead of AVUser.updateObject.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("routeId", routeId);
        paramMap.put("fullTruckWeight", fullTruckWeight);
        paramMap.put("emptyTruckWeight", emptyTruckWeight);
        paramMap.put("goodsWeight", goodsWeight);
        paramMap.put("unitPrice", unitPrice);
        paramMap.put("goodsUnitPrice", goodsUnitPrice);
        paramMap.put("goodsType", goodsType);
        paramMap.put("mobilePhoneNumber", mobilePhoneNumber);

        TKOkGo.postByCookie(paramMap, ApiConstants.getGoodsAcctptApi()).execute(new JsonCallback<TKResponse<TKTransport>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response) {
                Dlog.d("xxxx:" + response.body());
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            // Unlike created, there is no TKException code branch here: every non-network failure
            // is reduced to its message.
            @Override
            public void onError(Response<TKResponse<TKTransport>> response) {
                Dlog.d("xxxx:" + response.getException().getMessage());
                if(callback != null) {
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts only the transport id. The returned order reaches the callback with its route filled
     * in, either as the server delivered it or through getRouteByTransport.
     */
    public static void scanTransport(String transportId, final TKGetCallback<TKTransport> callback){
        // Returns without any callback when checkUserLogin reports false or callback is null.
        // checkUserLogin runs first and receives the callback even when that is null.
        if(!AVUser.checkUserLogin(callback) || callback == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);
        TKOkGo.postByCookie(params, ApiConstants.getTransportScanApi()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            // When the decoded order has no route, a second lookup starts, so success arrives
            // either after a further request or at once from the route cache, from inside this
            // handler.
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                TKTransport transport =response.body().result;
                if(transport.getRoute() != null){
                    callback.onSuccess(transport);
                }else{
                    getRouteByTransport(transport, callback);
                }
            }

            // No null check is needed here because the guard at the top already returned for a
            // null callback.
            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                Throwable e = response.getException();
                if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                }else if(e instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                }else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public void allowCancel(TKCallback callback) {

    }

    public void unallowCancel(TKCallback callback) {

    }

    public void isAccepted(TKGetCallback<Boolean> callback){

    }

    private void setStatus(final TKTransportStatus status, final TKCallback callback){

    }

    public void getCancelRecord(final TKQueryCallback<TKCancelReason> callback){

    }

    /**
     * Delegates with "" for both reason and description, so the request still carries both keys.
     */
    public void cancel(TKCallback callback) {
        cancel("", "", callback);
    }

    public void cancel(final String cancelReason, final String description, final TKCallback callback){
        // Sends objectId, so this must be an order with an id; a null objectId goes into the map
        // as is.
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, objectId);
        params.put("cancelReason", cancelReason);
        params.put(ApiConstants.DESCRIPTION_KEY, description);
        // Posted with TKOkGo.post rather than the postByCookie call that the other actions use.
        TKOkGo.post(params, ApiConstants.getTransportCancelApi()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            // The decoded body is ignored; the caller learns only that the cancel succeeded.
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                if(callback != null){
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }

            }
        });
    }

    /**
     * Plain GET with no parameters; the result is the TKCommonData that the mine-encrypt-data
     * endpoint returns.
     */
    public static void getMineQRCode(final TKGetCallback<TKCommonData> callback){
        TKOkGo.getByCookie(ApiConstants.getMineEncryptDataApi()).execute(new JsonCallback<TKResponse<TKCommonData>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKCommonData>> response){
                if(callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKCommonData>> response){
                if(callback != null) {
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts this order's id with the caller's code string, which is sent without any local check.
     */
    public void finish(String code, final TKCallback callback){
        // Same guard as scanTransport: a false login check or a null callback ends the call with
        // no request and no callback.
        if (!AVUser.checkUserLogin(callback) || callback == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, getObjectId());
        params.put(ApiConstants.CODE_KEY, code);
        TKOkGo.postByCookie(params, ApiConstants.getTransportFinishApi()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            // The body is discarded; the server's updated order is not copied back into this
            // instance.
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response) {
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                Throwable e = response.getException();
                if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                }else if(e instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                }else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });    }

    /**
     * Delivers the server's returned order; this instance keeps its old status, so the new state
     * is only in the object passed to onSuccess.
     */
    public void accept(final TKGetCallback<TKTransport> callback){
        if(!AVUser.checkUserLogin(callback) || callback == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, getObjectId());
        TKOkGo.postByCookie(params, ApiConstants.getTransportAcceptApi()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                Throwable e = response.getException();
                if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                }else if(e instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                }else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * The loss argument is the caller's string, sent under LOSS_KEY; the int loss field is not
     * used, and nothing is parsed or validated here.
     */
    public void generateReceiptCode(String loss, final TKCallback callback){
        if(!AVUser.checkUserLogin(callback) || callback == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, getObjectId());
        params.put(ApiConstants.LOSS_KEY, loss);
        TKOkGo.postByCookie(params, ApiConstants.getTransportGenerateReceiptCodeApi()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){

                Throwable e = response.getException();
                if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                    callback.onFail("网络连接异常");
                }else if(e instanceof SocketTimeoutException) {
                    callback.onFail("网络连接超时");
                }else {
                    callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Does nothing, with no callback, for a null transport or callback. A cached route is applied
     * and reported before this method returns. Otherwise the route is fetched, stored with
     * putCacheTKRoute and applied, so a later call for the same routeId is answered from the
     * cache.
     */
    public static void getRouteByTransport(final TKTransport transport, final TKGetCallback<TKTransport> callback){
        if(transport == null || callback == null){
            return;
        }

        // The cache key is routeId; a null routeId goes to the cache lookup and to getRouteById as
        // is.
        final TKRoute routeCache = AVUser.getCacheTKRoute(transport.routeId);
        if(routeCache != null){
            transport.setRoute(routeCache);
            callback.onSuccess(transport);
        }else{
            TKRoute.getRouteById(transport.routeId, new TKGetCallback<TKRoute>(){
                @Override
                public void onSuccess(TKRoute route){
                    AVUser.putCacheTKRoute(route);
                    transport.setRoute(route);
                    callback.onSuccess(transport);
                }

                // On failure transport.route stays null and only the message is passed on.
                @Override
                public void onFail(String msg){
                    callback.onFail(msg);
                }

            });
        }
    }

    /**
     * Both picture URLs are always put, even when null, so the server receives both keys.
     * upLoadPoundPicByDriver differs by dropping a blank receive URL.
     */
    public static void upLoadPoundPic(String transportId, String deliveryPoundPicUrl, String receivePoundPicUrl, final TKCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);
        params.put("deliverUrl", deliveryPoundPicUrl);
        params.put("receiveUrl", receivePoundPicUrl);
        TKOkGo.postByCookie(params, ApiConstants.getUploadPoundPic()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                if(callback != null){
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void upLoadPoundPicByDriver(String transportId, String deliveryPoundPicUrl, String receivePoundPicUrl, final TKCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put(ApiConstants.TRANSPORTID_KEY, transportId);
        params.put("deliverUrl", deliveryPoundPicUrl);

        // For this endpoint the receive slip is optional: when StringUtil.isBlank reports it
        // blank, the receiveUrl key is left out entirely, while deliverUrl is always sent.
        if(!StringUtil.isBlank(receivePoundPicUrl)) {
            params.put("receiveUrl", receivePoundPicUrl);
        }

        TKOkGo.postByCookie(params, ApiConstants.getDriverUploadPoundPic()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                if(callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                if(callback != null){
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uses its own keys: the order id goes under "id" and the arrival weights under totalWeight
     * and truckWeight. All values stay strings exactly as given, and the server's revised order is
     * returned.
     */
    public static void reviseLossPrice(String transportId, String arrivalTotalWeight, String arrivalTruckWeight, String lossPrice, final TKGetCallback<TKTransport> callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id", transportId);
        params.put("totalWeight", arrivalTotalWeight);
        params.put("truckWeight", arrivalTruckWeight);
        params.put("lossPrice", lossPrice);

        TKOkGo.postByCookie(params, ApiConstants.getChangeTransport()).execute(new JsonCallback<TKResponse<TKTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response){
                if(callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKTransport>> response){
                if(callback != null){
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Takes nothing but the callback. It sends objectId as tid, plus the arrival weights and
     * receivePoundPic from this instance, so those setters must run first. For example, after
     * setArrivalGoodsWeight(30), setArrivalTruckWeight(45) and setArrivalEmptyWeight(15), the
     * request carries 30, 45 and 15.
     */
    public void getTruckerUpload(final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", objectId);
        paramMap.put("arrivalGoodsWeight", arrivalGoodsWeight);
        paramMap.put("arrivalTruckWeight", arrivalTruckWeight);
        paramMap.put("arrivalEmptyWeight", arrivalEmptyWeight);
        paramMap.put("receivePoundPic", receivePoundPic);

        TKOkGo.postByCookie(paramMap, ApiConstants.getTruckerUploadApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }


                    }
                });
    }

    /**
     * Confirms a route for a single truck and returns a TKGrabOrder rather than a TKTransport. The
     * current user's coordinates are read while the map is built, so TKUser.getCurrentUser() must
     * return a user.
     */
    public static void truckConfirmTransport(String rid, String truckId, final TKGetCallback<TKGrabOrder> callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("rid", rid);
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());
        // truckId is optional: TextUtils.isEmpty treats null and "" as absent, but a string of
        // spaces is still sent.
        if(!TextUtils.isEmpty(truckId)){
            paramMap.put("truckId", truckId);
        }

        TKOkGo.postByCookie(paramMap, ApiConstants.getTruckConfirmTransportApi())
                .execute(new JsonCallback<TKResponse<TKGrabOrder>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKGrabOrder>> response) {
                        if(callback != null) {
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKGrabOrder>> response) {
                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else if(response.getException() instanceof  TKException) {
                                TKException tkException = (TKException) response.getException();
                                if(tkException.getCode() == 12) {
                                    callback.onFail(tkException);
                                }else {
                                    callback.onFail(response.getException().getMessage());
                                }
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Although this is an instance method, it sends the tid argument and never reads objectId, so
     * the instance it is called on does not matter.
     */
    public void truckCancelTransport(String tid, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);

        TKOkGo.postByCookie(paramMap, ApiConstants.getTruckCancelTransportApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }

                    }
                });
    }


    /**
     * Always sends deliverPoundPic, even when null or empty, together with goodsWeight and the
     * current user's coordinates.
     */
    public void uploadDeliverPoundPic(String tid, String deliverPoundPic, int goodsWeight, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);
        paramMap.put("goodsWeight", goodsWeight);
        paramMap.put("deliverPoundPic", deliverPoundPic);
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        TKOkGo.postByCookie(paramMap, ApiConstants.getUploadDeliverPoundPicApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * userKey picks the endpoint: true posts to truckerUpdateTransport, false to the deliver-slip
     * endpoint that the four-argument overload uses. A null or empty picture is left out, so a
     * call can change goodsWeight alone.
     */
    public void uploadDeliverPoundPic(boolean userKey, String tid, String deliverPoundPic, int goodsWeight, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);
        paramMap.put("goodsWeight", goodsWeight);
        if(!TextUtils.isEmpty(deliverPoundPic)) {
            paramMap.put("deliverPoundPic", deliverPoundPic);
        }
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        TKOkGo.postByCookie(paramMap, userKey ? ApiConstants.truckerUpdateTransport() : ApiConstants.getUploadDeliverPoundPicApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * userKey switches between truckerUpdateTransport and the receive-slip endpoint. Each picture
     * is sent only when StringUtil.isBlank says it is not blank, while both weights and the
     * coordinates are always sent.
     */
    public void uploadReceivePicPoundPic(boolean userKey, String tid, int goodsWeight, int arrivalGoodsWeight, String deliverPoundPic, String receivePoundPic, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);
        paramMap.put("goodsWeight", goodsWeight);
        paramMap.put("arrivalGoodsWeight", arrivalGoodsWeight);
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        if(!StringUtil.isBlank(deliverPoundPic)){
            paramMap.put("deliverPoundPic", deliverPoundPic);
        }

        if(!StringUtil.isBlank(receivePoundPic)) {
            paramMap.put("receivePoundPic", receivePoundPic);
        }

        TKOkGo.postByCookie(paramMap, userKey ? ApiConstants.truckerUpdateTransport() : ApiConstants.getUploadReceivePoundPicApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Every value is sent, even if null. The emptyTruckWeight argument goes out under the key
     * arrivalEmptyWeight, the same key getTruckerUpload uses for its field.
     */
    public void uploadReceivePicPoundPic(String tid, String receivePoundPic, int arrivalTruckWeight, int emptyTruckWeight, int arrivalGoodsWeight, String weightDate, String weightNo, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);
        paramMap.put("arrivalGoodsWeight", arrivalGoodsWeight);
        paramMap.put("arrivalTruckWeight", arrivalTruckWeight);
        paramMap.put("arrivalEmptyWeight", emptyTruckWeight);
        paramMap.put("receivePoundPic", receivePoundPic);
        paramMap.put("weightDate", weightDate);
        paramMap.put("weightNo", weightNo);
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        TKOkGo.postByCookie(paramMap, ApiConstants.getUploadReceivePoundPicApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Plain GET with no parameters; yields a TKScanCodeTransport rather than a TKTransport.
     */
    public static void getScanQRCode(final TKGetCallback<TKScanCodeTransport> callback){
        TKOkGo.getByCookie(ApiConstants.getScanQRCodeApi()).execute(new JsonCallback<TKResponse<TKScanCodeTransport>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKScanCodeTransport>> response){
                if(callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKScanCodeTransport>> response){
                if(callback != null) {
                    Throwable e = response.getException();
                    if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    public static void fleetConfirmTransport(String rid, List<String> truckIds, final TKCallback callback) {
        StringBuilder sb = new StringBuilder();
        // Joins the ids with commas and no trailing comma: ["a","b","c"] becomes "a,b,c", a single
        // id stays as is, an empty list gives "", and a null list throws NullPointerException
        // before any request.
        for (int i = 0; i < truckIds.size(); i++){
            sb.append(truckIds.get(i));
            if(i != truckIds.size()-1){
                sb.append(",");
            }
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("rid", rid);
        // The key is truckerIds even though the parameter is named truckIds.
        paramMap.put("truckerIds", sb.toString());
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        TKOkGo.postByCookie(paramMap, ApiConstants.getFleetConfirmTransportApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Both weights are always sent, each picture only when it is not blank. Coordinates are read
     * and sent only when sendLocation is true, so a false value never consults the current user.
     */
    public static void truckerModifyTransportApi(String tid, int weightGoodsWeight, int arrivalGoodsWeight, String deliverPoundPic, String receivePoundPic, boolean sendLocation, final TKCallback callback) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("tid", tid);
        paramMap.put("goodsWeight", weightGoodsWeight);
        paramMap.put("arrivalGoodsWeight", arrivalGoodsWeight);

        if(!StringUtil.isBlank(deliverPoundPic)){
            paramMap.put("deliverPoundPic", deliverPoundPic);
        }

        if(!StringUtil.isBlank(receivePoundPic)){
            paramMap.put("receivePoundPic", receivePoundPic);
        }

        if(sendLocation) {
            paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
            paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());
        }

        TKOkGo.postByCookie(paramMap, ApiConstants.getTruckerModifyTransportApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Builds the same comma-joined list as fleetConfirmTransport; fleetMemberTransportId goes out
     * under the key fleetId and fleetOrderNo under its own name.
     */
    public static void truckAddTransport(String fleetMemberTransportId, String fleetOrderNo, List<String> truckIds, final TKCallback callback) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < truckIds.size(); i++){
            sb.append(truckIds.get(i));
            if(i != truckIds.size()-1){
                sb.append(",");
            }
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fleetId", fleetMemberTransportId);
        paramMap.put("fleetOrderNo", fleetOrderNo);
        paramMap.put("truckerIds", sb.toString());
        paramMap.put("longitude", TKUser.getCurrentUser().getLongitude());
        paramMap.put("latitude", TKUser.getCurrentUser().getLatitude());

        TKOkGo.postByCookie(paramMap, ApiConstants.getTruckAddTransportApi())
                .execute(new JsonCallback<TKResponse<TKTransport>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKTransport>> response) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKTransport>> response) {

                        if(callback != null){
                            Throwable e = response.getException();
                            if(e instanceof  UnknownHostException || e instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            }else if(e instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            }else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 根据Id获取详情
     * @param id 订单id
     * @param callback 回调
     */
    public static void getNewTransportById(String id, final TKGetCallback<TKTransport> callback) {
        // The id is added as a query parameter on the GET. On success a missing route is filled
        // the same way scanTransport does it.
        TKOkGo.getByCookie(ApiConstants.getNewTransportDetailApi()).params("id", id).execute(new JsonCallback<TKResponse<TKTransport>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTransport>> response) {
                TKTransport transport = response.body().result;
                if(transport.getRoute() != null){
                    callback.onSuccess(transport);
                }else{
                    getRouteByTransport(response.body().result, callback);
                }
            }

            // Passes only getMessage(), without the separate connection and timeout messages that
            // the other methods give.
            @Override
            public void onError(Response<TKResponse<TKTransport>> response) {
                callback.onFail(response.getException().getMessage());
            }
        });
    }

    /**
     * Result of truckConfirmTransport: a tid and a message string. As a non-static inner class,
     * each instance belongs to an enclosing TKTransport.
     */
    public class TKGrabOrder implements  Serializable{

        private static final long serialVersionUID = -8963625229492938457L;

        private String tid;

        /**
         * getResult and setResult read and write this field, so under a field-name mapping such as
         * Gson's default the value arrives under the key msg, not result.
         */
        private String msg;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getResult() {
            return msg;
        }

        public void setResult(String result) {
            this.msg = result;
        }
    }
}
