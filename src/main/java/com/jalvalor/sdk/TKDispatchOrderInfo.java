/*
 * Holds one dispatch order's details as plain strings and fetches one from the server.
 * getDispatchOrderInfo posts a transportId through TKOkGo.postByCookie. JsonCallback then parses
 * the reply into a TKResponse wrapper whose result is an instance of this class, and that result
 * goes to the caller's TKGetCallback. Failures become short messages: connection problems and
 * timeouts get fixed Chinese texts, and anything else passes the exception message through.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every field is a String, including operateTime and planLoadDt, so nothing here parses or checks
 * dates; values keep whatever format the server sends.
 */
public class TKDispatchOrderInfo implements Serializable {

    /**
     * 系列化Id
     */
    private static final long serialVersionUID = 8289303332300619764L;

    /**
     * 煤种
     */
    private String coalType;

    /**
     * 合同编号
     */
    private String contractNo;

    /**
     * 派车单编号
     */
    private String dispatchOrderNo;

    /**
     * 车队名称
     */
    private String fleetName;

    /**
     * 装货场
     */
    private String fromAddress;

    /**
     * 货物类型
     */
    private String goodsType;

    /**
     * 调度中心
     */
    private String operateCompany;

    /**
     * 创建派车单时间
     */
    private String operateTime;

    /**
     * 操作人
     */
    private String operator;

    /**
     * 装货日期
     */
    private String planLoadDt;

    /**
     * 备注
     */
    private String remark;

    /**
     * 销售订单编号
     */
    private String saleNo;

    /**
     * Uncommented, like toAddress below; it is read and written the same way as the other string
     * fields.
     */
    private String saleType;

    /**
     * 抬头公司
     */
    private String titleCompany;

    private String toAddress;

    /**
     * 挂车车牌号码
     */
    private String trailerPlateNumber;

    /**
     * 车型
     */
    private String truckType;

    /**
     * 用户所在公司
     */
    private String userCompany;


    /**
     * The getter and setter pairs only read and write their field; none checks for null or trims,
     * so a setter can overwrite a parsed value with anything.
     */
    public String getCoalType() {
        return coalType;
    }

    public void setCoalType(String coalType) {
        this.coalType = coalType;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getDispatchOrderNo() {
        return dispatchOrderNo;
    }

    public void setDispatchOrderNo(String dispatchOrderNo) {
        this.dispatchOrderNo = dispatchOrderNo;
    }

    public String getFleetName() {
        return fleetName;
    }

    public void setFleetName(String fleetName) {
        this.fleetName = fleetName;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getOperateCompany() {
        return operateCompany;
    }

    public void setOperateCompany(String operateCompany) {
        this.operateCompany = operateCompany;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPlanLoadDt() {
        return planLoadDt;
    }

    public void setPlanLoadDt(String planLoadDt) {
        this.planLoadDt = planLoadDt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSaleNo() {
        return saleNo;
    }

    public void setSaleNo(String saleNo) {
        this.saleNo = saleNo;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getTitleCompany() {
        return titleCompany;
    }

    public void setTitleCompany(String titleCompany) {
        this.titleCompany = titleCompany;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getTruckType() {
        return truckType;
    }

    public void setTruckType(String truckType) {
        this.truckType = truckType;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }


    /**
     * Static and asynchronous: it returns at once, and the outcome arrives later on one of the two
     * callback methods. A null callback is allowed; the request still runs but its outcome is
     * dropped.
     */
    public static void getDispatchOrderInfo(String transportId, final TKGetCallback<TKDispatchOrderInfo> callback){
        Map<String, String> params = new HashMap<>();
        // transportId is the only parameter this method supplies, sent under the key transportId.
        params.put("transportId", transportId);
        // The generic type given to JsonCallback decides how the body is parsed: a TKResponse
        // wrapping a TKDispatchOrderInfo, whose result field is what the caller receives.
        TKOkGo.postByCookie(params, ApiConstants.getDispatchOrderInfoApi()).execute(new JsonCallback<TKResponse<TKDispatchOrderInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKDispatchOrderInfo>> response) {
                if (callback != null) {
                    // Only result is forwarded; any other part of the TKResponse wrapper is
                    // ignored here.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKDispatchOrderInfo>> response) {
                if (callback != null) {
                    Throwable exception = response.getException();
                    // UnknownHostException and ConnectException sit apart from
                    // SocketTimeoutException in java.net, so the order of these checks does not
                    // change the pick; for example, a failed host lookup yields 网络连接异常.
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (exception instanceof SocketTimeoutException) {
                        // A socket timeout maps to 网络连接超时 (network connection timed out).
                        callback.onFail("网络连接超时");
                    } else {
                        // Any other exception passes its raw message through, so callers see
                        // library wording here instead of one of the fixed texts.
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

}
