/*
 * Records one waybill status change as an origin status and a new status, with a remark and an id.
 * Both statuses use the nested TKNewsStatus enum, where each constant carries a display label.
 */
package com.jalvalor.sdk;

public class TKNewsTransportStatusLog {

    private TKNewsStatus originStatus;

    private TKNewsStatus status;

    private String remark;

    private String id;

    public TKNewsStatus getOriginStatus() {
        return originStatus;
    }

    public void setOriginStatus(TKNewsStatus originStatus) {
        this.originStatus = originStatus;
    }

    public TKNewsStatus getStatus() {
        return status;
    }

    public void setStatus(TKNewsStatus status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Labels are not unique: four payment-stage constants share one label. Use the labels for
     * display only and compare the constants themselves.
     */
    public enum TKNewsStatus {
        NEW(""),
        WAIT_CONFIRMED("待装货"),
        PROCESS("运输中"),
        CANCEL("已取消"),
        CHECKING("待审核"),
        REJECT("被驳回"),
        WAIT_PAY("待结算"),
        WAIT_FLEET_CAPTAIN_PAY("待结算"),
        FLEET_CAPTAIN_PAYING("待结算"),
        PAYING("待结算"),
        DONE("已完成"),
        APPLY_CANCEL("待取消");

        private String des;

        TKNewsStatus(String des) {
            this.des = des;
        }

        public String getDes() {
            return this.des;
        }
    }
}
