/*
 * Models one transport run: loading and arrival weights, ids for order, fleet, owner, route, truck
 * and trucker, pay and progress status, and nested truck, fleet and route objects. Every field has
 * a public getter and setter, and no field is derived from another. The whole object is flattened
 * into a Parcel in a fixed order and rebuilt by the protected constructor in the same order. Both
 * enums are stored as ordinals with -1 for null, and the selection flag is stored as one byte.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class TKCygTransport implements Parcelable {

    /**
     * Stored in a Parcel by ordinal, so writer and reader must share the same constant order;
     * inserting a constant before OFFLINE_PAY would move it off ordinal 2.
     */
    public enum TKTransportPayStatus {
        UNPAY,//未支付
        ONLINE_PAY,//线上支付
        OFFLINE_PAY;
    }
    /**
     * Nine constants with ordinals 0 to 8; the reader indexes values() directly, so any stored int
     * outside -1 to 8 throws ArrayIndexOutOfBoundsException.
     */
    public enum TKTransportStatus {
        NEW, SCANED, WAIT_CONFIRMED, PROCESS, CANCEL, CHECKING, REJECT, WAIT_PAY, DONE;
    }

    /**
     * Weights are plain ints with no unit or range enforced here, and any weight left unset stays
     * 0.
     */
    private int arrivalEmptyWeight;
    private int arrivalFullWeight;
    private int arrivalGoodsWeight;
    private String batch;
    private String childId;
    private String createdAt;
    /**
     * dispatchId is a String here while TKCygOrder holds it as an int, so matching the two needs a
     * conversion.
     */
    private String dispatchId;
    private int emptyTruckWeight;
    private String fleetId;
    private String fleetOrderNo;
    private int fullTruckWeight;
    private String goodsTypeId;
    private int goodsUnitPrice;
    private int goodsWeight;
    private String id;
    private int lossWeight;
    private String orderNo;
    private String ownerId;
    private TKTransportPayStatus payStatus;
    private String routeId;
    private TKTransportStatus status;
    private String trailerPlateNumber;
    private String truckId;
    private String truckerId;
    private String unitName;

    /**
     * These nested objects are parcelled after the flat fields; each may be null and then reads
     * back as null.
     */
    private TKCygTruck truck;
    private TKCygFleet fleet;
    private TKCYGRoute route;
    private String endTime;
    /**
     * Included in the Parcel as one byte, so a copy made through a Parcel keeps its selected
     * state.
     */
    private boolean isSelect;

    public int getArrivalEmptyWeight() {
        return arrivalEmptyWeight;
    }

    public void setArrivalEmptyWeight(int arrivalEmptyWeight) {
        this.arrivalEmptyWeight = arrivalEmptyWeight;
    }

    public int getArrivalFullWeight() {
        return arrivalFullWeight;
    }

    public void setArrivalFullWeight(int arrivalFullWeight) {
        this.arrivalFullWeight = arrivalFullWeight;
    }

    public int getArrivalGoodsWeight() {
        return arrivalGoodsWeight;
    }

    public void setArrivalGoodsWeight(int arrivalGoodsWeight) {
        this.arrivalGoodsWeight = arrivalGoodsWeight;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(String dispatchId) {
        this.dispatchId = dispatchId;
    }

    public int getEmptyTruckWeight() {
        return emptyTruckWeight;
    }

    public void setEmptyTruckWeight(int emptyTruckWeight) {
        this.emptyTruckWeight = emptyTruckWeight;
    }

    public String getFleetId() {
        return fleetId;
    }

    public void setFleetId(String fleetId) {
        this.fleetId = fleetId;
    }

    public String getFleetOrderNo() {
        return fleetOrderNo;
    }

    public void setFleetOrderNo(String fleetOrderNo) {
        this.fleetOrderNo = fleetOrderNo;
    }

    public int getFullTruckWeight() {
        return fullTruckWeight;
    }

    public void setFullTruckWeight(int fullTruckWeight) {
        this.fullTruckWeight = fullTruckWeight;
    }

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public int getGoodsUnitPrice() {
        return goodsUnitPrice;
    }

    public void setGoodsUnitPrice(int goodsUnitPrice) {
        this.goodsUnitPrice = goodsUnitPrice;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLossWeight() {
        return lossWeight;
    }

    public void setLossWeight(int lossWeight) {
        this.lossWeight = lossWeight;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public TKTransportPayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(TKTransportPayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public TKTransportStatus getStatus() {
        return status;
    }

    public void setStatus(TKTransportStatus status) {
        this.status = status;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getTruckerId() {
        return truckerId;
    }

    public void setTruckerId(String truckerId) {
        this.truckerId = truckerId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public TKCygTruck getTruck() {
        return truck;
    }

    public void setTruck(TKCygTruck truck) {
        this.truck = truck;
    }

    public TKCygFleet getFleet() {
        return fleet;
    }

    public void setFleet(TKCygFleet fleet) {
        this.fleet = fleet;
    }

    public TKCYGRoute getRoute() {
        return route;
    }

    public void setRoute(TKCYGRoute route) {
        this.route = route;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Uses the isX/setX boolean pattern, so JavaBeans introspection sees a property named select.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * A Parcel carries no field names, so the constructor must read the same types in exactly this
     * sequence, with the enums and the boolean decoded from their encodings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.arrivalEmptyWeight);
        dest.writeInt(this.arrivalFullWeight);
        dest.writeInt(this.arrivalGoodsWeight);
        dest.writeString(this.batch);
        dest.writeString(this.childId);
        dest.writeString(this.createdAt);
        dest.writeString(this.dispatchId);
        dest.writeInt(this.emptyTruckWeight);
        dest.writeString(this.fleetId);
        dest.writeString(this.fleetOrderNo);
        dest.writeInt(this.fullTruckWeight);
        dest.writeString(this.goodsTypeId);
        dest.writeInt(this.goodsUnitPrice);
        dest.writeInt(this.goodsWeight);
        dest.writeString(this.id);
        dest.writeInt(this.lossWeight);
        dest.writeString(this.orderNo);
        dest.writeString(this.ownerId);
        // Null becomes -1 so it cannot collide with a real ordinal; for example, ONLINE_PAY writes
        // 1 and null writes -1.
        dest.writeInt(this.payStatus == null ? -1 : this.payStatus.ordinal());
        dest.writeString(this.routeId);
        // Same encoding as payStatus: NEW writes 0, DONE writes 8, and null writes -1.
        dest.writeInt(this.status != null?this.status.ordinal():-1);
        dest.writeString(this.trailerPlateNumber);
        dest.writeString(this.truckId);
        dest.writeString(this.truckerId);
        dest.writeString(this.unitName);
        // writeParcelable records the concrete class name before the contents, which is why each
        // read passes a class loader.
        dest.writeParcelable(this.truck, flags);
        dest.writeParcelable(this.fleet, flags);
        dest.writeParcelable(this.route, flags);
        dest.writeString(this.endTime);
        // The boolean is packed as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    public TKCygTransport() {
    }

    /**
     * Each read consumes the next slot, so a missing or reordered read shifts every later field
     * onto the wrong value.
     */
    protected TKCygTransport(Parcel in) {
        this.arrivalEmptyWeight = in.readInt();
        this.arrivalFullWeight = in.readInt();
        this.arrivalGoodsWeight = in.readInt();
        this.batch = in.readString();
        this.childId = in.readString();
        this.createdAt = in.readString();
        this.dispatchId = in.readString();
        this.emptyTruckWeight = in.readInt();
        this.fleetId = in.readString();
        this.fleetOrderNo = in.readString();
        this.fullTruckWeight = in.readInt();
        this.goodsTypeId = in.readString();
        this.goodsUnitPrice = in.readInt();
        this.goodsWeight = in.readInt();
        this.id = in.readString();
        this.lossWeight = in.readInt();
        this.orderNo = in.readString();
        this.ownerId = in.readString();
        int tmpPayStatus = in.readInt();
        // -1 restores null; any other value indexes values(), so 2 gives OFFLINE_PAY.
        this.payStatus = tmpPayStatus == -1 ? null : TKTransportPayStatus.values()[tmpPayStatus];
        this.routeId = in.readString();
        int tmpStatus = in.readInt();
        // Decoded the same way: 3 gives PROCESS and -1 gives null.
        this.status = tmpStatus == -1 ? null : TKTransportStatus.values()[tmpStatus];
        this.trailerPlateNumber = in.readString();
        this.truckId = in.readString();
        this.truckerId = in.readString();
        this.unitName = in.readString();
        // Each nested read uses its own class's loader so the written class name resolves; the
        // order truck, fleet, route matches the writes.
        this.truck = in.readParcelable(TKCygTruck.class.getClassLoader());
        this.fleet = in.readParcelable(TKCygFleet.class.getClassLoader());
        this.route = in.readParcelable(TKCYGRoute.class.getClassLoader());
        this.endTime = in.readString();
        // Any nonzero byte counts as true, so the 1 written for true restores isSelect.
        this.isSelect = in.readByte() != 0;
    }

    /**
     * The framework's entry point for rebuilding instances; it must stay public static and be
     * named CREATOR.
     */
    public static final Parcelable.Creator<TKCygTransport> CREATOR = new Parcelable.Creator<TKCygTransport>() {
        @Override
        public TKCygTransport createFromParcel(Parcel source) {
            return new TKCygTransport(source);
        }

        @Override
        public TKCygTransport[] newArray(int size) {
            return new TKCygTransport[size];
        }
    };

    /**
     * 0 means the contents carry no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
