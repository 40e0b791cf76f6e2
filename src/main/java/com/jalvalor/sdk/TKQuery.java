/*
 * Wraps the backend's query and action endpoints as static, asynchronous calls. Each method puts
 * its inputs into a HashMap, chained GET parameters or a posted object, takes a URL from
 * ApiConstants and sends the request through a TKOkGo helper. A JsonCallback then parses the body
 * into a TKResponse of the expected type. On success most methods pass response.body().result to
 * the caller's callback; a few unwrap one level further to the page's data list, and action calls
 * only signal success. On failure the exception is turned into a short user-facing text by its
 * type, and some methods pass on a TKException with one particular code unchanged. The
 * location-based searches read coordinates from TKUser.getCurrentUser(), so a current user must
 * exist before they are called.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.annotations.SerializedName;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.jalvalor.sdk.callback.TKResultCallback;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every member shown is static and is called through the class name. Each request method returns
 * as soon as OkGo has started the request, and the result arrives later through the callback, so a
 * caller must not expect data when the method returns.
 */
public class TKQuery {
    public static final String TAG = "TKQuery";
    /**
     * A process-wide map from a String key to a Date, kept in a plain HashMap. It has no locking
     * of its own, so using it from several threads would need outside synchronisation.
     */
    public static Map<String, Date> lastQueryTime = new HashMap<>();

    /**
     * 商户,承运商地址切换
     *
     * @param page
     * @param limit
     * @param fromAddress
     * @param toAddress
     * @param sort
     * @param company
     * @param callback
     */
    public static void queryAvailableTKRoute(int page, int limit,
                                             TKFilterAddress fromAddress, TKFilterAddress toAddress,
                                             String sort, String company,
                                             final TKGetCallback<TKPage<List<TKRoute>>> callback) {
        // Returning here means a null callback sends no request at all, which is why the success
        // handler below can call callback without a check.
        if (callback == null) {
            return;
        }
        // The current position is built as longitude, a comma, then latitude. For example,
        // longitude 121.47 and latitude 31.23 give "121.47,31.23". It is built on every call, even
        // when the sort does not use it, so TKUser.getCurrentUser() must return a user or the
        // method throws before sending anything.
        StringBuilder point = new StringBuilder().append(TKUser.getCurrentUser().getLongitude() + ",")
                .append(TKUser.getCurrentUser().getLatitude());

        HashMap<String, Object> map = new HashMap<>();
        // Both address filters are stored even when null, in which case the map holds a null value
        // for that key. How the objects are encoded is left to TKOkGo.postByCookie.
        map.put("fromAddress", fromAddress);
        map.put("toAddress", toAddress);
        map.put("page", page);
        map.put("limit", limit);
        map.put("sort", sort);
        // sort must be non-null because contains is called on it. Only a sort text containing 距离
        // ("distance"), such as "距离升序", adds the site coordinate. Any other sort leaves site out,
        // so the server gets a position only when it has to order by distance.
        if (sort.contains("距离")) {
            map.put("site", point.toString());
        }
        // company is added last and unconditionally, so a null company is sent as a null map
        // value.
        map.put("company", company);

        // The JsonCallback is typed with the full nested TKResponse<TKPage<List<TKRoute>>>. The
        // body is therefore parsed into that shape before onSuccess runs, and a different server
        // shape shows up as an error rather than as a wrong type.
        TKOkGo.postByCookie(map, ApiConstants.getQueryAddress()).execute(new JsonCallback<TKResponse<TKPage<List<TKRoute>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKRoute>>>> response) {
                // Passes the whole page object in result, so the caller receives paging
                // information as well as the route list.
                callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKRoute>>>> response) {
                // This three-way mapping repeats through the class. UnknownHostException and
                // ConnectException become 网络连接异常 ("network connection error"),
                // SocketTimeoutException becomes 网络连接超时 ("network connection timed out"), and
                // anything else passes on the exception's own message, so server-side errors reach
                // the user in the server's wording.
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }



    /**
     * 司机端搜索货源
     * @param page
     * @param limit
     * @param fromAddress
     * @param toAddress
     * @param sort
     * @param searchKey
     * @param isOrientation
     * @param callback
     */
    public static void queryTKRoute(int page, int limit,
                                             TKFilterAddress fromAddress, TKFilterAddress toAddress,
                                             String sort, String searchKey,boolean isOrientation,
                                             final TKGetCallback<TKPage<List<TKSourceGoods>>> callback) {
        // Driver-side search for goods. Unlike queryAvailableTKRoute, it has no null-callback
        // guard, so the request is sent regardless and the outcome is only dropped by the null
        // checks in the handlers.
        HashMap<String, Object> map = new HashMap<>();
        // getCurrentUser() is called twice in a row; both calls must return a user, and the
        // position is read from whatever each call returns.
        String point = TKUser.getCurrentUser().getLongitude() + ",";
        double p3 = TKUser.getCurrentUser().getLatitude();

        map.put("fromAddress", fromAddress);
        map.put("toAddress", toAddress);
        map.put("page", page);
        map.put("limit", limit);
        map.put("sort", sort);
        // search_key is stored as given, including null or an empty string, with no emptiness
        // check.
        map.put("search_key", searchKey);
        // Concatenation produces "longitude,latitude". With 113.26 and 23.13 the string becomes
        // "113.26,23.13"; the empty string in the middle only forces string concatenation.
        map.put("site", point+""+p3);
        // fleetRoute is fixed to the text "1" on every search, while is_orientation is stored as a
        // Boolean object rather than a string.
        map.put("fleetRoute","1");
        map.put("is_orientation",isOrientation);
        // Goes to ApiConstants.getRoteAddress(), a different endpoint from queryAvailableTKRoute,
        // and parses the items as TKSourceGoods instead of TKRoute.
        TKOkGo.postByCookie(map, ApiConstants.getRoteAddress()).execute(new JsonCallback<TKResponse<TKPage<List<TKSourceGoods>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKSourceGoods>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKSourceGoods>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 商户端查询附近的车主
     *
     * @param point
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param callback
     */
    public static void queryNearTruckers(TKPoint point, int page, int limit, long firstTimeStamp, final TKQueryCallback<TKNearTrucker> callback) {
        // Without a callback nothing is sent.
        if (callback == null) return;
        // Starting from AVUser.getPageParams gives this query the same paging keys as the other
        // list queries; the coordinates are then added to that map.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // point must be non-null. Latitude and longitude are sent as two separate keys here, not
        // as the combined "longitude,latitude" string used by the route searches.
        params.put("latitude", point.getLatitude());
        params.put("longitude", point.getLongitude());
        TKOkGo.postByCookie(params, ApiConstants.getNearTruckersApi()).execute(new JsonCallback<TKResponse<List<TKNearTrucker>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKNearTrucker>>> response) {
                // The result is a plain list, not a page, matching the
                // TKResponse<List<TKNearTrucker>> type the callback was built with.
                callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<List<TKNearTrucker>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查找可接单列表
     */
    public static void queryAvailableTask(TKPoint point, int page, int limit, long firstTimeStamp,
                                          TKAddress fromAddress, TKAddress toAddress,
                                          TKTask.TKTaskGoodsType goodsType, String searchKey, int range,
                                          TKQueryCallback<TKTask> callback) {
    }

    /**
     * 查询用户的任务
     *
     * @param user
     * @param page
     * @param limit
     * @param callback
     */
    @Deprecated
    public static void queryUserTask(TKUser user,
                                     int page, int limit, TKQueryCallback<TKTask> callback) {
        // Fixes done to false, descending to true and the status to TKTask.TKTaskStatus.NEW, and
        // passes the caller's page, limit and callback on to the private overload.
        queryUserTask(user, false, true, page, limit, TKTask.TKTaskStatus.NEW, callback);
    }

    @Deprecated
    private static void queryUserTask(TKUser user, boolean done,
                                      boolean descending, int limit, int skip, TKTask.TKTaskStatus taskStatus, TKQueryCallback<TKTask> callback) {
    }


    /**
     * 查询运单(Transport)列表
     *
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param status
     * @param callback
     */
    public static void queryTransport(int page, int limit, long firstTimeStamp,
                                      TKTransport.TKTransportStatus status,
                                      final TKGetCallback<TKPage<List<TKTransport>>> callback) {
        // Shorthand for the full overload with payStatus set to null. That null is still stored
        // under the paystatus key.
        queryTransport(page, limit, firstTimeStamp, status, null, callback);
    }

    /**
     * 查询运单
     */
    public static void queryTransport(int page, int limit, long firstTimeStamp,
                                      TKTransport.TKTransportStatus status,
                                      String payStatus, final TKGetCallback<TKPage<List<TKTransport>>> callback) {
        // A null callback is only logged through Dlog. The method does not return, so the request
        // still goes out and its result is dropped by the null checks in the handlers.
        if (callback == null){
            Dlog.d("TruckerSDK TKQuery"+"invoke #queryTransport() is callback null");
        }
        // The page map from AVUser.getPageParams is the base, and status and paystatus are added
        // on top of it.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // status is stored as the enum object itself, and both keys are stored even when their
        // values are null.
        params.put("status", status);
        params.put("paystatus", payStatus);
        // The response is parsed as a page of TKTransport and passed to the caller unchanged.
        TKOkGo.postByCookie(params, ApiConstants.getTransportListsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKTransport>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * <p>根据用户ObjectId来获取用户</p>
     *
     * @param userId
     * @param callback
     */
    public static void getUserById(String userId, TKGetCallback<TKUser> callback) {
        // Pure delegation: the request, the parsing and every callback call happen inside
        // TKUser.getTKUserInfoById.
        TKUser.getTKUserInfoById(userId, callback);
    }

    /////////////////////////////////////////////////////////
//
//  Query API
//
    /////////////////////////////////////////////////////////

    /**
     * 获取货物保险信息
     *
     * @param goodsType
     * @param callback
     */
    public static void queryInsurances(TKTask.TKTaskGoodsType goodsType, TKQueryCallback<TKInsurance> callback) {
    }

    /**
     * 查询用户的红包记录
     *
     * @param userId
     * @param page
     * @param limit
     * @param callback
     */
    public static void queryRedPacketRecords(String userId, int page, int limit,
                                             TKQueryCallback<TKRedPacket> callback) {
    }

    /**
     * 根据手机号查询TKUser
     *
     * @param mobilePhoneNumber
     * @param callback
     */
    public static void getUserByMobilePhone(String mobilePhoneNumber,
                                            final TKGetCallback<List<TKUser>> callback) {
        // Uses the ApiConstants.SEARCH_KEY key and the same endpoint as queryUser, but sends no
        // paging keys, so the server's default paging applies.
        HashMap<String, Object> params = new HashMap<>();
        params.put(ApiConstants.SEARCH_KEY, mobilePhoneNumber);
        // The body is parsed as a page even though the callback expects a plain list.
        TKOkGo.postByCookie(params, ApiConstants.getQueryUserApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKUser>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                if (callback != null) {
                    // Unwraps one level further than most methods: only the page's data list
                    // reaches the callback, so total counts and other paging fields are dropped
                    // here.
                    callback.onSuccess(response.body().result.data);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询圈子列表
     *
     * @param userId
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param callback
     */
    public static void queryArticles(String userId, int page, int limit,
                                     long firstTimeStamp, final TKGetCallback<TKPage<List<TKArticle>>> callback) {
        // A null callback returns before anything is sent, which lets the success handler call
        // callback unchecked.
        if (callback == null) return;
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // userId is sent only when it has non-whitespace text. For "  ", trim() yields "" and the
        // key is left out. The URL builder on the next line still receives userId unchanged,
        // including null or blank.
        if (userId != null && !"".equals(userId.trim().toString())) params.put("userId", userId);
        // Sent with TKOkGo.post rather than postByCookie, unlike most list queries in this class.
        TKOkGo.post(params, ApiConstants.getCircleListsApi(userId)).execute(new JsonCallback<TKResponse<TKPage<List<TKArticle>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKArticle>>>> response) {
                // Passes the whole TKPage, so the caller gets the articles together with the
                // paging data.
                callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKArticle>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询文章的回复
     */
    @Deprecated
    public static void queryPublicArticleComments(String articleId, int page,
                                                  int limit, long firstTimeStamp, final TKQueryCallback<TKArticleComment> callback) {
        // The deprecated TKQueryCallback variant. It sends the same articleId and paging request
        // as the overload below, but passes only result.data, dropping the page wrapper.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("articleId", articleId);
        // Also uses TKOkGo.post and the same comment-list endpoint as the preferred overload.
        TKOkGo.post(params, ApiConstants.getCircleCommentListsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKArticleComment>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKArticleComment>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result.data);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKArticleComment>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * The preferred overload: it receives the whole TKPage through a TKGetCallback, and it checks
     * the callback before sending anything.
     */
    public static void queryPublicArticleComments(String articleId, int page,
                                                  int limit, long firstTimeStamp, final TKGetCallback<TKPage<List<TKArticleComment>>> callback) {
        // A null callback is logged and the method returns, so no request is made.
        if (callback == null){
            Dlog.d("TruckerSDKTKQuery"+"#queryPublicArticleComments callback is null");
            return;
        }
        // articleId is added to the common page map and is sent even when null.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("articleId", articleId);
        TKOkGo.post(params, ApiConstants.getCircleCommentListsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKArticleComment>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKArticleComment>>>> response) {
                callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKArticleComment>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询未读的文章回复
     *
     * @param userId
     * @param callback
     */
    public static void queryUnreadArticleComments(String userId, final TKQueryCallback<TKArticleComment> callback) {

    }

    /**
     * 查询圈子所有未读回复的数目
     *
     * @param userId
     * @param callback
     */
    public static void queryUnreadPrivateArticlesCount(String userId, final TKCountCallback callback) {
        // AVUser.checkUserLogin receives the callback and decides whether the call goes ahead;
        // when it returns false, no request is sent.
        if (!AVUser.checkUserLogin(callback)) return;
        // Posts with a null parameter map, so nothing from userId reaches the server, and the
        // count comes back as an Integer result.
        TKOkGo.postByCookie(null, ApiConstants.getCircleCountAllUnreadCommentsApi()).execute(new JsonCallback<TKResponse<Integer>>() {
            @Override
            public void onSuccess(Response<TKResponse<Integer>> response) {
                if (callback != null) {
                    // The Integer result goes straight to the count callback; if the server sent
                    // no number, this is null.
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<Integer>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取第三方工具网址
     *
     * @param callback
     */
    public static void queryCommonUrls(final TKGetCallback<List<TKCommonUrl>> callback) {
        // The whole request sits inside the null check, so no callback means no request.
        if (callback != null) {
            // Plain TKOkGo.get on the URL with no parameters; the reply is read as a list of
            // TKCommonUrl.
            TKOkGo.get(ApiConstants.getCommonUrlsApi()).execute(new JsonCallback<TKResponse<List<TKCommonUrl>>>() {
                @Override
                public void onSuccess(Response<TKResponse<List<TKCommonUrl>>> response) {
                    callback.onSuccess(response.body().result);
                }
                @Override
                public void onError(Response<TKResponse<List<TKCommonUrl>>> response) {
                    if (callback != null) {
                        Throwable e = response.getException();
                        if (e instanceof UnknownHostException || e instanceof ConnectException){
                            callback.onFail("网络连接异常");
                        }else if (e instanceof SocketTimeoutException){
                            callback.onFail("网络连接超时");
                        }else{
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            });
        }
    }

    /////////////////////////////////////////////////////////
//
//  Version
//
    /////////////////////////////////////////////////////////


    public static class UpdateInfo {
        /**
         * Gson fills these public fields from the result object of the update response; a field
         * missing from the JSON keeps its Java default (null, 0 or false).
         */
        public String versionName;
        public String description;
        /**
         * An integer build number, distinct from the display text in versionName.
         */
        public int versionCode;
        public boolean forceUpgrade;
        public int forceBaseVC;
        /**
         * The JSON key apk is mapped onto the Java field url through Gson's SerializedName;
         * without the annotation, Gson would look for a key named url.
         */
        @SerializedName("apk")
        public String url;
        public int origin;
    }

    /**
     * 获取更新信息
     *
     * @param callback
     */
    public static void getUpdateInfo(String role, String version, String channel, final TKGetCallback<UpdateInfo> callback) {
        // Sends role, and the caller's version string under the short key vn.
        HashMap<String, Object> params = new HashMap<>();
        params.put("role", role);
        params.put("vn", version);
        params.put("channel", "");
        // Uses TKOkGo.post; the result is parsed straight into the nested UpdateInfo class.
        TKOkGo.post(params, ApiConstants.getUpDateAppInfoApi()).execute(new JsonCallback<TKResponse<UpdateInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<UpdateInfo>> response) {
                // Every successful response is logged, even when no callback was given.
                Dlog.d("UpdateInfo onSuccess");
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<UpdateInfo>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    /**
     * 查询用户
     */
    public static void queryUser(String searchKey, TKPage page, final TKGetCallback<TKPage<List<TKUser>>> callback) {
        // Both guards return before sending, so a null callback or a null page produces only a log
        // line and no request.
        if (callback == null) {
            Dlog.d("TKQueryinvoke #queryUser : callback is null");
            return;
        }
        if (page == null) {
            Dlog.d("TKQueryinvoke #queryUser : callback is null");
            return;
        }
        // Paging comes from the page, limit and firstTimeStamp fields of the given TKPage, so the
        // caller controls paging through that object rather than through separate integers.
        HashMap<String, Object> params = AVUser.getPageParams(page.page, page.limit, page.firstTimeStamp);
        // The search text goes under ApiConstants.SEARCH_KEY, the same key getUserByMobilePhone
        // uses for a phone number.
        params.put(ApiConstants.SEARCH_KEY, searchKey);
        TKOkGo.postByCookie(params, ApiConstants.getQueryUserApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKUser>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                // Passes the whole page; the callback is known to be non-null because of the guard
                // above.
                callback.onSuccess(response.body().result);

            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKUser>>>> response) {
                // Unlike most methods here, every failure passes on the raw exception message;
                // network and timeout errors get no special text.
                callback.onFail(response.getException().getMessage());
            }
        });
    }

    /**
     * 查询所有的未读添加请求的数量
     */
    public static void queryUnreadAddRequestCount(String userId, final TKCountCallback callback) {
        // The request is made only when a callback exists.
        if (callback != null) {
            // Posts with a null parameter map; the count is read as an Integer.
            TKOkGo.postByCookie(null, ApiConstants.getCountAddRequestsApi()).execute(new JsonCallback<TKResponse<Integer>>() {
                @Override
                public void onSuccess(Response<TKResponse<Integer>> response) {
                    callback.onSuccess(response.body().result);
                }
                @Override
                public void onError(Response<TKResponse<Integer>> response) {
                    if (callback != null) {
                        Throwable e = response.getException();
                        if (e instanceof UnknownHostException || e instanceof ConnectException){
                            callback.onFail("网络连接异常");
                        }else if (e instanceof SocketTimeoutException){
                            callback.onFail("网络连接超时");
                        }else{
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * <p>查询添加请求</p>
     *
     * @param page
     * @param limit
     * @param callback
     */
    public static void queryUnreadAddRequests(String userId, int page, int limit,
                                              final TKQueryCallback<TKAddRequest> callback) {
        // The request is made only when a callback exists; page and limit are not placed in any
        // request.
        if (callback != null) {
            // Posts with no parameters and reads the result as a plain list of TKAddRequest.
            TKOkGo.postByCookie(null, ApiConstants.getAddRequestsApi()).execute(new JsonCallback<TKResponse<List<TKAddRequest>>>() {
                @Override
                public void onSuccess(Response<TKResponse<List<TKAddRequest>>> response) {
                    callback.onSuccess(response.body().result);
                }
                @Override
                public void onError(Response<TKResponse<List<TKAddRequest>>> response) {
                    if (callback != null) {
                        Throwable e = response.getException();
                        if (e instanceof UnknownHostException || e instanceof ConnectException){
                            callback.onFail("网络连接异常");
                        }else if (e instanceof SocketTimeoutException){
                            callback.onFail("网络连接超时");
                        }else{
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * The login check comes first through AVUser.checkUserLogin. Only when it passes are the page
     * parameters built and posted.
     */
    public static void queryWalletDetail(int page, int limit, long firstTimeStamp, final TKGetCallback<TKPage<List<TKWalletDetail>>> callback) {
        if (!AVUser.checkUserLogin(callback)) return;
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // The result is a page of TKWalletDetail, passed to the caller unchanged.
        TKOkGo.postByCookie(params, ApiConstants.getWalletDetailsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKWalletDetail>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKWalletDetail>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKWalletDetail>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * A null callback returns at once. Otherwise role is attached as a GET query parameter.
     */
    public static void getCommentLabels(String role, final TKGetCallback<Map<String, List<String>>> callback) {
        if (callback == null) return;
        // getByCookie(...).params returns the request, so the parameter and execute chain on a
        // single request object.
        TKOkGo.getByCookie(ApiConstants.getCommentLabelsApi()).params("role", role)
                .execute(new JsonCallback<TKResponse<Map<String, List<String>>>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<Map<String, List<String>>>> response) {
                        // The result maps String keys to lists of strings, exactly as parsed from
                        // the JSON object.
                        callback.onSuccess(response.body().result);
                    }
                    @Override
                    public void onError(Response<TKResponse<Map<String, List<String>>>> response) {
                        if (callback != null) {
                            Throwable e = response.getException();
                            if (e instanceof UnknownHostException || e instanceof ConnectException){
                                callback.onFail("网络连接异常");
                            }else if (e instanceof SocketTimeoutException){
                                callback.onFail("网络连接超时");
                            }else{
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Posts with no parameters through TKOkGo.post. There is no guard before sending, so the
     * request goes out even when callback is null.
     */
    public static void getBankCards(final TKQueryCallback<TKBankCard> callback) {
        TKOkGo.post(null, ApiConstants.getListBankCardsApi()).execute(new JsonCallback<TKResponse<List<TKBankCard>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKBankCard>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<List<TKBankCard>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shorthand that fixes isMerchant to 1, which the full overload sends under the key all.
     */
    public static void queryRoutes(int page, int limit, long firstTimeStamp, String ownerId,
                                   TKRoute.TKRouteStatus status, final TKGetCallback<TKPage<List<TKRoute>>> callback) {
        TKQuery.queryRoutes(page, limit, firstTimeStamp, ownerId, status, 1, callback);
    }

    /**
     * 查询线路列表（路线列表）
     *
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param status
     * @param callback
     */
    public static void queryRoutes(int page, int limit, long firstTimeStamp, String ownerId,
                                   TKRoute.TKRouteStatus status, int isMerchant, final TKGetCallback<TKPage<List<TKRoute>>> callback) {
        // Without a callback nothing is sent, so the success handler can call it directly.
        if (callback == null) return;
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // flag is true for a null, empty or whitespace-only ownerId. For example, "u1" adds
        // userId, while "  " trims to "" and leaves it out.
        boolean flag = (ownerId == null || "".equals(ownerId.trim().toString()));
        if (!flag) params.put("userId", ownerId);
        // status goes in as the enum object and is stored even when null.
        params.put("status", status);
        // isMerchant travels under the key all, so callers of the short overload always send
        // all=1.
        params.put("all", isMerchant);
        TKOkGo.postByCookie(params, ApiConstants.getRouteListsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKRoute>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKRoute>>>> response) {
                callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKRoute>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询车队列表
     *
     * @param page
     * @param callback
     * @param keyWords 可不传
     */
    public static void queryFleets(int page, String keyWords,
                                   final TKGetCallback<TKPage<List<TKTruckerFleet>>> callback) {
        // Builds a GET with isPage fixed to 1 and the requested page; there is no limit key, so
        // page size is left to the server.
        GetRequest<TKResponse<TKPage<List<TKTruckerFleet>>>> request = TKOkGo.getByCookie(ApiConstants.getFleetListApi())
                .params("isPage", 1)
                .params("page", page);

        // TextUtils.isEmpty treats null and "" as empty, so key_words is skipped for those, while
        // a string of spaces is still sent. The return value of params can be ignored because it
        // changes this same request.
        if (!TextUtils.isEmpty(keyWords)) request.params("key_words", keyWords);

        // Executes the request after the optional keyword has been attached; the order matters
        // because parameters added after execute would not be sent.
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKTruckerFleet>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKTruckerFleet>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKTruckerFleet>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询车队成员
     *
     * @param page   页数
     * @param limit  条数
     * @param fleetId 车队id
     * @param filterArgs 搜索关键字
     * @param callback 请求回调
     */
    public static void queryFleetListDetails(int page,
                                             int limit,
                                             String fleetId,
                                             String filterArgs,
                                             final TKGetCallback<TKPage<List<TKFleetMember>>> callback){

        // Sends fleetId, page and limit, with isPage fixed to 1 to ask for a paged reply.
        HashMap<String,Object> map = new HashMap<>();
        map.put("fleetId",fleetId);
        map.put("page",page);
        map.put("limit",limit);
        map.put("isPage",1);
        // filterArgs is added only when it is neither null nor empty.
        if (!TextUtils.isEmpty(filterArgs)){
            map.put("filterArgs",filterArgs);
        }

        // Uses the same endpoint as the one-argument overload below, but parses the reply as a
        // page of TKFleetMember.
        TKOkGo.postByCookie(map, ApiConstants.getFleetListDetailApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKFleetMember>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetMember>>>> response) {
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetMember>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 根据车队id查询车队成员信息
     * @param fleetId
     * @param callback
     */
    public static void queryFleetListDetails(String fleetId, final TKGetCallback<TKFleetMemberListInfo> callback) {

        // Sends only fleetId to getFleetListDetailApi and reads the reply as a
        // TKFleetMemberListInfo. The two overloads share one endpoint and differ in the parameters
        // sent and the result type.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fleetId", fleetId);
        TKOkGo.postByCookie(map, ApiConstants.getFleetListDetailApi()).execute(new JsonCallback<TKResponse<TKFleetMemberListInfo>>() {

            @Override
            public void onSuccess(Response<TKResponse<TKFleetMemberListInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKFleetMemberListInfo>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取最新so文件信息
     *
     * @param version
     * @param md5
     * @param callback
     */
    public static void getRtcSo(String version, String md5, final TKResultCallback<TKFile> callback) {
        // Without a callback nothing is sent.
        if (callback == null) return;
        // version and md5 are stored as given, so the server receives what the caller currently
        // has.
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", version);
        map.put("md5", md5);
        // retryCount(3) has OkGo retry a failed request up to three times before onError runs; it
        // is combined with a plain TKOkGo.post.
        TKOkGo.post(map, ApiConstants.getRtcSo()).retryCount(3).execute(new JsonCallback<TKResponse<TKFile>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKFile>> response) {
                // Both the body and its result are checked. If either is null, neither onSuccess
                // nor onFail is called, so the caller gets no reply for that case.
                if (response.body() != null && response.body().result != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKFile>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    public static void getBankCodes(TKGetCallback<TreeMap<String, String>> callback) {
    }

    /**
     * Same pattern as getRtcSo: version and md5 are posted with three retries, and the result is
     * read as a plain String.
     */
    public static void getBaiduNavSdk(String version, String md5, final TKResultCallback<String> callback) {
        if (callback == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("version", version);
        map.put("md5", md5);
        TKOkGo.post(map, ApiConstants.getBaiduNav()).retryCount(3).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                // A null body or null result ends the call silently: no callback method runs.
                if (response.body() != null && response.body().result != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 通过id获取对象实例
     */
    public static <T> void getObjectById(String objectId, Class<T> clazz, TKGetCallback<T> callback) {
    }

    /**
     * @param objectId
     * @param className
     * @param callback
     */
    public static <T> void getObjectById(String objectId, String className, TKGetCallback<T> callback) {
    }

    /**
     * 查询合同模板列表
     *
     * @param callback
     */
    public static void queryContractModels(final TKQueryCallback<TKContractModel> callback) {
        // Posts with no parameters. There is no guard before sending.
        TKOkGo.postByCookie(null, ApiConstants.getContractModelListApi())
                .execute(new JsonCallback<TKResponse<TKPage<List<TKContractModel>>>>() {
                    @Override
                    public void onSuccess(Response<TKResponse<TKPage<List<TKContractModel>>>> response) {
                        // Passes only result.data, so the TKQueryCallback gets the bare list of
                        // contract models and the paging data is dropped.
                        if (callback != null) callback.onSuccess(response.body().result.data);
                    }
                    @Override
                    public void onError(Response<TKResponse<TKPage<List<TKContractModel>>>> response) {
                        if (callback != null) {
                            Throwable e = response.getException();
                            if (e instanceof UnknownHostException || e instanceof ConnectException){
                                callback.onFail("网络连接异常");
                            }else if (e instanceof SocketTimeoutException){
                                callback.onFail("网络连接超时");
                            }else{
                                callback.onFail(response.getException().getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 查找车辆信息
     *
     * @param type
     * @param filter
     * @param callback
     */
    public static void queryTruckInfo(String type, String filter,
                                      final TKQueryCallback<TKDriverInfo> callback) {
        // filter and type are stored as given, nulls included; the reply is a plain list of
        // TKDriverInfo.
        HashMap<String, Object> map = new HashMap<>();
        map.put("filter", filter);
        map.put("type", type);
        TKOkGo.postByCookie(map, ApiConstants.getQueryTruckInfoApi()).execute(new JsonCallback<TKResponse<List<TKDriverInfo>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKDriverInfo>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<List<TKDriverInfo>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 根据id查找车辆信息
     *
     * @param id
     * @param callback
     */
    public static void getTruckInfo(String id, final TKGetCallback<TKDriverInfo> callback) {
        // Looks up one TKDriverInfo by its id, posted under the key id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        TKOkGo.postByCookie(map, ApiConstants.getTruckInfoApi()).execute(new JsonCallback<TKResponse<TKDriverInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKDriverInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKDriverInfo>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询磅单列表
     *
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param ownerId
     * @param trailerPlateNumber
     * @param callback
     */
    public static void getPoundList(int page, int limit, long firstTimeStamp,
                                    String ownerId, String mobilePhoneNumber, String trailerPlateNumber,
                                    final TKGetCallback<TKPage<List<TKPound>>> callback) {
        // On top of the page parameters, adds ownerId, trailerPlateNumber and mobilePhoneNumber,
        // each stored even when null.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("ownerId", ownerId);
        params.put("trailerPlateNumber", trailerPlateNumber);
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        // type is fixed to week on every call, so callers cannot choose another range through this
        // method.
        params.put("type","week");
        TKOkGo.postByCookie(params, ApiConstants.getPoundbillApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKPound>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKPound>>>> response) {
                // Passes the page of TKPound unchanged; a null callback simply drops it.
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKPound>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询常跑路线
     * @param ownerId 车主ID
     * @param callback
     */
    public static void getSimpleRoutes(String ownerId, final TKGetCallback<List<TKSimpleRoute>> callback) {
		 // Sends only ownerId; the reply is a plain list of TKSimpleRoute.
		 HashMap<String, Object> map = new HashMap<>();
        map.put("ownerId", ownerId);
        TKOkGo.postByCookie(map, ApiConstants.getSimpleRoutesApi()).execute(new JsonCallback<TKResponse<List<TKSimpleRoute>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKSimpleRoute>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<List<TKSimpleRoute>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 删除常跑路线
     * @param ownerId 车主id
     * @param ids 路线id
     * @param callback
     */
    public static void deleteSimpleRoutes(String ownerId, String ids, final TKCallback callback) {
        // ids is a single string passed on unchanged, so any joining of several ids must be done
        // by the caller.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ownerId", ownerId);
        map.put("ids", ids);
        // The reply is parsed as a TKResponse<String>, but the success callback takes no value, so
        // the string is dropped.
        TKOkGo.postByCookie(map, ApiConstants.deleteSimpleRoutesApi()).execute(new JsonCallback<TKResponse<String>>() {

            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取驻场卡车
     * @param ownerId 车主的ID
     * @param callback
     */
    public static void getInstationTruck(String ownerId, final TKGetCallback<List<TKInstation>> callback) {
        // Sends ownerId and reads a plain list of TKInstation.
        HashMap<String, Object> map = new HashMap<>();
        map.put("ownerId", ownerId);
        TKOkGo.postByCookie(map, ApiConstants.getInstationTruckApi()).execute(new JsonCallback<TKResponse<List<TKInstation>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);

            }

            @Override
            public void onError(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 根据手机号搜索驻场卡车
     * @param mobile  手机
     * @param callback
     */
    public static void getInstationByMobileTruck(String mobile, final TKGetCallback<List<TKInstation>> callback) {
        // Searches by mobile alone, using its own endpoint; the result type is the same as
        // getInstationTruck.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        TKOkGo.postByCookie(map, ApiConstants.getInstationTruckByMobileApi()).execute(new JsonCallback<TKResponse<List<TKInstation>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 根据车牌搜索驻场卡车
     * @param plate 车牌
     * @param callback
     */
    public static void getInstationByPlateTruck(String plate, final TKGetCallback<List<TKInstation>> callback) {
        // Searches by plate alone; this and the mobile search differ only in key and endpoint.
        HashMap<String, Object> map = new HashMap<>();
        map.put("plate", plate);
        TKOkGo.postByCookie(map, ApiConstants.getInstationTruckByPlateApi()).execute(new JsonCallback<TKResponse<List<TKInstation>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 搜索驻场卡车
     * @param driverPhone
     * @param plateNum
     * @param callback
     */
    public static void getInstationTrucks(String driverPhone,String plateNum, final TKGetCallback<List<TKInstation>> callback) {
        // Sends driverPhone and plateNum together to a separate search endpoint, each stored even
        // when null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driverPhone", driverPhone);
        map.put("plateNum", plateNum);
        TKOkGo.postByCookie(map, ApiConstants.getSearchInstationTruckApi()).execute(new JsonCallback<TKResponse<List<TKInstation>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKInstation>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 查询过磅照片历史
     */
    public static void getHistoryPoundPhoto(final TKGetCallback<List<TKPoundPhoto>> callback) {
        // Posts with no parameters; the reply is a list of TKPoundPhoto.
        TKOkGo.postByCookie(null, ApiConstants.getHistoryPoundPhotoApi()).execute(new JsonCallback<TKResponse<List<TKPoundPhoto>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKPoundPhoto>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKPoundPhoto>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 卸货车主和司机端获取送货和到货的数量
     * @param callback
     */
    public static void queryTodayReport(String begin, String end, String push, boolean stevedore,boolean type,final TKGetCallback<TKTodayReport> callback) {
        // The boolean type is inverted into is_receive: true sends "0" and false sends "1".
        // stevedore maps directly, with true sending "1". For example, type=false and
        // stevedore=true send is_receive "1" and is_stevedore "1".
        HashMap<String, Object> map = new HashMap<>();
        map.put("is_receive", type ? "0" : "1");
        map.put("is_stevedore", stevedore ? "1" : "0");
        // push_time, begin and end are passed on as the caller's strings, with no format check
        // here.
        map.put("push_time", push);
        map.put("begin",begin);
        map.put("end", end);
        // The reply is a single TKTodayReport object.
        TKOkGo.postByCookie(map, ApiConstants.getDeliveryAndReceiptReporApi()).execute(new JsonCallback<TKResponse<TKTodayReport>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTodayReport>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKTodayReport>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 查询过磅设备
     */
    public static void queryPoundMachineList(final TKGetCallback<List<TKPoundMachine>> callback) {
        // Posts with no parameters and reads a list of TKPoundMachine.
        TKOkGo.postByCookie(null, ApiConstants.getPoundMachineListApi()).execute(new JsonCallback<TKResponse<List<TKPoundMachine>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKPoundMachine>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKPoundMachine>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取发货人列表
     */
    public static void querySendGoodsMans(final TKGetCallback<List<TKExchangeWork>> callback) {
        // Posts with no parameters and reads a list of TKExchangeWork.
        TKOkGo.postByCookie(null, ApiConstants.getSendGoodsMansApi()).execute(new JsonCallback<TKResponse<List<TKExchangeWork>>>() {

            @Override
            public void onSuccess(Response<TKResponse<List<TKExchangeWork>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<List<TKExchangeWork>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 根据电话号码查找预约
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param mobilePhoneNumber
     * @param callback
     */
    public static void searchAppointByMobile(int page, int limit, long firstTimeStamp,String mobilePhoneNumber, final TKGetCallback<TKPage<List<TKAppointInspection>>> callback) {
        // Adds mobilePhoneNumber to the page parameters; the reply is a page of
        // TKAppointInspection.
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("mobilePhoneNumber", mobilePhoneNumber);
        TKOkGo.postByCookie(params, ApiConstants.getListAppointTimeApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKAppointInspection>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKAppointInspection>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKAppointInspection>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 根据月份获得某月明细
     *
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param filterTime
     * @param callback
     */
    public static void getWalletDetailByMonth(int page, int limit, long firstTimeStamp, String filterTime, final TKGetCallback<TKPage<List<TKWalletDetail>>> callback) {
        // If AVUser.checkUserLogin returns false, the method ends without sending.
        if (!AVUser.checkUserLogin(callback)) return;
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        // filterTime is sent only when StringUtil.isBlank reports it as non-blank, so without it
        // the server's default period applies.
        if (!StringUtil.isBlank(filterTime)) params.put("filterTime", filterTime);
        TKOkGo.postByCookie(params, ApiConstants.getWalletDetailByMonthApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKWalletDetail>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKWalletDetail>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKWalletDetail>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * 获取当前正在运输车辆列表
     *
     * @param page
     * @param callback
     */
    public static void queryFleetTransportList(int page, int limit, final TKGetCallback<TKPage<List<TKFleetTransport>>> callback) {
        // page and limit are turned into strings here, so page 3 becomes "3", unlike most methods,
        // which store the int.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", limit + "");
        // The reply is a page of TKFleetTransport.
        TKOkGo.postByCookie(map, ApiConstants.getFleetTransportListApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKFleetTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        // When the failure is a TKException with code 2, the whole Response goes
                        // to the onFail overload that accepts it, so the caller can inspect more
                        // than a message. Any other code or exception type still gets only
                        // getMessage().
                        if (response.getException() instanceof TKException) {
                            TKException exception = (TKException) response.getException();
                            if (exception.code == 2) {
                                // The return ends the handler right after the response-level
                                // failure has been reported.
                                callback.onFail(response);
                                return;
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        } else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据车队长查询正在运输车辆列表
     * @param page
     * @param limit
     * @param captainName
     * @param callback
     */
    public static void queryFleetTransportList(int page, int limit, String captainName,final TKGetCallback<TKPage<List<TKFleetTransport>>> callback) {
        // Same request as the overload above plus captainName, which is stored even when null.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page + "");
        map.put("limit", limit + "");
        map.put("captainName", captainName);
        TKOkGo.postByCookie(map, ApiConstants.getFleetTransportListApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKFleetTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        // The same code-2 rule as above: only that code passes the whole response
                        // to the caller.
                        if (response.getException() instanceof TKException) {
                            TKException exception = (TKException) response.getException();
                            if (exception.code == 2) {
                                callback.onFail(response);
                                return;
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        } else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * status is the TKTransportStatus enum, added to the page parameters and sent to
     * getTruckerTransportListApi.
     */
    public static void queryNewTransport(int page, int limit, long firstTimeStamp,
                                         TKTransport.TKTransportStatus status,
                                         final TKGetCallback<TKPage<List<TKNewTransport>>> callback) {
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("status", status);
        // The reply is a page of TKNewTransport.
        TKOkGo.postByCookie(params, ApiConstants.getTruckerTransportListApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKNewTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewTransport>>>> response) {
                if (callback != null){
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * <p>查询列表</p>
     *
     * @param page
     * @param limit
     * @param firstTimeStamp
     * @param status
     * @param company 可为空
     * @param begin   可为空
     * @param end     可为空
     * @param callback
     */
    public static void queryNewTransport(int page, int limit, long firstTimeStamp, String status,
                                         String company, String begin, String end, final TKGetCallback<TKPage<List<TKNewTransport>>> callback) {
        // In this overload status is a plain String and the endpoint is
        // ApiConstants.truckerAllTransportList().
        HashMap<String, Object> params = AVUser.getPageParams(page, limit, firstTimeStamp);
        params.put("status", status);
        // company, begin and end are each added only when they are neither null nor empty, so
        // unused filters are left out of the request.
        if (!TextUtils.isEmpty(company)) params.put("company", company);
        if (!TextUtils.isEmpty(begin)) params.put("begin", begin);
        if (!TextUtils.isEmpty(end)) params.put("end", end);
        // clientOrigin is fixed to 2 on every call of this overload.
        params.put("clientOrigin", 2);
        TKOkGo.postByCookie(params, ApiConstants.truckerAllTransportList()).execute(new JsonCallback<TKResponse<TKPage<List<TKNewTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (e instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else{
                        // A TKException with code 2 passes the whole response; every other failure
                        // becomes a message string.
                        if (response.getException() instanceof TKException) {
                            TKException exception = (TKException) response.getException();
                            if (exception.code == 2) {
                                callback.onFail(response);
                            } else {
                                callback.onFail(response.getException().getMessage());
                            }
                        } else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * A GET with no parameters; the reply is a page of TKCygOrder.
     */
    public static void queryCygOrderList(final TKGetCallback<TKPage<List<TKCygOrder>>> callback) {
        TKOkGo.getByCookie(ApiConstants.getListDispatchTransport()).execute(new JsonCallback<TKResponse<TKPage<List<TKCygOrder>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygOrder>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygOrder>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * A GET with no parameters; the reply is a page of TKCygFleetDispatch.
     */
    public static void listFleetDispatch(final TKGetCallback<TKPage<List<TKCygFleetDispatch>>> callback) {
        TKOkGo.getByCookie(ApiConstants.listFleetDispatch()).execute(new JsonCallback<TKResponse<TKPage<List<TKCygFleetDispatch>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygFleetDispatch>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygFleetDispatch>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * dispatchId and dispatchTime are built into the URL by ApiConstants rather than attached as
     * parameters.
     */
    public static void queryCygDispatchList(String dispatchId,String dispatchTime,final TKGetCallback<TKPage<List<TKCygDispatchTransport>>> callback) {
        TKOkGo.getByCookie(ApiConstants.dispatchTransportDetail(dispatchId,dispatchTime)).execute(new JsonCallback<TKResponse<TKPage<List<TKCygDispatchTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygDispatchTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygDispatchTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * dispatchId, page and limit all go into the URL through
     * ApiConstants.dispatchTransportDetailById.
     */
    public static void dispatchTransportDetailById(int dispatchId,int page,int limit,final TKGetCallback<TKPage<List<TKCygDispatchTransport>>> callback) {
        TKOkGo.getByCookie(ApiConstants.dispatchTransportDetailById(dispatchId,page,limit)).execute(new JsonCallback<TKResponse<TKPage<List<TKCygDispatchTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygDispatchTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygDispatchTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    /**
     * The reply is read into a raw TKPage, so the element type of its data is not fixed by this
     * call.
     */
    public static void dispatchDetail(int fleetId,final TKGetCallback<TKPage> callback) {
        TKOkGo.getByCookie(ApiConstants.dispatchDetail(fleetId)).execute(new JsonCallback<TKResponse<TKPage>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }


    /**
     * All three identifiers are built into the URL; the reply is a page of TKCygTransport.
     */
    public static void dispatchTransportDetailAll(String dispatchId,String dispatchTime,String leaderId,final TKGetCallback<TKPage<List<TKCygTransport>>> callback) {
        TKOkGo.getByCookie(ApiConstants.dispatchTransportDetailAll(dispatchId,dispatchTime,leaderId)).execute(new JsonCallback<TKResponse<TKPage<List<TKCygTransport>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygTransport>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygTransport>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * dispatchId goes into the URL, and the reply is a plain list of TKCygFleetTruck.
     */
    public static void leaderListFleetTruck(int dispatchId,final TKGetCallback<List<TKCygFleetTruck>> callback) {
        TKOkGo.getByCookie(ApiConstants.leaderListFleetTruck(dispatchId)).execute(new JsonCallback<TKResponse<List<TKCygFleetTruck>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKCygFleetTruck>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<List<TKCygFleetTruck>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Passes 0 to the same URL builder as leaderListFleetTruck and reads the reply as a page
     * instead of a list.
     */
    public static void leaderListFleetTruck2(final TKGetCallback<TKPage<List<TKCygFleetTruck>>> callback) {
        TKOkGo.getByCookie(ApiConstants.leaderListFleetTruck(0)).execute(new JsonCallback<TKResponse<TKPage<List<TKCygFleetTruck>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKCygFleetTruck>>>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKCygFleetTruck>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends dispatchId with the list of TKCygTruckIds under truckIds; the list object is stored as
     * it is.
     */
    public static void dispatchTransport(int dispatchId,List<TKCygTruckIds> trucks,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("dispatchId",dispatchId);
        map.put("truckIds",trucks);
        // Success carries no value; the String body is parsed and then ignored.
        TKOkGo.postByCookie(map, ApiConstants.dispatchTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                // JsonCallback's own onError runs first, and only then is the error mapped and
                // passed to the caller.
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * The keys differ from the parameter names: dispatchId is sent as fleetId and dispatchTime as
     * fleetOrderNo. Here truckIds is a single string, not a list.
     */
    public static void deleteDispatchTransportByTruck(String dispatchId,String dispatchTime,String truckIds,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("fleetId",dispatchId);
        map.put("fleetOrderNo",dispatchTime);
        map.put("truckIds",truckIds);
        // Posts to deleteDispatchTransportByTruck; success carries no value.
        TKOkGo.postByCookie(map, ApiConstants.deleteDispatchTransportByTruck()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

     /**
      * Same payload as dispatchTransport, a dispatchId plus a list of TKCygTruckIds, sent to the
      * modify endpoint instead.
      */
     public static void modifyDispatchTransport(int dispatchId,List<TKCygTruckIds> trucks,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("dispatchId",dispatchId);
        map.put("truckIds",trucks);
        TKOkGo.postByCookie(map, ApiConstants.modifyDispatchTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Removes one truck: like deleteDispatchTransportByTruck, it uses the keys fleetId and
     * fleetOrderNo, but sends a single truckId.
     */
    public static void deleteDispatchTransport(String dispatchId,String dispatchTime,String truckId,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("fleetId",dispatchId);
        map.put("fleetOrderNo",dispatchTime);
        map.put("truckId",truckId);
        TKOkGo.postByCookie(map, ApiConstants.deleteDispatchTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * A GET with no parameters; the reply is one TKLocationReport.
     */
    public static void hasProcessTransport(final TKGetCallback<TKLocationReport> callback) {
        TKOkGo.getByCookie(ApiConstants.hasProcessTransport()).execute(new JsonCallback<TKResponse<TKLocationReport>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKLocationReport>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKLocationReport>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Sends the transport id, the remark and the caller's current longitude and latitude as
     * separate double values.
     */
    public static void truckAskForCancelTransport(String tid,String remark,double longitude,double latitude,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("tid",tid);
        map.put("remark",remark);
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        TKOkGo.postByCookie(map, ApiConstants.truckAskForCancelTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Same shape as the cancel request but without a remark: the transport id and position only.
     */
    public static void truckContinueTransport(String tid,double longitude,double latitude,final TKCallback callback){
        Map<String,Object> map=new HashMap<>();
        map.put("tid",tid);
        map.put("longitude",longitude);
        map.put("latitude",latitude);
        TKOkGo.postByCookie(map, ApiConstants.truckContinueTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts the TKAuthRequest object itself instead of a map, so its own fields decide what the
     * server receives.
     */
    public static void driverSubmitApproveData(TKAuthRequest authRequest,final TKCallback callback){
        TKOkGo.postByCookie(authRequest, ApiConstants.driverSubmitApproveData()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts the same request type to the truck endpoint; unlike driverSubmitApproveData, the reply
     * is parsed into a TKTruck and passed back.
     */
    public static void driverSubmitTruckApproveData(TKAuthRequest authRequest, final TKResultCallback<TKTruck> callback) {
        TKOkGo.postByCookie(authRequest, ApiConstants.driverSubmitTruckApproveData()).execute(new JsonCallback<TKResponse<TKTruck>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKTruck>> response) {
                if (callback != null) callback.onSuccess(response.body().result);
            }
            @Override
            public void onError(Response<TKResponse<TKTruck>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts the TKTruckerOwnerApprove object directly; success carries no value.
     */
    public static void truckOwnerSubmitApprove(TKTruckerOwnerApprove approve,final TKCallback callback){
        TKOkGo.postByCookie(approve, ApiConstants.truckOwnerSubmitApprove()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posts the TKFleetCaptainSubmitApprove object directly; success carries no value.
     */
    public static void fleetCaptainSubmitApprove(TKFleetCaptainSubmitApprove approve,final TKCallback callback){
        TKOkGo.postByCookie(approve, ApiConstants.fleetCaptainSubmitApprove()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                super.onError(response);
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    } else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }

    /**
     * A GET with page, limit and id attached; the reply is a page of TKFleetJoinMsg.
     */
    public static void queryFleetOwnerJoinMsgList(int page, int limit,String id, final TKGetCallback<TKPage<List<TKFleetJoinMsg>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKFleetJoinMsg>>>> request = TKOkGo.getByCookie(ApiConstants.getFleetOwnerJoinMsgListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);

        request.execute(new JsonCallback<TKResponse<TKPage<List<TKFleetJoinMsg>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetJoinMsg>>>> response) {
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetJoinMsg>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    // Same mapping as elsewhere, written with unbraced branches: each branch is
                    // one onFail call.
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * filterStr is attached without an emptiness check; the reply is a page of TKFleetMember, the
     * same type queryFleetListDetails returns.
     */
    public static void searchTrucker(int page,
                                     int limit,
                                     String filterStr,
                                     final TKGetCallback<TKPage<List<TKFleetMember>>> callback){
        GetRequest<TKResponse<TKPage<List<TKFleetMember>>>> request = TKOkGo.getByCookie(ApiConstants.getSearchTruckerApi())
                .params("page", page)
                .params("limit", limit)
                .params("filterStr", filterStr);

        request.execute(new JsonCallback<TKResponse<TKPage<List<TKFleetMember>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetMember>>>> response) {
                if (callback != null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetMember>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Only page and limit are sent; the reply is a page of TKFleetTruckerJoinMsg.
     */
    public static void queryTruckerJoinMsgList(int page, int limit, final TKGetCallback<TKPage<List<TKFleetTruckerJoinMsg>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKFleetTruckerJoinMsg>>>> request = TKOkGo.getByCookie(ApiConstants.getTruckerJoinMsgListApi())
                .params("page", page)
                .params("limit", limit);

        request.execute(new JsonCallback<TKResponse<TKPage<List<TKFleetTruckerJoinMsg>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetTruckerJoinMsg>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetTruckerJoinMsg>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * walletId travels under the key wid, and isPage is the string "1" rather than an int.
     */
    public static void getFleetFareDetail(int page, String walletId, final TKGetCallback<TKPage<List<TKFleetMore>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKFleetMore>>>> request = TKOkGo.getByCookie(ApiConstants.getFleetFareDetail())
                .params("page", page)
                .params("wid", walletId)
                .params("isPage", "1");

        request.execute(new JsonCallback<TKResponse<TKPage<List<TKFleetMore>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleetMore>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleetMore>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * bankName is attached as given; the reply is a page of TKBankListItem.
     */
    public static void bankList(int page, int limit,String bankName,final TKGetCallback<TKPage<List<TKBankListItem>>> callback){
        GetRequest<TKResponse<TKPage<List<TKBankListItem>>>> request = TKOkGo.getByCookie(ApiConstants.bankList())
                .params("page", page)
                .params("limit", limit)
                .params("bankName", bankName);

        request.execute(new JsonCallback<TKResponse<TKPage<List<TKBankListItem>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKBankListItem>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKBankListItem>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }


    /**
     * isFleet chooses the endpoint through ApiConstants.commentTransport; the raw Map is posted
     * unchanged, so the caller decides every key.
     */
    public static void commentTransport(boolean isFleet, Map map, final TKCallback callback){
        TKOkGo.postByCookie(map,ApiConstants.commentTransport(isFleet)).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same shape as commentTransport: isFleet chooses the complaint endpoint, and the caller's map
     * is posted as it is.
     */
    public static void createComplain(boolean isFleet, Map map, final TKCallback callback){
        TKOkGo.postByCookie(map,ApiConstants.createComplain(isFleet)).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Fetches the detail by transport id, sent under tid.
     */
    public static void getCommentDetail(String id, final TKGetCallback<TkEvalutionDetails> callback) {
        GetRequest<TKResponse<TkEvalutionDetails>> request = TKOkGo.getByCookie(ApiConstants.getCommentDetail())
                .params("tid", id);
        request.execute(new JsonCallback<TKResponse<TkEvalutionDetails>>() {
            @Override
            public void onSuccess(Response<TKResponse<TkEvalutionDetails>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TkEvalutionDetails>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same endpoint as the tid overload but keyed by fleetId and fleetOrderNo, so one detail type
     * serves both lookups.
     */
    public static void getCommentDetail(String fleetId,String fleetOrderNo, final TKGetCallback<TkEvalutionDetails> callback) {
        GetRequest<TKResponse<TkEvalutionDetails>> request = TKOkGo.getByCookie(ApiConstants.getCommentDetail())
                .params("fleetId", fleetId).params("fleetOrderNo",fleetOrderNo);
        request.execute(new JsonCallback<TKResponse<TkEvalutionDetails>>() {
            @Override
            public void onSuccess(Response<TKResponse<TkEvalutionDetails>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TkEvalutionDetails>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * The role is always TKUser.TKRole.TRUCKER.name(), whatever the caller's role. labelType must
     * be non-null because name() is called on it.
     */
    public static void getCommentLabels(TKUser.LabelType labelType , final TKGetCallback<List<TKTag>> callback) {
        GetRequest<TKResponse<List<TKTag>>> request = TKOkGo.getByCookie(ApiConstants.getCommentLabels())
                .params("role",TKUser.TKRole.TRUCKER.name())
                .params("labelType", labelType.name());
        // The reply is a list of TKTag, unlike the role-based getCommentLabels, which returns a
        // map.
        request.execute(new JsonCallback<TKResponse<List<TKTag>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKTag>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<List<TKTag>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * transportId is sent under the key id; the reply is one TKNewsEvalution.
     */
    public static void followDetail(String transportId,final TKGetCallback<TKNewsEvalution> callback){
        GetRequest<TKResponse<TKNewsEvalution>> request = TKOkGo.getByCookie(ApiConstants.followDetail())
                .params("id", transportId);
        request.execute(new JsonCallback<TKResponse<TKNewsEvalution>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKNewsEvalution>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKNewsEvalution>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Sent as a GET with id, and the reply is parsed into a TKNewsEvalution and passed to the
     * caller.
     */
    public static void deleteCommentDetail(String id,final TKGetCallback<TKNewsEvalution> callback){
        GetRequest<TKResponse<TKNewsEvalution>> request = TKOkGo.getByCookie(ApiConstants.deleteCommentDetail())
                .params("id",id );
        request.execute(new JsonCallback<TKResponse<TKNewsEvalution>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKNewsEvalution>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKNewsEvalution>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Uses plain TKOkGo.get, with parentId built into the URL; the reply is one
     * TKProvincialCitiesCounties.
     */
    public static void getThreeLocationList(String parentId,final TKGetCallback<TKProvincialCitiesCounties> callback){
        TKOkGo.get(ApiConstants.getThreeLocationList(parentId)).execute(new JsonCallback<TKResponse<TKProvincialCitiesCounties>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKProvincialCitiesCounties>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKProvincialCitiesCounties>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Only page is sent; the reply is a page of TKRepresentativeTruck.
     */
    public static void representativeTruckList(int page,final TKGetCallback<TKPage<List<TKRepresentativeTruck>>> callback){
        GetRequest<TKResponse<TKPage<List<TKRepresentativeTruck>>>> request = TKOkGo.getByCookie(ApiConstants.representativeTruckList())
                .params("page",page);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKRepresentativeTruck>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKRepresentativeTruck>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKRepresentativeTruck>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Looks up one TKRepresentativeTruckDetail by id.
     */
    public static void representativeTruckDetail(String id, final TKGetCallback<TKRepresentativeTruckDetail> callback){
        GetRequest<TKResponse<TKRepresentativeTruckDetail>> request = TKOkGo.getByCookie(ApiConstants.representativeTruckDetail())
                .params("id",id);
        request.execute(new JsonCallback<TKResponse<TKRepresentativeTruckDetail>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKRepresentativeTruckDetail>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKRepresentativeTruckDetail>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * The whole list of urls is stored under the single key url, and the reply maps strings to
     * strings.
     */
    public static void privateOss(List<String> urls, final TKGetCallback<Map<String, String>> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", urls);
        TKOkGo.postByCookie(map, ApiConstants.privateOss()).execute(new JsonCallback<TKResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(Response<TKResponse<Map<String, String>>> response) {
                // There is no null check here, so callback must be non-null when this call
                // succeeds.
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<Map<String, String>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Plain TKOkGo.get with no parameters. This mapping has a fourth case: an HttpException
     * becomes 网络连接失败 ("network connection failed") instead of its own message.
     */
    public static void getPlateColorType(final TKGetCallback<List<TKPlateColorType>> callback){
        TKOkGo.get(ApiConstants.getPlateColorTypeApi()).execute(new JsonCallback<TKResponse<List<TKPlateColorType>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKPlateColorType>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<List<TKPlateColorType>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException)
                        callback.onFail("网络连接失败");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Uses the same TKPlateColorType item type as getPlateColorType, with its own endpoint and the
     * same four-way error mapping.
     */
    public static void getEnergyType(final TKGetCallback<List<TKPlateColorType>> callback){
        TKOkGo.get(ApiConstants.getEnergyTypeApi()).execute(new JsonCallback<TKResponse<List<TKPlateColorType>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKPlateColorType>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<List<TKPlateColorType>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * A GET with no parameters; the reply is a page of TKHomePageMsgs.
     */
    public static void getHomePageMsgs(final TKGetCallback<TKPage<List<TKHomePageMsgs>>> callback){
        TKOkGo.getByCookie(ApiConstants.getHomePageMsgsApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKHomePageMsgs>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKHomePageMsgs>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKHomePageMsgs>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        // HttpException is checked before TKException, so an HttpException always
                        // gets the fixed "connection failed" text.
                        callback.onFail("网络连接失败");
                    }else if (e instanceof TKException) {
                        TKException exception = (TKException) e;
                        int code = exception.getCode();
                        // A TKException with code 2 goes to the callback as the exception object
                        // itself; other codes get only its message.
                        if (code == 2) {
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Only page and limit are sent; the reply is a page of TKSummaryMsgs.
     */
    public static void getSummaryMsgsList(int page,int limit,final TKGetCallback<TKPage<List<TKSummaryMsgs>>> callback){
        GetRequest<TKResponse<TKPage<List<TKSummaryMsgs>>>> request = TKOkGo.getByCookie(ApiConstants.getSummaryMsgsListApi())
                .params("page",page)
                .params("limit",limit);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKSummaryMsgs>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKSummaryMsgs>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKSummaryMsgs>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * All the message-detail methods hit the same getMsgsDetailListApi with page, limit and id.
     * The element type the reply is parsed into, here TKNewsTransportStatus, depends only on which
     * of those methods the caller uses.
     */
    public static void getMsgsDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsTransportStatus>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsTransportStatus>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsTransportStatus>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsTransportStatus>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsTransportStatus>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same request as getMsgsDetailList, with the items parsed as TKNewsWallet.
     */
    public static void getWalletMsgsDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsWallet>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsWallet>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsWallet>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsWallet>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsWallet>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }


    /**
     * Identical to getWalletMsgsDetailList in endpoint, parameters and item type (TKNewsWallet);
     * only the method name differs.
     */
    public static void getSignUpDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsWallet>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsWallet>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsWallet>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsWallet>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsWallet>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same message-detail request, with the items parsed as TKNewsSystem.
     */
    public static void getSystemMsgsDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsSystem>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsSystem>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsSystem>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsSystem>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsSystem>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    } else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same message-detail request, with the items parsed as TKNewsRoute.
     */
    public static void getRouteMsgsDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsRoute>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsRoute>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsRoute>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsRoute>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsRoute>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Same message-detail request, with the items parsed as TKNewsFleet.
     */
    public static void getFleetMsgsDetailList(int page, int limit, String id, final TKGetCallback<TKPage<List<TKNewsFleet>>> callback) {
        GetRequest<TKResponse<TKPage<List<TKNewsFleet>>>> request = TKOkGo.getByCookie(ApiConstants.getMsgsDetailListApi())
                .params("page", page)
                .params("limit", limit)
                .params("id", id);
        request.execute(new JsonCallback<TKResponse<TKPage<List<TKNewsFleet>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKNewsFleet>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKNewsFleet>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Fetches one TKMsgSwitchInfo by id with a GET.
     */
    public static void getMsgSwitchInfo(String id, final TKGetCallback<TKMsgSwitchInfo> callback) {
        GetRequest<TKResponse<TKMsgSwitchInfo>> request = TKOkGo.getByCookie(ApiConstants.getMsgSwitchInfoApi())
                .params("id",id);
        request.execute(new JsonCallback<TKResponse<TKMsgSwitchInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKMsgSwitchInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKMsgSwitchInfo>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof HttpException)
                        callback.onFail("网络连接失败");
                    else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * 单价变更-车主
     *
     * @param tid
     * @param reject
     */
    public static void truckerChangeUnitPrice(String tid, int reject, final TKCallback callback) {
        // Returns before sending when no callback is given.
        if (callback == null) {
            return;
        }
        // tid is sent under the key id, and reject as an int.
        GetRequest<TKResponse<String>> request = TKOkGo.getByCookie(ApiConstants.truckerChangeUnitPrice())
                .params("id", tid)
                .params("reject", reject);
        request.execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                // Success carries no value; the parsed String body is ignored.
                callback.onSuccess();
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof TKException){
                        TKException exception =  (TKException)e;
                        // A TKException with code 7 reaches the caller as the exception object;
                        // any other code, and any non-TK exception, becomes a message.
                        if (exception.getCode() == 7){
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }


    /**
     * 取消运单(车主端)
     *
     * @param tid     运单id
     * @param approve 是否同意
     */
    public static void leaderCancelTransport(String tid, int approve, final TKGetCallback<String> callback) {
        // Returns before sending when no callback is given.
        if (callback == null) {
            return;
        }
        // tid and approve are attached as GET parameters.
        GetRequest<TKResponse<String>> request = TKOkGo.getByCookie(ApiConstants.leaderCancelTransport())
                .params("tid", tid)
                .params("approve", approve);
        request.execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                // The String result is passed on as it is, null included.
                callback.onSuccess(response.body().result);
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException)
                        callback.onFail("网络连接异常");
                    else if (e instanceof SocketTimeoutException)
                        callback.onFail("网络连接超时");
                    else if (e instanceof TKException){
                        TKException exception =  (TKException)e;
                        // Same code-7 rule as truckerChangeUnitPrice: only that code passes the
                        // exception object.
                        if (exception.getCode() == 7){
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Uses plain TKOkGo.get with level fixed to simple; the reply is one TKPublicKey.
     */
    public static void getPayPublicKey(final TKGetCallback<TKPublicKey> callback){
        GetRequest<TKResponse<TKPublicKey>> request = TKOkGo.get(ApiConstants.getPayPublicKeyApi())
                .params("level","simple");
        request.execute(new JsonCallback<TKResponse<TKPublicKey>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPublicKey>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPublicKey>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * A GET with no parameters; the Integer result is passed on as it is, null included.
     */
    public static void getHasNewMsg(final TKGetCallback<Integer> callback){
        GetRequest<TKResponse<Integer>> request = TKOkGo.getByCookie(ApiConstants.getHasNewMsgApi());
        request.execute(new JsonCallback<TKResponse<Integer>>() {
            @Override
            public void onSuccess(Response<TKResponse<Integer>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<Integer>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public static void withdrawByTransport(String tid, boolean isAll,final TKCallback callback){
        Map<String,Object> map = new HashMap<>();
        // isAll takes priority: when it is true, only isAll "1" is sent and tid is ignored; when
        // it is false, only tid is sent.
        if (isAll) {
            map.put("isAll", "1");
        }else {
            map.put("tid", tid);
        }
        TKOkGo.postByCookie(map, ApiConstants.withdrawByTransport()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null){
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        // The exception is read again through response.getException() for the
                        // TKException check, which is the same object e already holds.
                        callback.onFail("网络连接超时");
                    }else if (response.getException() instanceof TKException){
                        TKException exception =  (TKException)response.getException();
                        // Code 18 passes the exception object to the caller; other TKException
                        // codes become a message.
                        if (exception.getCode() == 18){
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * tid is sent as a GET parameter; the reply is one TKQueryWithdrawInfo.
     */
    public static void queryWithdrawInfo(String tid, final TKGetCallback<TKQueryWithdrawInfo> callback){
        GetRequest<TKResponse<TKQueryWithdrawInfo>> request = TKOkGo.getByCookie(ApiConstants.queryWithdrawInfo())
                .params("tid",tid);
        request.execute(new JsonCallback<TKResponse<TKQueryWithdrawInfo>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKQueryWithdrawInfo>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKQueryWithdrawInfo>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if (response.getException() instanceof TKException){
                        TKException exception =  (TKException)response.getException();
                        // Code 2 passes the exception object; other codes become a message.
                        if (exception.getCode() == 2){
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public static void signUp(String routeId,final TKCallback callback){
        Map<String,Object> map = new HashMap<>();
        // routeId travels under route_id.
        map.put("route_id",routeId);
        TKOkGo.postByCookie(map,ApiConstants.signUp()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null){
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if (response.getException() instanceof TKException){
                        TKException exception =  (TKException)response.getException();
                        // Code 35 passes the exception object to the caller; other failures become
                        // a message.
                        if (exception.getCode() == 35){
                            callback.onFail(exception);
                        }else {
                            callback.onFail(response.getException().getMessage());
                        }
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * Paging is sent as plain ints, not through AVUser.getPageParams, so no firstTimeStamp key
     * goes out.
     */
    public static void driverSignupList(int page,int limit,final TKGetCallback<TKPage<List<TKSourceGoods>>> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("page",page);
        map.put("limit",limit);
        // As in queryTKRoute, the current user must exist; site is "longitude,latitude", e.g.
        // "113.26,23.13".
        String point = TKUser.getCurrentUser().getLongitude() + ",";
        double p3 = TKUser.getCurrentUser().getLatitude();
        map.put("site",point+""+p3);
        // The reply is a page of TKSourceGoods, the same type as the goods search.
        TKOkGo.postByCookie(map,ApiConstants.driverSignupList()).execute(new JsonCallback<TKResponse<TKPage<List<TKSourceGoods>>>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKSourceGoods>>>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<TKPage<List<TKSourceGoods>>>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    public static void cancelSignup(String signupId,final TKCallback callback){
        HashMap<String, Object> map = new HashMap<>();
        // signupId travels under signup_id; success carries no value.
        map.put("signup_id",signupId);
        TKOkGo.postByCookie(map,ApiConstants.cancelSignup()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * link and category are posted; the reply is one OCRsultModel.
     */
    public static void getOCRresult(String link,int category, final TKGetCallback<OCRsultModel> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("link",link);
        map.put("category",category);
        TKOkGo.postByCookie(map,ApiConstants.getOCRresult()).execute(new JsonCallback<TKResponse<OCRsultModel>>() {
            @Override
            public void onSuccess(Response<TKResponse<OCRsultModel>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }
            @Override
            public void onError(Response<TKResponse<OCRsultModel>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        // This mapping also gives HttpException the fixed "connection failed"
                        // text.
                        callback.onFail("网络连接超时");
                    }else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });

    }

    /**
     * The whole list of TKIdentifyImagesReque is stored under image_urls; the reply is one
     * TKIdentifyImages.
     */
    public static void identifyImages(ArrayList<TKIdentifyImagesReque> imageUrls, final TKGetCallback<TKIdentifyImages> callback){
        HashMap<String, Object> map = new HashMap<>();
        map.put("image_urls",imageUrls);
        TKOkGo.postByCookie(map,ApiConstants.identifyImages()).execute(new JsonCallback<TKResponse<TKIdentifyImages>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKIdentifyImages>> response) {
                if (callback != null) {
                    callback.onSuccess(response.body().result);
                }
            }

            // Uses the same four-way mapping as getOCRresult: connection, timeout, HTTP, then the
            // raw message.
            @Override
            public void onError(Response<TKResponse<TKIdentifyImages>> response) {
                if (callback != null) {
                    Throwable e = response.getException();
                    if (e instanceof UnknownHostException || e instanceof ConnectException) {
                        callback.onFail("网络连接异常");
                    } else if (e instanceof SocketTimeoutException) {
                        callback.onFail("网络连接超时");
                    }else if (e instanceof HttpException) {
                        callback.onFail("网络连接失败");
                    }else
                        callback.onFail(response.getException().getMessage());
                }
            }
        });
    }
}
