/*
 * Plain holder for the details shown for a truck at the station: identity papers, owner, driver
 * and receiver contacts, weights and a route. Every field is a string except the single
 * TKSimpleRoute reference. Every field starts null, and each getter returns exactly what its
 * setter last stored, with no conversion or checks. Weights and load stay as text, so any numeric
 * parsing is left to whoever reads them.
 */
package com.jalvalor.sdk.pound;

import com.jalvalor.sdk.TKSimpleRoute;

/**
 * Unlike the other three classes here it does not implement Serializable, so Java serialization of
 * an instance throws NotSerializableException.
 */
public class AtStationBean {

    private String truckType;//车辆类型
    private String truckLicenseNumber;//车牌
    private String driverLicenseNumber;//驾驶证号码
    private String qualificationNumber;//资格证号码
    private String roadNumber;//道路资格证号码
    /**
     * Held as text, like the weights below; a value such as "6" must be parsed by the reader, and
     * a non-numeric value is stored as given.
     */
    private String shaftNumber;//车轴数
    private String truckLoad;//车辆核定载质量（T）
    private String name;//姓名
    private String businessName;//车主公司
    /**
     * Kept apart from truckLicenseNumber; no setter copies one into the other, so a reader of
     * either field depends on that field having been set.
     */
    private String plateNum;
    private String driverPhone;//手机号码
    /**
     * The gross, tare and cargo weights are three independent strings; nothing checks that cargo
     * equals gross minus tare, so "30.5", "12.0" and "18.5" agree only if the caller sets them
     * that way.
     */
    private String fromTotalWeight;//毛重（T）
    private String fromCarWeight;//空车（T）
    private String fromGoodsWeight;//货物（T）

    /**
     * Held by reference: the getter hands back the same TKSimpleRoute object that was set, so
     * changes made through it show up in this bean.
     */
    private TKSimpleRoute simpleRoute;
    /**
     * The receiver contact pair is separate from driverPhone and name; setting one pair leaves the
     * other untouched.
     */
    private String receivePhone;//手机号码
    private String receiveName;//姓名
    private String remark;

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public String getReceivePhone() {
        return receivePhone;
    }

    public void setReceivePhone(String receivePhone) {
        this.receivePhone = receivePhone;
    }

    public String getFromTotalWeight() {
        return fromTotalWeight;
    }

    public void setFromTotalWeight(String fromTotalWeight) {
        this.fromTotalWeight = fromTotalWeight;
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

    public TKSimpleRoute getSimpleRoute() {
        return simpleRoute;
    }

    public void setSimpleRoute(TKSimpleRoute simpleRoute) {
        this.simpleRoute = simpleRoute;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getTruckLicenseNumber() {
        return truckLicenseNumber;
    }

    public void setTruckLicenseNumber(String truckLicenseNumber) {
        this.truckLicenseNumber = truckLicenseNumber;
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

    public String getTruckLoad() {
        return truckLoad;
    }

    public void setTruckLoad(String truckLoad) {
        this.truckLoad = truckLoad;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
