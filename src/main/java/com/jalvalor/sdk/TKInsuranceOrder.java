/*
 * Serializable holder for one order of a TKInsurance, with its status, order number, creation
 * time, a count and an addition flag.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

public class TKInsuranceOrder implements Serializable {

    private static final long serialVersionUID = 8610008344631929861L;
    private TKInsurance detail;
    private TKOrderStatus status;
    private String orderNo;
    private Date creatAt;
    private String id;
    /**
     * count is a plain int, and the setter checks no lower bound.
     */
    private int count;
    private boolean addition;


    /**
     * Returns id under the name getObjectId; this class declares no setter for id.
     */
    public String getObjectId() {
        return id;
    }

    public TKInsurance getDetail() {
        return detail;
    }

    public TKOrderStatus getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Date getCreatAt() {
        return creatAt;
    }

    public int getCount() {
        return count;
    }

    public boolean isAddition() {
        return addition;
    }

    public void setDetail(TKInsurance detail) {
        this.detail = detail;
    }

    public void setStatus(TKOrderStatus status) {
        this.status = status;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCreatAt(Date creatAt) {
        this.creatAt = creatAt;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAddition(boolean addition) {
        this.addition = addition;
    }

    /**
     * Three order states whose meaning is given in the Javadoc on each; the status field stays
     * null until it is set.
     */
    public enum TKOrderStatus {
        /**
         * 还未支付
         */
        UNPAY,
        /**
         * 已支付
         */
        PAYED,
        /**
         * 已完成
         */
        FINISHED
    }

}
