/*
 * Holds one wallet usage record: amount, creation and update times, a processing status, an
 * optional bank card and phone number, and a type drawn from TKWalletDetail's entry kinds.
 * TKWalletDetail refers to a record of this class through its usage field.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

public class TKWalletUsage implements Serializable {

    private static final long serialVersionUID = 4663631230766331515L;

    /**
     * Processing state of a usage record, kept as an enum and separate from the string status and
     * constants used by TKWalletDetail.
     */
    public enum TKWalletUsageStatus {

        /**
         * 处理中
         */
        PROCESS,

        /**
         * 成功
         */
        SUCCESS,

        /**
         * 失败
         */
        FAIL
    }

    private Date createdAt;
    private Date updatedAt;
    private Number amount;
    private TKWalletUsageStatus status;
    private TKBankCard bankCard;
    /**
     * Unlike TKWalletDetail.getType, getType here returns null when no type was set, with no
     * fallback to DEFAULT.
     */
    private TKWalletDetail.TKWalletDetailType type;
    private String mobilePhone;

    public String getMobilePhone() {
        return mobilePhone;
    }


    public TKWalletDetail.TKWalletDetailType getType() {
        return type;
    }

    public Number getAmount() {
        return amount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public TKBankCard getBankCard() {
        return bankCard;
    }

    public TKWalletUsageStatus getStatus() {
        return status;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setBankCard(TKBankCard bankCard) {
        this.bankCard = bankCard;
    }

    public void setStatus(TKWalletUsageStatus status) {
        this.status = status;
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

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

}
