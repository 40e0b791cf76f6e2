/*
 * A serializable record of one acceptance: the accepting user, a price, a date and a remark. It
 * has only plain getters and setters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

public class TKAccept implements Serializable{

    private static final long serialVersionUID = -4229745019883848666L;
    private  TKUser user;
    /**
     * Typed as Number, so any numeric subclass may be stored, and callers convert it with a call
     * such as doubleValue() before doing arithmetic.
     */
    private Number price;
    private Date acceptDate;
    private String remark;

    public TKUser getUser() {
        return user;
    }

    public Number getPrice() {
        return price;
    }

    public Date getAcceptDate() {
        return acceptDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setUser(TKUser user) {
        this.user = user;
    }

    public void setPrice(Number price) {
        this.price = price;
    }

    public void setAcceptDate(Date acceptDate) {
        this.acceptDate = acceptDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
