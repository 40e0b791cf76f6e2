/*
 * Holds one waybill as the server returns it: order, fleet, truck, owner and trucker identifiers,
 * loading and unloading places with coordinates, weights, prices and charges, status and
 * settlement enums, comment and feedback flags, and times kept as strings. Instances are filled by
 * JSON deserialization. A few fields take their key from @SerializedName, while the snake-case
 * fields match their keys directly. The class implements Serializable so it can be written to Java
 * object streams. Most fields have a getter and a setter, but a handful have only a getter, so
 * deserialization alone sets them.
 */
package com.jalvalor.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TKNewTransport implements Serializable {
    /**
     * This fixed value lets instances written by one build still be read after fields are added.
     * Changing it makes previously serialized waybills fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1638283487235849116L;

    /**
     * 运单号
     */
    private String id;

    /**
     * An int rather than a boolean, so whatever number the server sends is kept as is. A missing
     * key leaves it 0, like every primitive field in this class.
     */
    private int isOpen;

    /**
     * 卸货过磅单照片
     */
    private String receivePoundPic;

    /**
     * 是否有合同
     */
    private boolean hasContract;

    /**
     * 挂车车牌号
     */
    private String trailerPlateNumber;

    /**
     * 单据流水号
     */
    private String dispatchOrderNo;

    /**
     * 卸货地
     */
    private String toAddress;

    /**
     * 车队分配订单Id
     */
    private String fleetOrderNo;

    /**
     * 装货重量
     */
    private int goodsWeight;

    /**
     * 装货地
     */
    private String fromAddress;

    /**
     * 车主ID
     */
    private String truckerId;

    /**
     * 退出车队标识
     */
    private boolean quitFleet;

    /**
     * 卸货单位
     */
    private String toCompany;

    /**
     * 更新时间
     */
    private String updatedAt;

    /**
     * 车主是否已评论
     */
    private boolean truckerCommented;

    /**
     * 驳回理由
     */
    private String reject_reason;

    /**
     * 卸货地的Id
     */
    private String toPoundId;

    /**
     * 满载车重
     */
    private int fullTruckWeight;

    /**
     * 车队运输订单
     */
    private String orderNo;

    /**
     * 卸货重量
     */
    private int arrivalGoodsWeight;

    /**
     * 委托方名称
     */
    private String ownerName;

    /**
     * 卸货地纬度
     */
    private double toLat;

    /**
     * 委托方ID
     */
    private String ownerId;

    /**
     * 卸货地经度
     */
    private double toLon;

    /**
     * 货物单价
     */
    private int goodsUnitPrice;

    /**
     * 装货点的Id
     */
    private String fromPoundId;

    /**
     * Same int form as isOpen, and its getter and setter pass the number through without any
     * conversion to true or false.
     */
    private int isApproveOpen;

    /**
     * 车牌号
     */
    private String truckId;

    /**
     * 装货过磅单照片
     */
    private String deliverPoundPic;

    private String childId;

    /**
     * 路线编号
     */
    private String routeId;

    /**
     * 确认日期
     */
    private String invoiceTime;

    /**
     * Has a getter but no setter, so its value comes only from deserialization.
     */
    private String name;

    /**
     * 计划装货日期
     */
    private String planLoadDt;

    /**
     * 是否已反馈
     */
    private boolean hasFeedback;

    /**
     * 运费
     */
    private int price;

    /**
     * 空车重量
     */
    private int emptyTruckWeight;

    /**
     * 车主头像
     */
    private String truckerHeadIcon;

    private String approveInvoiceTime;

    /**
     * 车队ID
     */
    private String fleetId;

    /**
     * 加密发货单号
     */
    private String encryptDispatchOrderNo;

    /**
     * Money and loss amounts here are plain ints with no unit conversion; they are stored and
     * returned exactly as received.
     */
    private int loss;

    private int lossPrice;

    /**
     * 车主车辆到达卸货点的时间
     */
    private String arrivalTime;

    /**
     * 实际总运费
     */
    private int realTotalPrice;

    /**
     * 单价
     */
    private int unitPrice;

    /**
     * 单位名称
     */
    private String unitName;

    /**
     * 卸货空车重量
     */
    private int arrivalEmptyWeight;

    /**
     * 路程距离
     */
    private int haul_distance;

    /**
     * 货物类型
     */
    private String goodsType;

    /**
     * 实际运费
     */
    private int realPrice;

    /**
     * 货主是否已评论
     */
    private boolean goodsCommented;

    private int oilLoss;

    /**
     * The JSON key is delay_day while the Java name is camel case. Without this annotation the
     * field would stay 0 after deserialization.
     */
    @SerializedName("delay_day")
    private int delayDay;

    /**
     * 装货经度
     */
    private double fromLon;

    /**
     * 装货纬度
     */
    private double fromLat;

    /**
     * 运单状态
     */
    private TKTransport.TKTransportStatus status;

    /**
     * 结算时间
     */
    private String payTime;

    /**
     * Service charge, tax charge and tolls follow the same rule as the other amounts: plain ints
     * that read 0 when the server omits them.
     */
    private int serviceCharge;

    private int taxCharge;

    private int tolls;

    /**
     * 到达时车重
     */
    private int arrivalTruckWeight;

    /**
     * 合同ID
     */
    private String contractId;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 是否已经评论
     */
    private boolean hasComment;

    /**
     * 评论状态
     */
    private CommentStatus commentStatus;

    /**
     * 货主星级
     */
    private float ownerStar;

    /**
     * 创建时间
     */
    private String createdAt;

    /**
     * 装货单位
     */
    private String fromCompany;

    /**
     * 是否银行卡结算
     */
    private boolean payForBankcard;

    /**
     * 车队长姓名
     */
    private String fleetCaptainName;

    /**
     * 货主头像
     */
    private String ownerHeadIcon;

    /**
     * 结算状态
     */
    private TKTransport.TKTransportPayStatus payStatus;

    /**
     * Deserialized by constant name. A JSON value that matches none of the three names leaves
     * commentStatus null instead of failing, so readers of getCommentStatus must handle null.
     */
    public enum CommentStatus {
        NORMAL,
        HIDDEN,
        DELETE
    }

    public int getDelayDay() {
        return delayDay;
    }

    public void setDelayDay(int delayDay) {
        this.delayDay = delayDay;
    }

    public String getName() {
        return name;
    }

    public String getDispatchOrderNo() {
        return dispatchOrderNo;
    }

    /**
     * Returns headIcon, a field separate from truckerHeadIcon even though both carry the same
     * label. It has no setter, so only deserialization fills it.
     */
    public String getHeadIcon() {
        return headIcon;
    }

    public String getPlanLoadDt() {
        return planLoadDt;
    }

    public String getEncryptDispatchOrderNo() {
        return encryptDispatchOrderNo;
    }

    public String getFleetCaptainName() {
        return fleetCaptainName;
    }

    public void setFleetCaptainName(String fleetCaptainName) {
        this.fleetCaptainName = fleetCaptainName;
    }

    public boolean isHasFeedback() {
        return hasFeedback;
    }

    public void setHasFeedback(boolean hasFeedback) {
        this.hasFeedback = hasFeedback;
    }

    public boolean isPayForBankcard() {
        return payForBankcard;
    }

    /**
     * A float with no setter; it keeps the deserialized value, or 0 when the key is absent.
     */
    public float getOwnerStar() {
        return ownerStar;
    }

    public boolean isHasComment() {
        return hasComment;
    }

    public CommentStatus getCommentStatus() {
        return commentStatus;
    }

    /**
     * The getter keeps the snake-case spelling, so the JSON key, the field and the accessor all
     * read reject_reason.
     */
    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getOwnerHeadIcon() {
        return ownerHeadIcon;
    }

    public void setOwnerHeadIcon(String ownerHeadIcon) {
        this.ownerHeadIcon = ownerHeadIcon;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getTruckerHeadIcon() {
        return truckerHeadIcon;
    }

    public void setTruckerHeadIcon(String truckerHeadIcon) {
        this.truckerHeadIcon = truckerHeadIcon;
    }

    /**
     * truckerName and headIcon are declared below these accessors. Field order has no effect on
     * access or on name-based deserialization.
     */
    public String getTruckerName() {
        return truckerName;
    }

    public void setTruckerName(String truckerName) {
        this.truckerName = truckerName;
    }

    /**
     * 车主名字
     */
    private String truckerName;

    /**
     * 车主头像
     */
    private String headIcon;

    public String getApproveInvoiceTime() {
        return approveInvoiceTime;
    }

    public void setApproveInvoiceTime(String approveInvoiceTime) {
        this.approveInvoiceTime = approveInvoiceTime;
    }

    public int getArrivalEmptyWeight() {
        return arrivalEmptyWeight;
    }

    public void setArrivalEmptyWeight(int arrivalEmptyWeight) {
        this.arrivalEmptyWeight = arrivalEmptyWeight;
    }

    /**
     * Loaded and unloaded weights are stored independently. Nothing here checks that they agree or
     * computes their difference.
     */
    public int getArrivalGoodsWeight() {
        return arrivalGoodsWeight;
    }

    public void setArrivalGoodsWeight(int arrivalGoodsWeight) {
        this.arrivalGoodsWeight = arrivalGoodsWeight;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getArrivalTruckWeight() {
        return arrivalTruckWeight;
    }

    public void setArrivalTruckWeight(int arrivalTruckWeight) {
        this.arrivalTruckWeight = arrivalTruckWeight;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeliverPoundPic() {
        return deliverPoundPic;
    }

    public void setDeliverPoundPic(String deliverPoundPic) {
        this.deliverPoundPic = deliverPoundPic;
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

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getFromCompany() {
        return fromCompany;
    }

    public void setFromCompany(String fromCompany) {
        this.fromCompany = fromCompany;
    }

    /**
     * Coordinates are doubles that default to 0.0 when missing, so a zero latitude and longitude
     * may mean the server sent none.
     */
    public double getFromLat() {
        return fromLat;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public double getFromLon() {
        return fromLon;
    }

    public void setFromLon(double fromLon) {
        this.fromLon = fromLon;
    }

    public String getFromPoundId() {
        return fromPoundId;
    }

    public void setFromPoundId(String fromPoundId) {
        this.fromPoundId = fromPoundId;
    }

    public int getFullTruckWeight() {
        return fullTruckWeight;
    }

    public void setFullTruckWeight(int fullTruckWeight) {
        this.fullTruckWeight = fullTruckWeight;
    }

    public boolean isGoodsCommented() {
        return goodsCommented;
    }

    public void setGoodsCommented(boolean goodsCommented) {
        this.goodsCommented = goodsCommented;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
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

    public boolean isHasContract() {
        return hasContract;
    }

    public void setHasContract(boolean hasContract) {
        this.hasContract = hasContract;
    }

    /**
     * The snake-case accessor matches the field, which matches its JSON key directly without an
     * annotation.
     */
    public int getHaul_distance() {
        return haul_distance;
    }

    public void setHaul_distance(int haul_distance) {
        this.haul_distance = haul_distance;
    }

    /**
     * Java serialization copies this id with every other non-transient field. equals is not
     * overridden, so two instances with the same id are still distinct objects.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(String invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public int getIsApproveOpen() {
        return isApproveOpen;
    }

    public void setIsApproveOpen(int isApproveOpen) {
        this.isApproveOpen = isApproveOpen;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * loss, lossPrice and oilLoss are independent ints; none is derived from another or from the
     * weights.
     */
    public int getLoss() {
        return loss;
    }

    public void setLoss(int loss) {
        this.loss = loss;
    }

    public int getLossPrice() {
        return lossPrice;
    }

    public void setLossPrice(int lossPrice) {
        this.lossPrice = lossPrice;
    }

    public int getOilLoss() {
        return oilLoss;
    }

    public void setOilLoss(int oilLoss) {
        this.oilLoss = oilLoss;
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

    /**
     * Settlement status reuses TKTransport's enum, so any new value has to exist there. An
     * unrecognised value deserializes to null.
     */
    public TKTransport.TKTransportPayStatus getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(TKTransport.TKTransportPayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Booleans such as this one read false when the key is missing, which cannot be told apart
     * from an explicit false.
     */
    public boolean isQuitFleet() {
        return quitFleet;
    }

    public void setQuitFleet(boolean quitFleet) {
        this.quitFleet = quitFleet;
    }

    public int getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(int realPrice) {
        this.realPrice = realPrice;
    }

    /**
     * Price, real price, real total price, unit price and goods unit price are separate inputs.
     * None is computed from another in this class.
     */
    public int getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(int realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }

    public String getReceivePoundPic() {
        return receivePoundPic;
    }

    public void setReceivePoundPic(String receivePoundPic) {
        this.receivePoundPic = receivePoundPic;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public TKTransport.TKTransportStatus getStatus() {
        return status;
    }

    /**
     * Replaces the status outright, with no check that the change is a valid transition from the
     * current value.
     */
    public void setStatus(TKTransport.TKTransportStatus status) {
        this.status = status;
    }

    public int getTaxCharge() {
        return taxCharge;
    }

    public void setTaxCharge(int taxCharge) {
        this.taxCharge = taxCharge;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getToCompany() {
        return toCompany;
    }

    public void setToCompany(String toCompany) {
        this.toCompany = toCompany;
    }

    public double getToLat() {
        return toLat;
    }

    public void setToLat(double toLat) {
        this.toLat = toLat;
    }

    public double getToLon() {
        return toLon;
    }

    public void setToLon(double toLon) {
        this.toLon = toLon;
    }

    public String getToPoundId() {
        return toPoundId;
    }

    public void setToPoundId(String toPoundId) {
        this.toPoundId = toPoundId;
    }

    public int getTolls() {
        return tolls;
    }

    public void setTolls(int tolls) {
        this.tolls = tolls;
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

    /**
     * truckerCommented, goodsCommented and hasComment are independent flags; setting one does not
     * update the others.
     */
    public boolean isTruckerCommented() {
        return truckerCommented;
    }

    public void setTruckerCommented(boolean truckerCommented) {
        this.truckerCommented = truckerCommented;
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

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * createdAt, updatedAt and the other times are strings that are never parsed or compared here,
     * so ordering waybills by time needs parsing by the caller.
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
