/*
 * Serializable set of summary figures for the fleet leader's home screen: order counts, price
 * totals and a leader flag. It holds the data only and computes nothing.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * desc:车队长首页信息
 */

public class TKFleetTotalParams implements Serializable {

    private static final long serialVersionUID = 5023643934570904992L;
    /**
     * doneNum, orderNum and waitPayNum are independent counts; this class does not check that they
     * add up.
     */
    private int doneNum;
    /**
     * Kept as a String, not a boolean as in TKFleetMember, so checks must compare text.
     */
    private String isLeader;
    private int orderNum;
    /**
     * All four totals are ints, so they hold whole units only; no relation among total, real,
     * service and tax price is enforced here.
     */
    private int totalPrice;
    private int totalRealPrice;
    private int totalServicePrice;
    private int totalTaxPrice;
    private int waitPayNum;

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public String getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(String isLeader) {
        this.isLeader = isLeader;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalRealPrice() {
        return totalRealPrice;
    }

    public void setTotalRealPrice(int totalRealPrice) {
        this.totalRealPrice = totalRealPrice;
    }

    public int getTotalServicePrice() {
        return totalServicePrice;
    }

    public void setTotalServicePrice(int totalServicePrice) {
        this.totalServicePrice = totalServicePrice;
    }

    public int getTotalTaxPrice() {
        return totalTaxPrice;
    }

    public void setTotalTaxPrice(int totalTaxPrice) {
        this.totalTaxPrice = totalTaxPrice;
    }

    public int getWaitPayNum() {
        return waitPayNum;
    }

    public void setWaitPayNum(int waitPayNum) {
        this.waitPayNum = waitPayNum;
    }
}
