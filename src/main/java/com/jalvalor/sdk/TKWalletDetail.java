/*
 * Represents one wallet ledger entry as parsed from the server: amount, timestamps, the kind of
 * entry, optional links to a usage record, trucker, transport and order, and a payment status
 * string. The nested enum lists the entry kinds the client recognises, and getType returns DEFAULT
 * when no type was set. buildStatusText turns the status string into display text by comparing it
 * case-insensitively against the three STATUS constants.
 */
package com.jalvalor.sdk;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TKWalletDetail implements Serializable {

    private static final long serialVersionUID = -177737518776364607L;

    /**
     * Entry kinds, also used by TKWalletUsage for its type. UNKNOWN and DEFAULT are separate
     * values, and getType returns DEFAULT, not UNKNOWN, when the type is missing.
     */
    public enum TKWalletDetailType {

        /**
         * 手机充值
         */
        PHONE_CHARGE,

        /**
         * 提现
         */
        WITHDRAWAL,

        /**
         * 红包
         */
        RED_PACKET,
        /*
        转账
         */
        TRANSFER,
        /*
        退款
         */
        REFOUND,
        /*
        任务收益
         */
        TASK,
        /*
        奖惩明细
         */
        BONUS,
        /*
        退款
         */
        WITHDRAWAL_REFOUND,
        CHARGE,
        UNKNOWN,
        FARE,
        /*
        平台代扣
         */
        OFFICIAL_WITHHOLD,

        /*
        平台充值
         */
        OFFICIAL_CHARGE,

        /*
       税费
        */
        TAX_CHARGE,

        /*
        服务费
         */
        SERVICE_CHARGE,

        /*
        运费托管
         */
        COLLECT_FARE,
        /**
         * 默认
         */
        DEFAULT,

        /**
         * 客户充值
         */
        BUYER_BUYING_ON_CREDIT,

        /**
         * 客户未充值
         */
        UN_BUYER_BUYING_ON_CREDIT,


        TRUCKER_WITHDRAW_FARE,
        TRUCKER_WITHDRAW_FLEET_FARE,
        TRUCKER_WITHDRAW_COLLECT_FARE,
        TRUCKER_WITHDRAW_FLEET_COLLECT_FARE,
        FLEET_FARE_FC,
        FLEET_FARE,

        /**
         * 充值
         */
        SYNC_PING_AN_RECHARGE,

        /**
         * 赊购
         */
        SYNC_PING_AN_ON_CREDIT,

        /**
         * 转账
         */
        SYNC_PING_AN_TRANSFER,

        /**
         * 提现
         */
        SYNC_PING_AN_WITHDRAWAL,
        /**
         * 提现
         */
        PING_AN_WITHDRAWAL,
        /**
         * 转账
         */
        PING_AN_TRANSFER,
        /**
         * 运费托管_车队
         */
        COLLECT_FLEET_FARE
    }

    /**
     * 失败
     */
    public final static String STATUS_FAIL = "FAIL";

    /**
     * 处理中
     */
    public final static String STATUS_PROCESSING = "PROCESSING";

    /**
     * 成功
     */
    public final static String STATUS_PAYED = "PAYED";

    /**
     * The amount is kept as a Number, so callers choose intValue, longValue or doubleValue when
     * reading it.
     */
    private Date createdAt;
    private Date updatedAt;
    private Number amount;

    /**
     * May be null after parsing; read it through getType, which replaces null with DEFAULT.
     */
    private TKWalletDetailType type;
    /**
     * The TKWalletUsage record tied to this entry, if any; it may be null.
     */
    private TKWalletUsage usage;
    private String id;

    private String userName;
    private TKUser trucker;
    private List<TKTransportDetail> transportDetail;
    private String transportId;
    /**
     * A primitive int, so an entry without an order reports 0 rather than null.
     */
    private int orderId;
    private String from;
    private String to;
    private String orderNo;
    /**
     * A primitive long, so an absent value reads as 0.
     */
    private long wallet_after;
    private String owner;
    /**
     * Raw status string compared against STATUS_FAIL, STATUS_PROCESSING and STATUS_PAYED; any
     * other value, including null, is shown as unknown.
     */
    private String status;
    private String fail_reason;


    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getTransportId() {
        return transportId;
    }

    public void setTransportId(String transportId) {
        this.transportId = transportId;
    }

    public TKUser getTrucker() {
        return trucker;
    }

    public void setTrucker(TKUser trucker) {
        this.trucker = trucker;
    }

    public List<TKTransportDetail> getTransportDetail() {
        return transportDetail;
    }

    public void setTransportDetail(List<TKTransportDetail> transportDetailList) {
        this.transportDetail = transportDetailList;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public long getWallet_after() {
        return wallet_after;
    }

    /**
     * For example, an entry parsed without a type returns DEFAULT, so a switch on the result needs
     * no null check.
     */
    public TKWalletDetailType getType() {
        if (type != null) {
            return type;
        } else {
            return TKWalletDetailType.DEFAULT;
        }
    }

    public Number getAmount() {
        return amount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public TKWalletUsage getUsage() {
        return usage;
    }

    public void setType(TKWalletDetailType type) {
        this.type = type;
    }

    public void setAmount(Number amount) {
        this.amount = amount;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setUsage(TKWalletUsage usage) {
        this.usage = usage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }


    /**
     * Applies the static mapping below to this entry's own status field.
     */
    public String buildStatusText() {
        return buildStatusText(status);
    }


    /**
     * The checks ignore case and accept null because each constant is the receiver of
     * equalsIgnoreCase: "payed" gives 成功 (success), "Processing" gives 进行中 (in progress), "FAIL"
     * gives 失败 (failed), and null or any other text gives 未知 (unknown).
     */
    public static String buildStatusText(String status) {
        if (STATUS_FAIL.equalsIgnoreCase(status)) {
            return "失败";
        }
        if (STATUS_PAYED.equalsIgnoreCase(status)) {
            return "成功";
        }
        if (STATUS_PROCESSING.equalsIgnoreCase(status)) {
            return "进行中";
        }
        return "未知";
    }

}
