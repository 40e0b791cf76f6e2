/*
 * Bank card data for both directions. A card listed by the server can carry every field, id and
 * cardType included. A card the bind form builds starts from the four-argument constructor and is
 * completed with setters. No setter writes id or cardType, so on a locally built card they stay
 * null.
 */
package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * A bound bank card as the server lists it (id is its object id), and the form data sent when a
 * card is bound.
 */
public class TKBankCard implements Serializable {

    /**
     * Read through getObjectId rather than a getter named after the field.
     */
    private String id;
    private String bankName;
    private String bankCode;
    private String bankId;
    private String cardNumber;
    /**
     * Has a getter only; it is null on any card built with either constructor.
     */
    private String cardType;
    private String idcard;
    private String mobile;
    private String sms;
    private String userName;

    public TKBankCard() {
    }

    /**
     * Leaves id, bankCode, bankId, cardType, mobile and sms null; the setters fill what the form
     * needs.
     */
    public TKBankCard(String bankName, String cardNumber, String userName, String idcard) {
        this.bankName = bankName;
        this.cardNumber = cardNumber;
        this.userName = userName;
        this.idcard = idcard;
    }

    /**
     * Null for any card built with either constructor.
     */
    public String getObjectId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
