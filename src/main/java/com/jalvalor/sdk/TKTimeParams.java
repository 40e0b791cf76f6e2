/*
 * Carries a group of timestamps plus a current-time value. Only nowTime has a setter, so the other
 * fields are filled by deserialization and read through their getters.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;

public class TKTimeParams implements Serializable{
	/**
	 * A fixed serialVersionUID keeps Java serialization compatible across builds.
	 */
	private static final long serialVersionUID = -4765921116351841490L;
	private Date confirmTime;
	private Date expireTime;
	private Date nowTime;
	private Date processTime;
	private Date waitPayTime;
	private Date arrivalTime;
	private Date checkingTime;
	
	
	public Date getConfirmTime() {
		return confirmTime;
	}
	public Date getExpireTime() {
		return expireTime;
	}
	public Date getNowTime() {
		return nowTime;
	}
	public void setNowTime(Date nowTime) {
		this.nowTime = nowTime;
	}
	public Date getProcessTime() {
		return processTime;
	}
	public Date getWaitPayTime() {
		return waitPayTime;
	}
	public Date getArrivalTime() {
		return arrivalTime;
	}
	
}
