/*
 * Models a weighbridge ticket as a set of string fields, and offers three network calls built on
 * them. created() copies the fields into a parameter map and hands it to AVUser.updateObject,
 * uploadPoundPhoto() posts only the photo address, and the static deletePoundBill() posts a joined
 * list of ids. All three report through an optional callback and sort failures the same way:
 * unknown-host and connect errors become one fixed message, socket timeouts a second, and anything
 * else passes on the exception's own message. The instance methods read the fields at the moment
 * they are called, so every setter must run before the request starts.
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

/***
 * 磅单信息
 */
public class TKPoundBill implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read back instances stored before fields
     * were added or removed, as long as the changes stay compatible.
     */
    private static final long serialVersionUID = -6629150138343997110L;
    //磅单图片地址
    private String url;

    //物主id
    private String ownerId;
    //电话号
    private String mobilePhoneNumber;
    //车挂牌号
    private String trailerPlateNumber;
    //车型
    private String truckType;
    //　轴数
    private String shaftNumber;
    //业户名称
    private String businessName;
    //道路运输证号
    private String roadNumber;
    //　姓名
    private String name;
    //从业资格证号
    private String qualificationNumber;
    //货物名称
    private String goodsType;
    //校秤重量
    private String weight;
    //核定载重
    private String truckLoad;
    //机动车行驶证编号
    private String truckLicenseNumber;
    //驾驶证编号
    private String driverLicenseNumber;
    //出场时间
    private String outTime;
    //装货企业
    private String fromCompany;
    //到货企业或目的地
    private String toCompany;
    //　车重量
    private String carWeight;
    //　货重量
    private String goodsWeight;
    //　总重量
    private String totalWeight;
    //　交易方式
    private String tradeType;
    //货源id
    private String transportId;
    //磅单装货地址
    private String address;
    //　入场时间
    private String inTime;

    //司磅员
    private String weighman;
    //磅单照片
    private String poundPic;

    //车重量
    private String fromCarWeight;
    //　货重量
    private String fromGoodsWeight;
    //总重量
    private String fromTotalWeight;
    //备注
    private String remark;

    /**
     * id
     */
    private String id;

    /**
     * 磅单id
     */
    private String poundId;

    /**
     * 是否删除
     */
    private String isDelete;

    /**
     * Every field starts as null, and created() puts null values into its map for any field that
     * was not set.
     */
    public TKPoundBill() {
    }

    /**
     * The accessor pair is named poundUrl but works on the field url. uploadPoundPhoto() sends
     * this value under the key "poundUrl", while created() leaves it out of its map entirely.
     */
    public String getPoundUrl() {
        return url;
    }

    public void setPoundUrl(String poundUrl) {
        this.url = poundUrl;
    }

    /**
     * The record id is sent under the key "id" by created(). It is separate from poundId, which is
     * sent as well.
     */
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

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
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

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public String getCarWeight() {
        return carWeight;
    }

    public void setCarWeight(String carWeight) {
        this.carWeight = carWeight;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The delete flag is kept as a free-form string, and created() passes it through unchanged.
     */
    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    /**
     * poundId is a second identifier next to id. Both go into created()'s map, under their own
     * keys.
     */
    public String getPoundId() {
        return poundId;
    }

    public void setPoundId(String poundId) {
        this.poundId = poundId;
    }

    public String getFromCarWeight() {
        return fromCarWeight;
    }

    public void setFromCarWeight(String fromCarWeight) {
        this.fromCarWeight = fromCarWeight;
    }

    public String getFromGoodsWeight() {
        return fromGoodsWeight;
    }

    public void setFromGoodsWeight(String fromGoodsWeight) {
        this.fromGoodsWeight = fromGoodsWeight;
    }

    public String getFromTotalWeight() {
        return fromTotalWeight;
    }

    public void setFromTotalWeight(String fromTotalWeight) {
        this.fromTotalWeight = fromTotalWeight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWeighman() {
        return weighman;
    }

    public void setWeighman(String weighman) {
        this.weighman = weighman;
    }

    public String getPoundPic() {
        return poundPic;
    }

    public void setPoundPic(String poundPic) {
        this.poundPic = poundPic;
    }

    /**
     * 创建磅单
     *
     * @param callback 请求回调
     */
    public void created(final TKGetCallback<TKPoundBill> callback) {
        // Each key matches its field name, so renaming a field here without changing its key keeps
        // the request the same. url is the only field this map leaves out, and a HashMap keeps no
        // order, so insertion order does not matter.
        Map<String, Object> params = new HashMap<>();
        //磅单信息
        params.put("id", this.id);
        //物主id
        params.put("ownerId", this.ownerId);
        //电话号
        params.put("mobilePhoneNumber", this.mobilePhoneNumber);
        //车挂牌号
        params.put("trailerPlateNumber", this.trailerPlateNumber);
        //车型
        params.put("truckType", this.truckType);
        //　轴数
        params.put("shaftNumber", this.shaftNumber);
        //业户名称
        params.put("businessName", this.businessName);
        //道路运输证号
        params.put("roadNumber", this.roadNumber);
        //　姓名
        params.put("name", this.name);
        //从业资格证号
        params.put("qualificationNumber", this.qualificationNumber);
        //货物名称
        params.put("goodsType", this.goodsType);
        //校秤重量
        params.put("weight", this.weight);
        //核定载重
        params.put("truckLoad", this.truckLoad);
        //机动车行驶证编号
        params.put("truckLicenseNumber", this.truckLicenseNumber);
        //驾驶证编号
        params.put("driverLicenseNumber", this.driverLicenseNumber);
        //出场时间
        params.put("outTime", this.outTime);
        //装货企业
        params.put("fromCompany", this.fromCompany);
        //到货企业或目的地
        params.put("toCompany", this.toCompany);
        //　车重量
        params.put("carWeight", this.carWeight);
        //　货重量
        params.put("goodsWeight", this.goodsWeight);
        //　总重量
        params.put("totalWeight", this.totalWeight);
        //　交易方式
        params.put("tradeType", this.tradeType);
        //货源id
        params.put("transportId", this.transportId);
        //磅单装货地址
        params.put("address", this.address);
        params.put("isDelete", this.isDelete);
        //　入场时间
        params.put("inTime", this.inTime);
        params.put("poundId", this.poundId);

        //车重量
        params.put("fromCarWeight", this.fromCarWeight);
        //　货重量
        params.put("fromGoodsWeight", this.fromGoodsWeight);
        //总重量
        params.put("fromTotalWeight", this.fromTotalWeight);
        //备注
        params.put("remark", this.remark);
        params.put("weighman", this.weighman);
        params.put("poundPic", this.poundPic);
        // The first argument is the runtime simple class name, "TKPoundBill" for this class. A
        // subclass would send its own name instead. The caller's callback is passed on directly
        // and is also wrapped by the JsonCallback below.
        AVUser.updateObject(this.getClass().getSimpleName(), params, callback, new JsonCallback<TKResponse<TKPoundBill>>() {
            @Override
            public void onSuccess(final Response<TKResponse<TKPoundBill>> response) {
                // The callback may be null, and then the outcome is ignored.
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(final Response<TKResponse<TKPoundBill>> response) {
                if (callback != null) {
                    // UnknownHostException and ConnectException share one message ("network
                    // connection error"), SocketTimeoutException gets "network connection
                    // timeout", and any other exception forwards its getMessage() text.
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
     * 上传磅单照片地址到服务器
     */
    public void uploadPoundPhoto(final TKCallback callback) {
        // Only the photo address is sent. The other fields are not part of this request.
        Map<String, Object> params = new HashMap<>();
        params.put("poundUrl", this.url);
        // postByCookie is typed through its generic argument so that the JsonCallback below
        // receives a TKResponse<TKPoundBill>. On success that body is not read.
        TKOkGo.<TKResponse<TKPoundBill>>postByCookie(params, ApiConstants.getUploadPoundPhotoApi())//
                .execute(new JsonCallback<TKResponse<TKPoundBill>>() {
                    @Override
                    public void onSuccess(final Response<TKResponse<TKPoundBill>> response) {
                        if (callback != null) {
                            // Success carries no data, because the server's result is not passed
                            // on.
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(final Response<TKResponse<TKPoundBill>> response) {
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
     * 删除历史称重的磅单
     */
    public static void deletePoundBill(List<String> id, final TKCallback callback) {
        // A null list sends an empty string as the id.
        String _id = "";
        if (id != null) {
            // For standard list implementations toString gives "[a, b]", so removing the first and
            // last characters leaves "a, b" (ids joined by a comma and a space). An empty list
            // gives "[]", which becomes "".
            _id = id.toString();
            // 去掉列表字符串两端的方括号
            _id = _id.substring(1, _id.length() - 1);
        }
        Map<String, Object> params = new HashMap<>();
        // The whole joined list travels as one string value under the single key "id".
        params.put("id", _id);
        TKOkGo.<TKResponse<TKPoundBill>>postByCookie(params, ApiConstants.getDeleteHistoryPoundPhotoApi())//
                .execute(new JsonCallback<TKResponse<TKPoundBill>>() {
                    @Override
                    public void onSuccess(final Response<TKResponse<TKPoundBill>> response) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(final Response<TKResponse<TKPoundBill>> response) {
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

}
