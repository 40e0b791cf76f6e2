/*
 * Holds one route record: ids, contacts, amounts and a status, plus the resolved contract, from
 * and to address and goods type objects that go with those ids. It can travel either through Java
 * serialization or through an Android Parcel. writeToParcel and the Parcel constructor must write
 * and read the same fields in the same order with the same types, because a Parcel carries no
 * field names. CREATOR is the entry point Android uses to call that constructor. The getters and
 * setters only read and assign fields with no checks, so any field may be null or zero.
 */
package com.jalvalor.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

public class TKCYGRoute implements Serializable, Parcelable {

    /**
     * Fixed serialization id; changing it makes streams written with the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 3349297978836278894L;

    private String childId;

    /**
     * 货源所属的合同id
     */
    private String contractId;

    private Date createdAt;

    private String fromAddressId;

    private String goodsTypeId;

    /**
     * 货物单价
     */
    private int goodsUnitPrice;

    private String id;

    private String ownerId;
    /**
     * 收货人电话
     */
    private String receiver2MobilePhone;
    /**
     * 收货人姓名
     */
    private String receiver2Name;

    /**
     * 装货方的电话
     */
    private String receiverMobilePhone;
    /**
     * 装货方姓名
     */
    private String receiverName;

    private String remark;

    /**
     * Parcelled by ordinal, not by name; see the enum below.
     */
    private TKRouteStatus status;

    private String toAddressId;

    /**
     * 货物总量
     */
    private int totalAmount;

    private String unitName;

    /**
     * 合同对象
     */
    private TKCYGContract contract;
    /**
     * 始发地址对象
     */
    private TKAddress fromAddress;
    /**
     * 目的地址对象
     */
    private TKAddress toAddress;
    /**
     * 货物对象
     */
    private TKCYGGoodsType goodsType;
    /**
     * 实际发货量
     */
    private int dispatchAmount;

    /**
     * writeToParcel stores ordinal() and the Parcel constructor maps it back with values()[n], so
     * reordering or inserting constants changes what an existing parcel decodes to; a parcel
     * holding 1 reads as CLOSE only while CLOSE stays second.
     */
    public enum TKRouteStatus {
        OPEN,
        CLOSE,
        ZCCLOSE
    }

    /**
     * Leaves every reference field null and every int at 0, status included, so callers must set
     * status before relying on it.
     */
    public TKCYGRoute() {
        super();
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getFromAddressId() {
        return fromAddressId;
    }

    public void setFromAddressId(String fromAddressId) {
        this.fromAddressId = fromAddressId;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getReceiver2MobilePhone() {
        return receiver2MobilePhone;
    }

    public void setReceiver2MobilePhone(String receiver2MobilePhone) {
        this.receiver2MobilePhone = receiver2MobilePhone;
    }

    public String getReceiver2Name() {
        return receiver2Name;
    }

    public void setReceiver2Name(String receiver2Name) {
        this.receiver2Name = receiver2Name;
    }

    public String getReceiverMobilePhone() {
        return receiverMobilePhone;
    }

    public void setReceiverMobilePhone(String receiverMobilePhone) {
        this.receiverMobilePhone = receiverMobilePhone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TKRouteStatus getStatus() {
        return status;
    }

    public void setStatus(TKRouteStatus status) {
        this.status = status;
    }

    public String getToAddressId() {
        return toAddressId;
    }

    public void setToAddressId(String toAddressId) {
        this.toAddressId = toAddressId;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(TKAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(TKAddress toAddress) {
        this.toAddress = toAddress;
    }

    public TKCYGGoodsType getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(TKCYGGoodsType goodsType) {
        this.goodsType = goodsType;
    }

    public TKCYGContract getContract() {
        return contract;
    }

    public void setContract(TKCYGContract contract) {
        this.contract = contract;
    }

    public int getDispatchAmount() {
        return dispatchAmount;
    }

    public void setDispatchAmount(int dispatchAmount) {
        this.dispatchAmount = dispatchAmount;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact order the Parcel constructor reads them, so a new field must be
     * added at the same position on both sides. A null Date or status is encoded as -1 because
     * writeLong and writeInt have no null form, while writeString and writeParcelable carry null
     * themselves.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.childId);
        dest.writeString(this.contractId);
        // The date goes as epoch milliseconds and null becomes -1, so a Date whose getTime() is
        // exactly -1 is also read back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeString(this.fromAddressId);
        dest.writeString(this.goodsTypeId);
        dest.writeInt(this.goodsUnitPrice);
        dest.writeString(this.id);
        dest.writeString(this.ownerId);
        dest.writeString(this.receiver2MobilePhone);
        dest.writeString(this.receiver2Name);
        dest.writeString(this.receiverMobilePhone);
        dest.writeString(this.receiverName);
        dest.writeString(this.remark);
        // A null status is written as -1, which no ordinal can equal because ordinals start at 0.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.toAddressId);
        dest.writeInt(this.totalAmount);
        dest.writeString(this.unitName);
        // The two addresses use Parcelable flattening, while goodsType and contract below go
        // through Java serialization, so TKCYGGoodsType and TKCYGContract must be Serializable for
        // this to work.
        dest.writeParcelable(this.fromAddress, flags);
        dest.writeParcelable(this.toAddress, flags);
        dest.writeSerializable(this.goodsType);
        dest.writeSerializable(this.contract);
        dest.writeInt(this.dispatchAmount);
    }

    /**
     * Mirror of writeToParcel; reads must follow its order and types exactly, or every later field
     * is shifted and misread.
     */
    protected TKCYGRoute(Parcel in) {
        this.childId = in.readString();
        this.contractId = in.readString();
        long tmpCreatedAt = in.readLong();
        // -1 is the null marker written above; any other value n becomes new Date(n).
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.fromAddressId = in.readString();
        this.goodsTypeId = in.readString();
        this.goodsUnitPrice = in.readInt();
        this.id = in.readString();
        this.ownerId = in.readString();
        this.receiver2MobilePhone = in.readString();
        this.receiver2Name = in.readString();
        this.receiverMobilePhone = in.readString();
        this.receiverName = in.readString();
        this.remark = in.readString();
        int tmpStatus = in.readInt();
        // -1 maps back to null; otherwise values()[n] indexes the constants, so 2 gives ZCCLOSE,
        // and an n outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        this.status = tmpStatus == -1 ? null : TKRouteStatus.values()[tmpStatus];
        this.toAddressId = in.readString();
        this.totalAmount = in.readInt();
        this.unitName = in.readString();
        // The TKAddress class loader is passed so readParcelable can find TKAddress's own CREATOR.
        this.fromAddress = in.readParcelable(TKAddress.class.getClassLoader());
        this.toAddress = in.readParcelable(TKAddress.class.getClassLoader());
        // The casts assume the serialized objects are exactly these types; any other type throws
        // ClassCastException here.
        this.goodsType = (TKCYGGoodsType) in.readSerializable();
        this.contract = (TKCYGContract) in.readSerializable();
        this.dispatchAmount = in.readInt();
    }

    /**
     * Android requires this public static field to rebuild instances and typed arrays from a
     * Parcel; it delegates to the protected Parcel constructor.
     */
    public static final Creator<TKCYGRoute> CREATOR = new Creator<TKCYGRoute>() {
        @Override
        public TKCYGRoute createFromParcel(Parcel source) {
            return new TKCYGRoute(source);
        }

        @Override
        public TKCYGRoute[] newArray(int size) {
            return new TKCYGRoute[size];
        }
    };
}
