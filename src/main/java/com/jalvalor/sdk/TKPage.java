/*
 * Holds a generic data value of type T alongside public int counters count, page, limit and pages,
 * plus extra values that some results carry: amounts, a timestamp, the current time, leader, fleet
 * and location data, remaining and transport counts, and a dispatch. Every field is a plain holder
 * with no logic between them. toString renders the whole object as JSON through Convert.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.Convert;

import java.io.Serializable;
import java.util.Date;

public class TKPage<T> implements Serializable {
    /**
     * Fixed value, so serialized instances stay readable while the class changes compatibly.
     */
    private static final long serialVersionUID = -3281770492867462785L;
    /**
     * The public fields here have getters but no setters, apart from nowTime; the private fields
     * further down have accessors, except dispatch, which has only a getter.
     */
    public int count;
    public int page;
    public int limit;
    public int pages;
    /**
     * data can hold any T, so serializing a TKPage fails with NotSerializableException unless the
     * object in data is itself serializable.
     */
    public T data;
    public long firstTimeStamp;
    public long inAmount;
    public long outAmount;
    public Date nowTime;

    private TKCygLeader leader;

    public void setNowTime(Date nowTime) {
        this.nowTime = nowTime;
    }

    private String fleetName;

    private TKFleetMember fleetLeader;

    private String locationId;

    private int applyJoin;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public Date getNowTime() {
        return nowTime;
    }

    public TKFleetMember getFleetLeader() {
        return fleetLeader;
    }

    public void setFleetLeader(TKFleetMember fleetLeader) {
        this.fleetLeader = fleetLeader;
    }

    public int getApplyJoin() {
        return applyJoin;
    }

    public void setApplyJoin(int applyJoin) {
        this.applyJoin = applyJoin;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public TKCygLeader getLeader() {
        return leader;
    }

    public void setLeader(TKCygLeader leader) {
        this.leader = leader;
    }

    private int remainCount;

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    private String transportCount;

    private TKDispatch dispatch;

    public String getTransportCount() {
        return transportCount;
    }

    public void setTransportCount(String transportCount) {
        this.transportCount = transportCount;
    }

    @Override
    public String toString() {
        return Convert.toJson(this);
    }

    public long getFirstTimeStamp() {
        return firstTimeStamp;
    }

    public int getCount() {
        return count;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public int getPages() {
        return pages;
    }

    public T getData() {
        return data;
    }

    public long getInAmount() {
        return inAmount;
    }

    public long getOutAmount() {
        return outAmount;
    }

    public TKDispatch getDispatch() {
        return dispatch;
    }

    /**
     * Static accessor for the constant; it is the same for every instance and every T.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
