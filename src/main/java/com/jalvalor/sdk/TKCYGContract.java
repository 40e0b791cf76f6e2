/*
 * Represents one contract record as returned by the server: parties, goods, weights, prices,
 * validity dates, approval details and status, plus nested address, goods name and picture
 * objects. Each field has a plain getter and setter with no checks. The static
 * getContractDetailApi posts a contract id through TKOkGo.postByCookie and has JsonCallback parse
 * the reply into a TKResponse wrapping a contract. It then hands the result, or a failure message,
 * to the caller's callback.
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
import java.util.List;
import java.util.Map;

public class TKCYGContract implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after recompiling; changing it breaks
     * deserialization of earlier data.
     */
    private static final long serialVersionUID = 7985287834210291815L;

    /**
     * The int fields here and below hold whole numbers only and are 0 until set: approvalValue,
     * deliveryWeight, remainWeight, totalValue, totalWeight, unitePrice and uniteTaxPrice. No
     * field records a unit.
     */
    private int approvalValue;
    private String approvePerson;
    private String approvePersonId;
    /**
     * Dates and timestamps in this class are kept as raw Strings; nothing here parses or compares
     * them.
     */
    private String createdAt;
    private String deliveryType;
    private int deliveryWeight;
    private String drawType;
    private String effectiveDateFrom;
    private String effectiveDateTo;
    /**
     * Both fromAddressId and the nested fromAddress are stored, and setting one does not update
     * the other. The same holds for toAddressId with toAddress and goodsNameId with goodsName.
     */
    private String fromAddressId;
    private String goodsNameId;
    private String goodsType;
    private String id;
    /**
     * Read through isDelete() and written through setDelete(boolean); as a primitive it is false
     * until set.
     */
    private boolean isDelete;
    private String name;
    private String ownerId;
    private String pattern;
    private String purchaseCompany;
    private int remainWeight;
    private String saleCompany;
    private String signDate;
    private String status;
    private String toAddressId;
    private int totalValue;
    private int totalWeight;
    private int unitePrice;
    private int uniteTaxPrice;
    private String updatedAt;
    private TKAddress toAddress;
    private TKAddress fromAddress;
    private TKCYGGoodsName goodsName;
    /**
     * Null until set, so callers iterating it must handle null as well as an empty list.
     */
    private List<TKCYGContractPic> contractPic;

    public int getApprovalValue() {
        return approvalValue;
    }

    public void setApprovalValue(int approvalValue) {
        this.approvalValue = approvalValue;
    }

    public String getApprovePerson() {
        return approvePerson;
    }

    public void setApprovePerson(String approvePerson) {
        this.approvePerson = approvePerson;
    }

    public String getApprovePersonId() {
        return approvePersonId;
    }

    public void setApprovePersonId(String approvePersonId) {
        this.approvePersonId = approvePersonId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public int getDeliveryWeight() {
        return deliveryWeight;
    }

    public void setDeliveryWeight(int deliveryWeight) {
        this.deliveryWeight = deliveryWeight;
    }

    public String getDrawType() {
        return drawType;
    }

    public void setDrawType(String drawType) {
        this.drawType = drawType;
    }

    public String getEffectiveDateFrom() {
        return effectiveDateFrom;
    }

    public void setEffectiveDateFrom(String effectiveDateFrom) {
        this.effectiveDateFrom = effectiveDateFrom;
    }

    public String getEffectiveDateTo() {
        return effectiveDateTo;
    }

    public void setEffectiveDateTo(String effectiveDateTo) {
        this.effectiveDateTo = effectiveDateTo;
    }

    public String getFromAddressId() {
        return fromAddressId;
    }

    public void setFromAddressId(String fromAddressId) {
        this.fromAddressId = fromAddressId;
    }

    public String getGoodsNameId() {
        return goodsNameId;
    }

    public void setGoodsNameId(String goodsNameId) {
        this.goodsNameId = goodsNameId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPurchaseCompany() {
        return purchaseCompany;
    }

    public void setPurchaseCompany(String purchaseCompany) {
        this.purchaseCompany = purchaseCompany;
    }

    public int getRemainWeight() {
        return remainWeight;
    }

    public void setRemainWeight(int remainWeight) {
        this.remainWeight = remainWeight;
    }

    public String getSaleCompany() {
        return saleCompany;
    }

    public void setSaleCompany(String saleCompany) {
        this.saleCompany = saleCompany;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToAddressId() {
        return toAddressId;
    }

    public void setToAddressId(String toAddressId) {
        this.toAddressId = toAddressId;
    }

    public int getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(int totalValue) {
        this.totalValue = totalValue;
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(int totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getUnitePrice() {
        return unitePrice;
    }

    public void setUnitePrice(int unitePrice) {
        this.unitePrice = unitePrice;
    }

    public int getUniteTaxPrice() {
        return uniteTaxPrice;
    }

    public void setUniteTaxPrice(int uniteTaxPrice) {
        this.uniteTaxPrice = uniteTaxPrice;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public TKAddress getToAddress() {
        return toAddress;
    }

    public void setToAddress(TKAddress toAddress) {
        this.toAddress = toAddress;
    }

    public TKAddress getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(TKAddress fromAddress) {
        this.fromAddress = fromAddress;
    }

    public TKCYGGoodsName getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(TKCYGGoodsName goodsName) {
        this.goodsName = goodsName;
    }

    public List<TKCYGContractPic> getContractPic() {
        return contractPic;
    }

    public void setContractPic(List<TKCYGContractPic> contractPic) {
        this.contractPic = contractPic;
    }

    /**
     * Static, so no instance is needed. It sends the contract id under the key cid and, on
     * success, hands the callback the result field of the parsed TKResponse. A null callback is
     * allowed; the request still goes out and the outcome is dropped.
     */
    public static void getContractDetailApi(String contractId, final TKGetCallback<TKCYGContract> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cid", contractId);
        TKOkGo.postByCookie(params, ApiConstants.getContractDetailApi())
                .execute(new JsonCallback<TKResponse<TKCYGContract>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKCYGContract>> response) {
                        if (callback != null) {
                            // The result is passed on as is, with no checks on its content.
                            callback.onSuccess(response.body().result);
                        }
                    }

                    @Override
                    public void onError(Response<TKResponse<TKCYGContract>> response) {
                        if (callback != null) {
                            // UnknownHostException and ConnectException become 网络连接异常 (network
                            // connection error), and SocketTimeoutException becomes 网络连接超时
                            // (network connection timeout). Any other exception passes its own
                            // message to onFail.
                            Throwable throwable = response.getException();
                            if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
                                callback.onFail("网络连接异常");
                            } else if (throwable instanceof SocketTimeoutException) {
                                callback.onFail("网络连接超时");
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }
}
