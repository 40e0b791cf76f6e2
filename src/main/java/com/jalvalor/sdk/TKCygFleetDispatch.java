/*
 * Holds one fleet dispatch record as plain mutable fields, each with a getter and a setter, with
 * no Parcel support and no checks on stored values. It links to its owner, fleet and route both as
 * nested objects and as integer ids. These are kept separately, so setting one does not update the
 * other. Three counters track dispatches awaiting confirmation, confirmed ones and the total, and
 * nothing in this class ties them together.
 */
package com.jalvalor.sdk;

public class TKCygFleetDispatch {
    /**
     * A separate enum from TKCygTransport.TKTransportStatus even though the constants match, so a
     * value of one cannot be assigned to the other without mapping it by name or ordinal.
     */
    public enum TKTransportStatus {
        NEW, SCANED, WAIT_CONFIRMED, PROCESS, CANCEL, CHECKING, REJECT, WAIT_PAY, DONE;
    }

    private TKGoodsOwner owner;
    private TKFleet fleet;
    private TKCYGRoute route;
    private TKTransportStatus status;
    /**
     * Int fields default to 0, so an unset amount or counter cannot be told apart from a real
     * zero.
     */
    private int amount;
    private String createdAt;
    private int fleetId;
    private int id;
    private int ownerId;
    private int routeId;
    private int waitConfirmedDispatch;
    private int confirmedDispatch;
    private int dispatchCount;

    public TKGoodsOwner getOwner() {
        return owner;
    }

    public void setOwner(TKGoodsOwner owner) {
        this.owner = owner;
    }

    public TKFleet getFleet() {
        return fleet;
    }

    public void setFleet(TKFleet fleet) {
        this.fleet = fleet;
    }

    public TKCYGRoute getRoute() {
        return route;
    }

    public void setRoute(TKCYGRoute route) {
        this.route = route;
    }

    public TKTransportStatus getStatus() {
        return status;
    }

    public void setStatus(TKTransportStatus status) {
        this.status = status;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getFleetId() {
        return fleetId;
    }

    public void setFleetId(int fleetId) {
        this.fleetId = fleetId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getWaitConfirmedDispatch() {
        return waitConfirmedDispatch;
    }

    public void setWaitConfirmedDispatch(int waitConfirmedDispatch) {
        this.waitConfirmedDispatch = waitConfirmedDispatch;
    }

    public int getConfirmedDispatch() {
        return confirmedDispatch;
    }

    public void setConfirmedDispatch(int confirmedDispatch) {
        this.confirmedDispatch = confirmedDispatch;
    }

    public int getDispatchCount() {
        return dispatchCount;
    }

    public void setDispatchCount(int dispatchCount) {
        this.dispatchCount = dispatchCount;
    }
}
