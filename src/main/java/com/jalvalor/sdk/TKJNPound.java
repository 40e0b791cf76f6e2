/*
 * Carries one weighing slip: axle count, permit numbers, companies, addresses, times, and truck
 * and goods weights at loading and at arrival. A static lookup fills one from the server:
 * getPoundInfo posts a transport ID with the session cookie to the pound-info endpoint. On success
 * it passes the decoded TKJNPound to the caller, and on failure it turns network errors into fixed
 * messages. The instance members are plain getters and setters with no checks between the weights.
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

public class TKJNPound implements Serializable {

    private static final long serialVersionUID = -5448193043009986904L;
    /**
     * Axle count, permit numbers and all times are kept as strings, so no format or range is
     * checked here.
     */
    private String shaftNumber;//轴数
    private String roadNumber;//道路运输证号

    private String weighingScale;//过磅方
    private String skinReturnTime;//回皮时间
    private String qualificationNumber;//准运证
    private String operator;//操作人
    private String toAddress;//收货地址
    private String weighedTime;//过磅时间
    private String contractNo;//合同编号
    /**
     * Weights are whole ints with no relation enforced: for example 40000 full and 15000 empty
     * give 25000 goods weight only if that value is set too.
     */
    private int fullTruckWeight;//满车重量
    private int emptyTruckWeight;//空车重量
    private int goodsWeight;//货物重量
    private String fromAddress;//发货地址
    private String saleCompany;//销货单位
    private String userCompany;//用货单位
    private String operateTime;//操作时间
    private String operateCompany;//操作单位
    private String trailerPlateNumber;//挂车车牌
    private String coalType;//煤种
    private String goodsType;//货物类型
    private String titleCompany;//抬头单位
    private String poundNo;//磅单号

    //到货
    private int arrivalEmptyWeight;//到货空车重量
    /**
     * Arrival weights are set independently of the loading weights above and default to 0 when
     * never set.
     */
    private int arrivalTruckWeight;//到货满车重量
    private int arrivalGoodsWeight;//到货货物重量

    public String getTitleCompany() {
        return titleCompany;
    }

    public void setTitleCompany(String titleCompany) {
        this.titleCompany = titleCompany;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getSaleCompany() {
        return saleCompany;
    }

    public void setSaleCompany(String saleCompany) {
        this.saleCompany = saleCompany;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getCoalType() {
        return coalType;
    }

    public void setCoalType(String coalType) {
        this.coalType = coalType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getTrailerPlateNumber() {
        return trailerPlateNumber;
    }

    public void setTrailerPlateNumber(String trailerPlateNumber) {
        this.trailerPlateNumber = trailerPlateNumber;
    }

    public String getQualificationNumber() {
        return qualificationNumber;
    }

    public void setQualificationNumber(String qualificationNumber) {
        this.qualificationNumber = qualificationNumber;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }


    public int getEmptyTruckWeight() {
        return emptyTruckWeight;
    }

    public void setEmptyTruckWeight(int emptyTruckWeight) {
        this.emptyTruckWeight = emptyTruckWeight;
    }

    public int getFullTruckWeight() {
        return fullTruckWeight;
    }

    public void setFullTruckWeight(int fullTruckWeight) {
        this.fullTruckWeight = fullTruckWeight;
    }

    public int getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(int goodsWeight) {
        this.goodsWeight = goodsWeight;
    }


    public int getArrivalEmptyWeight() {
        return arrivalEmptyWeight;
    }

    public void setArrivalEmptyWeight(int arrivalEmptyWeight) {
        this.arrivalEmptyWeight = arrivalEmptyWeight;
    }

    public int getArrivalTruckWeight() {
        return arrivalTruckWeight;
    }

    public void setArrivalTruckWeight(int arrivalTruckWeight) {
        this.arrivalTruckWeight = arrivalTruckWeight;
    }

    public int getArrivalGoodsWeight() {
        return arrivalGoodsWeight;
    }

    public void setArrivalGoodsWeight(int arrivalGoodsWeight) {
        this.arrivalGoodsWeight = arrivalGoodsWeight;
    }

    public String getSkinReturnTime() {
        return skinReturnTime;
    }

    public void setSkinReturnTime(String skinReturnTime) {
        this.skinReturnTime = skinReturnTime;
    }

    public String getWeighedTime() {
        return weighedTime;
    }

    public void setWeighedTime(String weighedTime) {
        this.weighedTime = weighedTime;
    }

    public String getShaftNumber() {
        return shaftNumber;
    }

    public void setShaftNumber(String shaftNumber) {
        this.shaftNumber = shaftNumber;
    }

    public String getWeighingScale() {
        return weighingScale;
    }

    public void setWeighingScale(String weighingScale) {
        this.weighingScale = weighingScale;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getOperateCompany() {
        return operateCompany;
    }

    public void setOperateCompany(String operateCompany) {
        this.operateCompany = operateCompany;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getPoundNo() {
        return poundNo;
    }

    public void setPoundNo(String poundNo) {
        this.poundNo = poundNo;
    }

    /**
     * 获取过磅信息
     * @param transportId
     * @param callback
     */
    public static void getPoundInfo(String transportId, final TKGetCallback<TKJNPound> callback) {

        // transportId is the only parameter, and it is put into the map as is, with no check for
        // null or empty.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("transportId", transportId);

        // execute with this callback runs the request asynchronously, so getPoundInfo returns
        // before any result is known.
        TKOkGo.postByCookie(map, ApiConstants.getPoundInfoApi()).execute(new JsonCallback<TKResponse<TKJNPound>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKJNPound>> response) {
                // A null callback means the outcome is discarded.
                if (callback!=null)
                {
                    // Only the result field of the TKResponse wrapper is handed on, and its type
                    // is this class, so the caller receives a filled TKJNPound.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKJNPound>> response) {
                if (callback!=null)
                {
                    // Unknown host and refused connection map to one connectivity message, a
                    // socket timeout maps to a timeout message, and any other exception reports
                    // its own message.
                    Throwable exception = response.getException();
                    if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    }else if(exception instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }


            }
        });
    }
}
