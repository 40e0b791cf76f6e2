/*
 * Serializable record of one red-packet entry, holding a phone number, a wallet-detail type, an
 * amount and a creation time, each with a matching getter and setter.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

/***
 * 红包信息
 */
public class TKRedPacket implements Serializable {
    /**
     * Fixed so that stored instances survive compatible field changes.
     */
    private static final long serialVersionUID = -1598500888126886920L;
    /**
     * 用户手机号
     */
    private String mobilePhone;
    /***
     * 记录类型
     */
    private TKWalletDetail.TKWalletDetailType type;
    /***
     * 金额
     */
    private Number amount;

    /**
     * 创建时间
     */
    private Date createdAt;

    /**
     * 获得用户手机号
     */
    public String getMobilePhone() {
        return mobilePhone;
    }

    /****
     * 类型
     */
    public TKWalletDetail.TKWalletDetailType getType() {
        return type;
    }

    /***
     * 金额
     */
    public Number getAmount() {
        // The amount is a Number, so callers choose the numeric form they read it in, for example
        // through doubleValue() or intValue().
        return amount;
    }

    /**
     * The Date object itself is returned. Changing it through the reference changes this record.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setType(TKWalletDetail.TKWalletDetailType type) {
        this.type = type;
    }

    public void setAmount(Number amount) {
        this.amount = amount;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
