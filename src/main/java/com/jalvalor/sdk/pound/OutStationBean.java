/*
 * Holds the full record of one weighing at exit: vehicle and driver papers, sender and receiver,
 * entry and exit times, and several tonnages stored as floats. The class is serializable. Each
 * setter writes its argument into one field with no checks, and no weight is derived from another,
 * so values such as goodsWeight or missingGoodWeight are only what a caller stored. Some fields
 * have two ways in or out: pid through setPid and setId, receiveOrSend through isReceiveOrSend and
 * getReceiveOrSend, and missingGoodWeight through both a float and an int setter. The Gson
 * annotation renames only loadTruckType, to load_truck_type.
 */
package com.jalvalor.sdk.pound;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OutStationBean implements Serializable{

    /**
     * Fixed explicitly, so adding a field does not by itself stop previously serialized instances
     * from being read; changing the number does.
     */
    private static final long serialVersionUID = 9199810935357417705L;
    /**
     * timeDate, inTime and outTime are free-form strings; no format is parsed or enforced here, so
     * comparing them as times is left to the reader.
     */
    private String timeDate;//记录日期
    private String carPlate;//车牌号
    private String driverCompany;//车主公司
    private String driverName;//车主姓名
    private String driverNumber;
    private String driverPhone;//车主手机号码
    private String fromAddrCom;//发货单位
    private String goodsType;//货物名称
    private String value;
    private String inTime;//入站时间
    private String outTime;//出站时间
    /**
     * Stored as given and never computed from the other weights: a 20.0 t load that arrives as
     * 19.6 t shows 0.4 here only if a caller sets that value.
     */
    private float missingGoodWeight;//缺失货物吨位
    private String poundId;//磅单编号
    private String pwd;//扫码密码
    /**
     * Also reached through getId and setId, so the same value serializes under the key pid, and
     * those methods share this one field.
     */
    private String pid;//扫码编号
    private String qualificationNumber;//资格证号码
    private String receiverName;//收货人
    private String receiverPhone;//收货人电话
    private float realGoodWeight;//实际货物吨位
    private String roadNumber;//道路证号码
    private String receiveDriverName;
    private String shaftNumber;//车轴数
    private String toAddrCom;//收货单位
    /**
     * Two gross-weight fields exist, totalWeight and fromTotalWeight, and they are independent.
     * The same holds for carWeight against fromCarWeight and goodsWeight against fromGoodsWeight,
     * so filling one of a pair leaves the other at 0.0.
     */
    private float totalWeight;//毛重（T）
    private String tradeType;//交易类型
    private String truckNumber;//车辆证号
    private String truckType;//车辆类型
    private float goodsWeight;//货物重量
    private String version;
    private float carWeight;//空车（T）
    private float fromGoodsWeight;//货物（T）
    private float fromTotalWeight;//毛重（T）
    private float fromCarWeight;//空车（T）
    private float truckLoad;//车辆核定载质量（T）
    private String remark;
    @SerializedName("load_truck_type")
    private  String loadTruckType;

    public String getLoadTruckType() {
        return loadTruckType;
    }

    public void setLoadTruckType(String loadTruckType) {
        this.loadTruckType = loadTruckType;
    }

    /**
     * These fields, and receiveOrSend further down, are declared among the methods; Java treats
     * them as ordinary members whatever their position, and they serialize like the rest.
     */
    private String weighman;
    private int price;
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * This is the float overload. A call with an int argument such as 2 picks the int overload
     * further down, which widens it to 2.0f, so both end up in the same field.
     */
    public void setMissingGoodWeight(float missingGoodWeight) {
        this.missingGoodWeight = missingGoodWeight;
    }

    /**
     * Same value as getReceiveOrSend; the field it reads is declared just below, which Java
     * allows.
     */
    public boolean isReceiveOrSend() {
        return receiveOrSend;
    }

    private boolean receiveOrSend;



    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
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

    /**
     * Alias for getPid: there is no separate id field, so setId overwrites the scan number and
     * setPid overwrites what getId returns.
     */
    public String getId() {
        return pid;
    }

    public void setId(String pid) {
        this.pid = pid;
    }

    /**
     * Kept separate from driverName with its own accessors here, unlike InstationBean, where the
     * driver-name accessors map onto receiveDriverName.
     */
    public String getReceiveDriverName() {
        return receiveDriverName;
    }

    public void setReceiveDriverName(String receiveDriverName) {
        this.receiveDriverName = receiveDriverName;
    }

    public boolean getReceiveOrSend() {
        return receiveOrSend;
    }

    public void setReceiveOrSend(boolean receiveOrSend) {
        this.receiveOrSend = receiveOrSend;
    }

    public float getFromTotalWeight() {
        return fromTotalWeight;
    }

    public void setFromTotalWeight(float fromTotalWeight) {
        this.fromTotalWeight = fromTotalWeight;
    }

    public float getFromCarWeight() {
        return fromCarWeight;
    }

    public void setFromCarWeight(float fromCarWeight) {
        this.fromCarWeight = fromCarWeight;
    }

    public float getFromGoodsWeight() {
        return fromGoodsWeight;
    }

    public void setFromGoodsWeight(float fromGoodsWeight) {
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

    public String getCarPlate() {
        return carPlate;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public float getCarWeight() {
        return carWeight;
    }

    public void setCarWeight(float carWeight) {
        this.carWeight = carWeight;
    }

    public String getDriverCompany() {
        return driverCompany;
    }

    public void setDriverCompany(String driverCompany) {
        this.driverCompany = driverCompany;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getFromAddrCom() {
        return fromAddrCom;
    }

    public void setFromAddrCom(String fromAddrCom) {
        this.fromAddrCom = fromAddrCom;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public float getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(float goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public float getMissingGoodWeight() {
        return missingGoodWeight;
    }

    /**
     * Int overload: the argument is widened to float and stored in the same field as the float
     * setter writes, so the last call of either one wins.
     */
    public void setMissingGoodWeight(int missingGoodWeight) {
        this.missingGoodWeight = missingGoodWeight;
    }

    public String getPoundId() {
        return poundId;
    }

    public void setPoundId(String poundId) {
        this.poundId = poundId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public float getRealGoodWeight() {
        return realGoodWeight;
    }

    public void setRealGoodWeight(float realGoodWeight) {
        this.realGoodWeight = realGoodWeight;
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

    public String getTimeDate() {
        return timeDate;
    }

    public void setTimeDate(String timeDate) {
        this.timeDate = timeDate;
    }

    public String getToAddrCom() {
        return toAddrCom;
    }

    public void setToAddrCom(String toAddrCom) {
        this.toAddrCom = toAddrCom;
    }

    public float getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(float totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    /**
     * A float here, while AtStationBean keeps the same quantity as a string, so moving it between
     * the two needs parsing or formatting by the caller.
     */
    public float getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(float truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType =truckType;
    }

}
