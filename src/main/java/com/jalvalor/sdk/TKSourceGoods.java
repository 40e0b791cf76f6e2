/*
 * Holds one goods-source listing as plain fields with accessors: goods type, route id, addresses
 * and haul distance as text, price and pay path, fleet_caption id and name, load times, unit name,
 * remark and status. It sends no requests and, unlike the route classes here, does not implement
 * Serializable.
 */
package com.jalvalor.sdk;

public class TKSourceGoods {

    private String goodsType;

    /**
     * route_id and fleet_caption_id have getters but no setters, so they can be filled only by
     * writing the fields directly, as JSON deserialization does.
     */
    private String route_id;

    private int payPath;

    public String getRoute_id(){
        return route_id;
    }

    private String fromAddress;

    /**
     * Distance is a String here, while TKRoute keeps haulDistance as a long; fromAddress and
     * toAddress are also plain text rather than TKAddress objects, so moving values between the
     * two classes needs conversion.
     */
    private String haulDistance;  //运距

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    private int price;

    public int getPayPath() {
        return payPath;
    }

    public void setPayPath(int payPath) {
        this.payPath = payPath;
    }

    public String getHaulDistance() {
        return haulDistance;
    }

    public void setHaulDistance(String haulDistance) {
        this.haulDistance = haulDistance;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }


    public String getFleet_caption_id() {
        return fleet_caption_id;
    }

    private String fleet_caption_id;

    public String getFleet_caption_name() {
        return fleet_caption_name;
    }

    public void setFleet_caption_name(String fleet_caption_name) {
        this.fleet_caption_name = fleet_caption_name;
    }

    private String fleet_caption_name;

    /**
     * An int here but a String in TKRoute.getIsLeavingAmountEnough, so the two values cannot be
     * compared directly without conversion.
     */
    private int isLeavingAmountEnough;

    private String lastLoadTime;

    private String startLoadTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    private String toAddress;

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getLastLoadTime() {
        return lastLoadTime;
    }

    public void setLastLoadTime(String lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    public String getStartLoadTime() {
        return startLoadTime;
    }

    public void setStartLoadTime(String startLoadTime) {
        this.startLoadTime = startLoadTime;
    }

    private String unitName;


    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }



    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getIsLeavingAmountEnough() {
        return isLeavingAmountEnough;
    }

    public void setIsLeavingAmountEnough(int isLeavingAmountEnough) {
        this.isLeavingAmountEnough = isLeavingAmountEnough;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
    private String remark;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;
}
