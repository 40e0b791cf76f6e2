/*
 * A plain serializable record of one weighing at a station. It has identifiers for the owner,
 * transport, route and electronic plate, entry and exit times kept as unparsed strings, three
 * integer weights and a flag for loading. It contains no logic: every member is a getter or a
 * setter over a field of the same name.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * Unlike the ticket class, this record stores its weights as int, so a missing weight reads as 0
 * rather than null.
 */
public class TKPoundRecord implements Serializable {

    /**
     * Keeping this value fixed lets serialized records stay readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = -4715800571659282601L;

    //id
    private String id;
    //物主id
    private String ownerId;
    //　托运信息id
    private String transportId;
    //路由id
    private String routeId;
    //电子车牌id
    private String rfid;
    //　入场时间
    private String inTime;
    //出场时间
    private String outTime;
    //　到达重量
    private int arriveWeight;
    //　货重量
    private int goodsWeight;
    //离开重量
    private int leftWeight;
    // 是否装货
    private boolean load;
    //　磅站名
    private String station;
    //创建时间
    private String createdAt;
    //更新时间
    private String updatedAt;


    /**
     * Weight measured on arrival. Nothing in this class ties it arithmetically to the goods or
     * departure weight.
     */
    public int getArriveWeight() {
        return arriveWeight;
    }

    public void setArriveWeight(int arriveWeight) {
        this.arriveWeight = arriveWeight;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The goods weight is stored on its own and is not computed from the arrival and departure
     * weights.
     */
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

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    /**
     * Weight measured when leaving the station.
     */
    public int getLeftWeight() {
        return leftWeight;
    }

    public void setLeftWeight(int leftWeight) {
        this.leftWeight = leftWeight;
    }

    /**
     * The boolean getter uses the is- prefix, so bean-style tools see the property as "load".
     */
    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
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

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
