/*
 * Serializable record of a fleet leader's order that also carries recommended-goods fields such as
 * addresses, unit price and goods type. Several fields (company name, captain name, icon, comment
 * status, order number, status, leader star, hasComment) have getters only in this class. The rest
 * have both getters and setters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * 车队长订单
 */

public class TKFleetTransport implements Serializable{


    private static final long serialVersionUID = -7442120992198017228L;
    private String fleetId;
    private String fleetOrderNo; // 订单号
    /**
     * num is kept as a String, so any arithmetic on it needs parsing first.
     */
    private String num;
    private String name;
    private String companyName;
    private String fleetCaptainName;
    private String headIcon;
    /**
     * The type is nested in TKNewTransport; serializing an instance also serializes this value, so
     * that type must support Java serialization.
     */
    private TKNewTransport.CommentStatus commentStatus;
    private boolean hasFeedback;
    /**
     * A float rating that has only a getter in this class.
     */
    private float leaderStar;
    private boolean hasComment;

    /**
     * A second order number besides fleetOrderNo; both are kept side by side, and nothing here
     * relates them.
     */
    private String orderNo;

    public String getCompanyName() {
        return companyName;
    }

    public String getFleetCaptainName() {
        return fleetCaptainName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public TKNewTransport.CommentStatus getCommentStatus() {
        return commentStatus;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Declared after its getter; field order does not affect Java access.
     */
    private String status;

    public float getLeaderStar() {
        return leaderStar;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    /*---------------------推荐货源---------------------*/
    private String unitName;
    private String fromAddress;
    private String toAddress;
    /**
     * unitPrice and price are separate ints, and this class does not derive one from the other.
     */
    private int unitPrice;
    private int price;
    private String goodsType; // 货物类型

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetOrderNo() {
        return fleetOrderNo;
    }

    public void setFleetOrderNo(String fleetOrderNo) {
        this.fleetOrderNo = fleetOrderNo;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }



}
