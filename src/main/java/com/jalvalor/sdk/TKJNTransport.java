/*
 * Serializable holder for one transport order. It holds a status and a payment status, route
 * companies and coordinates, prices, dispatch order numbers, a planned loading time and display
 * fields. It has only getters and setters plus two enums that name the order's states and payment
 * modes, and no method moves an order between states.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

public class TKJNTransport implements Serializable {

    private String id;
    /**
     * Both status fields stay null until set, so code that switches on them must handle null.
     */
    private TKJNTransportStatus status;
    private TKJNTransportPayStatus payStatus;

    private String name;
    private String goodsType;
    private String fromCompany;
    private String toCompany;
    /**
     * Prices are whole ints, so they can hold no fraction, and the class does not relate
     * realTotalPrice, price and unitPrice to each other.
     */
    private int realTotalPrice;
    private int price;
    private int unitPrice;
    private String dispatchOrderNo;
    private String planLoadDt;
    /**
     * Stored as a separate string beside dispatchOrderNo; nothing here derives one from the other.
     */
    private String encryptDispatchOrderNo;
    private String headIcon;
    private String unitName;
    private String companyName;
    /**
     * Coordinates are doubles that default to 0.0, so an unset point reads as 0.0, 0.0 rather than
     * as missing.
     */
    private double fromLatitude;
    private double fromLongitude;
    private double toLongitude;
    private double toLatitude;

    public int getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(int realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }

    public double getToLongitude() {
        return toLongitude;
    }

    public void setToLongitude(double toLongitude) {
        this.toLongitude = toLongitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDispatchOrderNo() {
        return dispatchOrderNo;
    }

    public void setDispatchOrderNo(String dispatchOrderNo) {
        this.dispatchOrderNo = dispatchOrderNo;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLatitude(double fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public void setFromLongitude(double fromLongitude) {
        this.fromLongitude = fromLongitude;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getPlanLoadDt() {
        return planLoadDt;
    }

    public void setPlanLoadDt(String planLoadDt) {
        this.planLoadDt = planLoadDt;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getEncryptDispatchOrderNo() {
        return encryptDispatchOrderNo;
    }

    public void setEncryptDispatchOrderNo(String encryptDispatchOrderNo) {
        this.encryptDispatchOrderNo = encryptDispatchOrderNo;
    }

    public double getToLatitude() {
        return toLatitude;
    }

    public void setToLatitude(double toLatitude) {
        this.toLatitude = toLatitude;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public TKJNTransportStatus getStatus() {
        return status;
    }

    public void setStatus(TKJNTransportStatus status) {
        this.status = status;
    }

    public TKJNTransportPayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(TKJNTransportPayStatus payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Three payment modes, from unpaid to online or offline settlement, as the Javadoc on each
     * states.
     */
    public enum TKJNTransportPayStatus {
        /**
         * 未支付
         */
        UNPAY,
        /**
         * 在线风控支付
         */
        ONLINE_PAY,
        /**
         * 线下结算支付
         */
        OFFLINE_PAY
    }

    /**
     * Ten order states listed in the Javadoc sequence from a new order to owner payment done;
     * ordinal values follow this order, so inserting a state shifts every later one.
     */
    public enum TKJNTransportStatus {
        /**
         * 新建订单
         */
        NEW,
        /**
         * 已扫码
         */
        SCANED,
        /**
         * 待确认
         */
        WAIT_CONFIRMED,
        /**
         * 已入场
         */
        HAS_ENTERED,
        /**
         * 执行中
         */
        PROCESS,
        /**
         * 运单取消,订单关闭,滞留费用
         */
        CANCEL,
        /**
         * 签收确认中
         */
        CHECKING,
        /**
         * 退回
         */
        REJECT,
        /**
         * 待付款(签收完成)
         */
        WAIT_PAY,
        /**
         * 货主支付成功
         */
        DONE,

    }
}
