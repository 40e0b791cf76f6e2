/*
 * Holds a pound bill (磅单) record as plain fields with accessors: truck, driver, weights, parties
 * and times. It also holds five network calls. Four of them put their arguments into a HashMap;
 * updatePoundbill puts this object's own fields. Each call sends its map as JSON, with the user's
 * cookie headers, through TKOkGo.postByCookie to an endpoint from ApiConstants, and answers
 * asynchronously through the given callback. All five map failures the same way:
 * UnknownHostException or ConnectException gives "网络连接异常", SocketTimeoutException gives "网络连接超时",
 * and anything else passes the exception's message. Only getPoundDetail hands data back; the
 * others signal success without a value.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 磅单
 */

public class TKPound implements Serializable {
    /**
     * Fixed value, so serialized records stay readable while fields change compatibly.
     */
    private static final long serialVersionUID = 9056570337547107310L;
    /**
     * Local flag read through isDelete and written through setDelete; none of the network methods
     * read or send it.
     */
    private boolean isDelete;
    public String getPoundUrl() {
        return poundUrl;
    }
    public void setPoundUrl(String poundUrl) {
        this.poundUrl = poundUrl;
    }
    public String getPoundPhotoTime() {
        return poundPhotoTime;
    }
    public void setPoundPhotoTime(String poundPhotoTime) {
        this.poundPhotoTime = poundPhotoTime;
    }
    public String getCustomer() {
        return customer;
    }
    public void setCustomer(String customer) {
        this.customer = customer;
    }
    public int getPrice() {
        return price;
    }
    public void setPrice(int price) {
        this.price = price;
    }
    public String getReceiverMobilePhone() {
        return receiverMobilePhone;
    }
    public void setReceiverMobilePhone(String receiverMobilePhone) {
        this.receiverMobilePhone = receiverMobilePhone;
    }
    public String getRouteId() {
        return routeId;
    }
    public void setRouteId(String routeId) {
        this.routeId = routeId;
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
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getReceiverName() {
        return receiverName;
    }
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
    public String getReceiverPhone() {
        return receiverPhone;
    }
    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }
    public String getSendGoodsMan() {
        return sendGoodsMan;
    }
    public void setSendGoodsMan(String sendGoodsMan) {
        this.sendGoodsMan = sendGoodsMan;
    }
    /**
     * receiveOrSend is a boolean with an is-prefixed getter, and updatePoundbill does not send it.
     */
    public boolean isReceiveOrSend() {
        return receiveOrSend;
    }
    public void setReceiveOrSend(boolean receiveOrSend) {
        this.receiveOrSend = receiveOrSend;
    }
    /**
     * The from* weights are separate int fields from totalWeight, carWeight and goodsWeight;
     * nothing in this class computes one weight from the others, so each must be set on its own.
     */
    public int getFromTotalWeight() {
        return fromTotalWeight;
    }
    public void setFromTotalWeight(int fromTotalWeight) {
        this.fromTotalWeight = fromTotalWeight;
    }
    public int getFromCarWeight() {
        return fromCarWeight;
    }
    public void setFromCarWeight(int fromCarWeight) {
        this.fromCarWeight = fromCarWeight;
    }
    public int getFromGoodsWeight() {
        return fromGoodsWeight;
    }
    public void setFromGoodsWeight(int fromGoodsWeight) {
        this.fromGoodsWeight = fromGoodsWeight;
    }
    public String getWeighman() {
        return weighman;
    }
    public void setWeighman(String weighman) {
        this.weighman = weighman;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    /**
     * Until set, the string fields are null and the int fields are 0, and updatePoundbill sends
     * those defaults as they are.
     */
    private String version;
    private String poundUrl;
    private String poundPhotoTime;
    private String ownerId;
    private String mobilePhoneNumber;
    private String routeId;
    private String value;
    private String truckType;
    private String shaftNumber;
    private String businessName;
    private String name;
    private String address;
    private String qualificationNumber;
    private String goodsType;
    private String truckLoad;
    private String truckLicenseNumber;
    private String driverLicenseNumber;
    private int totalWeight;
    private int carWeight;
    private int goodsWeight;
    private String poundId;
    private boolean receiveOrSend;
    private String remark;
    /**
     * createdAt, updatedAt, inTime and outTime are kept as strings; this class neither parses nor
     * formats them.
     */
    private String createdAt;
    private String receiverName;
    private String receiverPhone;
    private String receiver2Name;
    private String receiver2MobilePhone;
    private String receiverMobilePhone;
    private String sendGoodsMan;
    private String weighman;
    private String childName;
    private String fromCompany;
    /**
     * updatePoundbill sends id under key id, while deletePound ignores this field and uses its
     * parameter instead.
     */
    private String id;
    private String roadNumber;
    private String inTime;
    private String outTime;
    private String tradeType;
    private int fromTotalWeight;
    private int fromCarWeight;
    private int fromGoodsWeight;
    private int weight;
    private String toCompany;
    private String trailerPlateNumber;
    private String updatedAt;
    private String customer;
    private int price;


    public String getPoundId() {
        return poundId;
    }

    public void setPoundId(String poundId) {
        this.poundId = poundId;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public int getCarWeight() {
        return carWeight;
    }

    public void setCarWeight(int carWeight) {
        this.carWeight = carWeight;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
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

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public String getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
    }

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 删除磅单
     *
     * @param poundbillId 要删除的磅单的ID
     */
    public void deletePound(String poundbillId, final TKCallback callback) {
        // Sends only the passed poundbillId under key id; this object's own fields play no part,
        // so any TKPound instance gives the same request.
        Map<String, Object> map = new HashMap<>();
        map.put("id", poundbillId);
        // execute starts the call asynchronously, so deletePound returns before the server answers
        // and the result arrives only through callback.
        TKOkGo.postByCookie(map, ApiConstants.getDeletePoundbillApi())
                .execute(new JsonCallback<TKResponse<TKPound>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPound>> response) {
                        // A null callback is allowed: the request still runs and its outcome is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            // The checks run in order: both connection exceptions map to the same
                            // connection message, a timeout maps to the timeout message, and any
                            // other exception passes its own message through, which may be null.
                            Throwable throwable = response.getException();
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
     * 删除多个磅单
     *
     * @param poundbillIds 要删除的磅单的ID list
     */
    public static void deleteAll(List<String> poundbillIds, final TKCallback callback) {
        // A null list still sends the ids key, with an empty string as its value.
        String newIds = "";
        if (poundbillIds != null) {
            // For the standard list classes, toString gives "[a, b, c]"; cutting the first and
            // last character leaves "a, b, c", with the ids joined by comma and space. An empty
            // list gives "[]" and so an empty string.
            String temp = poundbillIds.toString();
            newIds = temp.substring(1, temp.length() - 1);
        }

        Map<String, Object> map = new HashMap<>();
        // Uses the same endpoint as deletePound, but under key ids rather than id, carrying the
        // joined string.
        map.put("ids", newIds);
        TKOkGo.postByCookie(map, ApiConstants.getDeletePoundbillApi())
                .execute(new JsonCallback<TKResponse<TKPound>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPound>> response) {
                        // Success and error reporting match deletePound: no data on success, and
                        // the same three-way message mapping on failure.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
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
     * 根据id更新磅单中的数据
     */
    public void updatePoundbill(final TKCallback callback) {
        // The payload holds this object's current values under 28 keys. Fields such as version,
        // poundUrl, outTime, weight, customer, price, tradeType, receiverPhone and isDelete are
        // not included, so changes to them are not sent by this call.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("ownerId", ownerId);
        map.put("mobilePhoneNumber", mobilePhoneNumber);
        map.put("routeId", routeId);
        map.put("truckType", truckType);
        map.put("shaftNumber", shaftNumber);
        map.put("businessName", businessName);
        map.put("name", name);
        map.put("address", address);
        map.put("qualificationNumber", qualificationNumber);
        map.put("goodsType", goodsType);
        map.put("truckLoad", truckLoad);
        map.put("truckLicenseNumber", truckLicenseNumber);
        map.put("driverLicenseNumber", driverLicenseNumber);
        // Int weights are boxed into the map and sent as numbers; an unset weight goes out as 0
        // rather than being left out.
        map.put("totalWeight", totalWeight);
        map.put("carWeight", carWeight);
        map.put("goodsWeight", goodsWeight);
        map.put("poundId", poundId);
        map.put("inTime", inTime);
        map.put("roadNumber", roadNumber);
        map.put("fromTotalWeight", fromTotalWeight);
        map.put("fromCarWeight", fromCarWeight);
        map.put("fromGoodsWeight", fromGoodsWeight);
        // receiverMobilePhone is sent, but the separate receiverPhone field is not.
        map.put("receiverName", receiverName);
        map.put("receiverMobilePhone", receiverMobilePhone);
        map.put("receiver2Name", receiver2Name);
        map.put("receiver2MobilePhone", receiver2MobilePhone);
        map.put("remark", remark);

        TKOkGo.postByCookie(map, ApiConstants.getUpdatePoundbillApi())
                .execute(new JsonCallback<TKResponse<TKPound>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPound>> response) {
                        // The response body is not read, so this object keeps the values that were
                        // sent, whatever the server stores.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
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
     * 确认磅单违章类型
     */
    public static void confirmViolationsType(String poundId, final TKCallback callback){
        // Static and sending only poundId, so no TKPound instance is needed to call it.
        Map<String, Object> map = new HashMap<>();
        map.put("poundId", poundId);

        TKOkGo.postByCookie(map, ApiConstants.getConfirmViolationsTypeApi())
                .execute(new JsonCallback<TKResponse<TKPound>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPound>> response) {
                        // Success carries no data; the parsed TKPound in the response is ignored.
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            Throwable throwable = response.getException();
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
     * Fetches a single record by id, sent under key pid in a POST JSON body rather than in a GET
     * query.
     */
    public static void getPoundDetail(String poundDetailId, final TKGetCallback<TKPound> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("pid", poundDetailId);
        TKOkGo.postByCookie(map, ApiConstants.getPoundDetailApi())
                .execute(new JsonCallback<TKResponse<TKPound>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            // Hands the result field of the parsed TKResponse to the callback; no
                            // TKPound is built or copied here, so the caller receives whatever
                            // object the JSON parsing produced.
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKPound>> response) {
                        if (callback != null) {
                            // Callers receive a String message, never the exception itself, so
                            // distinguishing failures beyond connection and timeout must rely on
                            // that message text.
                            Throwable throwable = response.getException();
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
