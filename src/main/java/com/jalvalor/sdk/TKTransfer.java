/*
 * Describes one money transfer between two TKUser accounts, with an amount and a date. It is
 * Serializable and has no behaviour beyond its getters and setters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

public class TKTransfer implements Serializable{
	private static final long serialVersionUID = 3743871223002116631L;

	private TKUser fromUser;
	private TKUser toUser;
	/**
	 * amount is a Number, so read it with intValue or doubleValue. It is null until set.
	 */
	private Number amount;
	private Date date;
	
	/**
	 * 转出方
	 */
    public TKUser getFromUser() {
    	return fromUser;
    }
    /**
     * 转入方
     */
    public TKUser getToUser() {
    	return toUser;
    }
    /**
     * 转账金额
     */
    public Number getAmount() {
    	return amount;
    }
    /**
     * 转账时间
     */
    public Date getDate() {
    	return date;
    }
	public void setFromUser(TKUser fromUser) {
		this.fromUser = fromUser;
	}
	public void setToUser(TKUser toUser) {
		this.toUser = toUser;
	}
	public void setAmount(Number amount) {
		this.amount = amount;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
