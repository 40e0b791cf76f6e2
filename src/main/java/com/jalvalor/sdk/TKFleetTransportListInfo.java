/*
 * Holds one page of a fleet's transport (waybill) list, including totals, route and transport
 * entries, and fetches that page from the server. Both static query methods build a form map, post
 * it with TKOkGo.postByCookie to the fleet transport detail endpoint, and hand the parsed result
 * back through a TKGetCallback. The JSON callback unwraps the TKResponse envelope on success. On
 * error it turns network exceptions into short Chinese messages, so callers only ever see a result
 * object or a failure string.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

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

public class TKFleetTransportListInfo implements Serializable {

    /**
     * Fixed serialization id, so instances serialized earlier still deserialize while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 7525911126613330183L;

    /**
     * These public fields are also exposed through getters and setters; the query methods below
     * never read or write them.
     */
    public String status;
    public String totalCount;
    public String totalNum;
    /**
     * Upper-case fields hold plain strings with no logic attached; their getters and setters only
     * copy the value.
     */
    private String PROCESS;
    private String WAIT_CONFIRMED;
    private String CHECKING;
    private String DONE;
    private String REJECT;
    private String APPLY_CANCEL;
    private String WAIT_PAY;

    private TKFleetTotalParams totalParams;
    private TKFleetRoute route;
    private List<TKNewTransport> transport;

    /**
     * Paging values as plain ints; when a key is absent from the JSON they default to 0.
     */
    public int count;
    public int page;
    public int limit;
    public int pages;

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getPROCESS() {
        return PROCESS;
    }

    public void setPROCESS(String PROCESS) {
        this.PROCESS = PROCESS;
    }

    public String getWAIT_CONFIRMED() {
        return WAIT_CONFIRMED;
    }

    public void setWAIT_CONFIRMED(String WAIT_CONFIRMED) {
        this.WAIT_CONFIRMED = WAIT_CONFIRMED;
    }

    public String getCHECKING() {
        return CHECKING;
    }

    public void setCHECKING(String CHECKING) {
        this.CHECKING = CHECKING;
    }

    public String getDONE() {
        return DONE;
    }

    public void setDONE(String DONE) {
        this.DONE = DONE;
    }

    public String getREJECT() {
        return REJECT;
    }

    public void setREJECT(String REJECT) {
        this.REJECT = REJECT;
    }

    public String getAPPLY_CANCEL() {
        return APPLY_CANCEL;
    }

    public void setAPPLY_CANCEL(String APPLY_CANCEL) {
        this.APPLY_CANCEL = APPLY_CANCEL;
    }

    public String getWAIT_PAY() {
        return WAIT_PAY;
    }

    public void setWAIT_PAY(String WAIT_PAY) {
        this.WAIT_PAY = WAIT_PAY;
    }

    public TKFleetTotalParams getTotalParams() {
        return totalParams;
    }

    public void setTotalParams(TKFleetTotalParams totalParams) {
        this.totalParams = totalParams;
    }

    public TKFleetRoute getRoute() {
        return route;
    }

    public void setRoute(TKFleetRoute route) {
        this.route = route;
    }

    public List<TKNewTransport> getTransport() {
        return transport;
    }

    public void setTransport(List<TKNewTransport> transport) {
        this.transport = transport;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
    /**
     * 车队运单信息查询
     *
     * @param page        页码
     * @param fleetId     车队id
     * @param fleetOrderNo 车队订单id
     * @param status      查询状态
     * @param filterParams 查询条件
     * @param callback    回调
     */
    public static void queryFleetTransportDetail(int page, String fleetId, String fleetOrderNo, String status, String filterParams, final TKGetCallback<TKFleetTransportListInfo> callback) {
        // Every value is sent as a string in a form map; fleetId and fleetOrderNo are put even
        // when null.
        Map<String, String> params = new HashMap<>();
        params.put("fleetId", fleetId);
        params.put("fleetOrderNo", fleetOrderNo);
        // Paging is always requested, and the int page is turned into text, for example page 2
        // becomes "2".
        params.put("isPage", "1");
        params.put("page", page + "");
        // TextUtils.isEmpty is true for both null and "", so the key is left out entirely rather
        // than sent empty.
        if(!TextUtils.isEmpty(filterParams)){
            params.put("filterParams", filterParams);
        }
        // Same rule as filterParams: a null or empty status sends no status key, leaving the
        // server's default filter.
        if(!TextUtils.isEmpty(status)) params.put("status", status);
        // The request runs asynchronously, and the callbacks below fire later, after this method
        // has returned.
        TKOkGo.postByCookie(params, ApiConstants.getFleetTransportDetailApi())
                .execute(new JsonCallback<TKResponse<TKFleetTransportListInfo>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<TKResponse<TKFleetTransportListInfo>> response) {
                        // Only the unwrapped result is passed on; with a null callback the
                        // response is dropped silently.
                        if (callback != null)
                            callback.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<TKResponse<TKFleetTransportListInfo>> response) {
                        if (callback != null) {
                            // Unknown host and refused connection share one message, a timeout
                            // gets its own, and any other exception passes its own message
                            // through.
                            if (response.getException() instanceof UnknownHostException || response.getException() instanceof ConnectException)
                                callback.onFail("网络连接异常");
                            else if (response.getException() instanceof SocketTimeoutException)
                                callback.onFail("网络连接超时");
                            else
                                callback.onFail(response.getException().getMessage());
                        }
                    }
                });
    }
    /**
     * 车队运单信息查询
     *
     * @param page        页码
     * @param fleetId     车队id
     * @param fleetOrderNo 车队订单id
     * @param callback    回调
     */
    public static void queryFleetTransportDetail(int page, String fleetId, String fleetOrderNo, final TKGetCallback<TKFleetTransportListInfo> callback) {
        // Same request as the overload above but never sends status or filterParams, so the server
        // applies no extra filter.
        Map<String, String> params = new HashMap<>();
        params.put("fleetId", fleetId);
        params.put("fleetOrderNo", fleetOrderNo);
        params.put("isPage", "1");
        params.put("page", page + "");
        TKOkGo.postByCookie(params, ApiConstants.getFleetTransportDetailApi())
                .execute(new JsonCallback<TKResponse<TKFleetTransportListInfo>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<TKResponse<TKFleetTransportListInfo>> response) {
                        if (callback != null)
                            callback.onSuccess(response.body().result);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<TKResponse<TKFleetTransportListInfo>> response) {
                        if (callback != null) {
                            if (response.getException() instanceof UnknownHostException || response.getException() instanceof ConnectException)
                                callback.onFail("网络连接异常");
                            else if (response.getException() instanceof SocketTimeoutException)
                                callback.onFail("网络连接超时");
                            else
                                callback.onFail(response.getException().getMessage());
                        }
                    }
                });
    }
}
