/*
 * Holds one truck's entry-weighing record as a serializable value object, with each setter storing
 * its argument unchanged into one field. The Gson SerializedName annotation maps the JSON key
 * load_truck_type onto loadTruckType. Every other field keeps its Java field name as its key,
 * because Gson binds fields, not accessor methods. Weights come in mixed forms: the from* weights
 * are floats, carWeight and price are ints, and weight and totalWeight are strings.
 */
package com.jalvalor.sdk.pound;

import com.google.gson.annotations.SerializedName;
import com.jalvalor.sdk.TKDriverInfo;

import java.io.Serializable;

public class InstationBean implements Serializable{
    /**
     * Changing this value makes instances written under the current value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 9014027112311365612L;
    private String truckInfoId;
    private String driverInfoId;
    private String weight;
    private String mobile;
    private String plateNum;
    private String simpleRouteId;
    private String fromCompany;
    private String toCompany;
    private String goodsType;
    private String receiveDriverName;
    /**
     * A nested TKDriverInfo object held next to the flat driverInfoId; this class does not keep
     * the two in step, so either can be set without the other.
     */
    private TKDriverInfo driverInfo;
    /**
     * Primitive fields such as this flag, carWeight and price start at false or 0 when never set,
     * so a price of 0 cannot be told apart from one that was never given.
     */
    private boolean receiveOrSend;
    private float fromTotalWeight;//毛重（T）
    private float fromCarWeight;//空车（T）
    private float fromGoodsWeight;//货物（T）
    private String weighman;//收磅员
    private String remark;
    /**
     * A whole-number tare kept apart from the float fromCarWeight; a value such as 12.5 tonnes
     * fits only in fromCarWeight, since an int drops the fraction.
     */
    private int carWeight;
    private String ownerId;
    private String totalWeight;
    @SerializedName("load_truck_type")
    private  String loadTruckType;
    private int price;

    public String getLoadTruckType() {
        return loadTruckType;
    }

    public void setLoadTruckType(String loadTruckType) {
        this.loadTruckType = loadTruckType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * The accessor name differs from the field: getDriverName and setDriverName read and write
     * receiveDriverName, so Gson still uses the key receiveDriverName, not driverName.
     */
    public String getDriverName() {
        return receiveDriverName;
    }

    public void setDriverName(String receiveDriverName) {
        this.receiveDriverName = receiveDriverName;
    }

    /**
     * isReceiveOrSend and getReceiveOrSend both return the same field, so setReceiveOrSend is seen
     * through either one.
     */
    public boolean isReceiveOrSend() {
        return receiveOrSend;
    }

    public TKDriverInfo getDriverInfo() {
        return driverInfo;
    }

    public void setDriverInfo(TKDriverInfo driverInfo) {
        this.driverInfo = driverInfo;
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

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getCarWeight() {
        return carWeight;
    }

    public void setCarWeight(int carWeight) {
        this.carWeight = carWeight;
    }

    public String getTruckInfoId() {
        return truckInfoId;
    }

    public void setTruckInfoId(String truckInfoId) {
        this.truckInfoId = truckInfoId;
    }

    public String getDriverInfoId() {
        return driverInfoId;
    }

    public void setDriverInfoId(String driverInfoId) {
        this.driverInfoId = driverInfoId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getSimpleRouteId() {
        return simpleRouteId;
    }

    public void setSimpleRouteId(String simpleRouteId) {
        this.simpleRouteId = simpleRouteId;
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

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
}
