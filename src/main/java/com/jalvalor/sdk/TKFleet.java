/*
 * Serializable fleet record (name, id, owner id, leader name, head icon, phone) plus static
 * methods that each send one fleet request and report back asynchronously. Each method builds a
 * HashMap of parameters and hands it, with an endpoint from ApiConstants, to TKOkGo.postByCookie.
 * It then runs the request with a JsonCallback that parses a TKResponse wrapper. On success,
 * createFleet and searchFleetByName pass the wrapper's result to a TKGetCallback, while the other
 * methods only call TKCallback.onSuccess(). Every method maps failures to the same three kinds of
 * message, and a null callback still sends the request but drops its outcome.
 */
package com.jalvalor.sdk;

import com.lzy.okgo.model.Response;
import com.jalvalor.sdk.callback.JsonCallback;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车队相关
 */
public class TKFleet implements Serializable {

    /**
     * Fixed so that serialized fleets stay readable when the class changes; changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6841794486134259696L;
    private String name;
    private String id;
    private String ownerId; // 车队主人ID
    private String leader_name;
    private String headIcon;
    private String mobilePhoneNumber;

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Creates a fleet from a single "name" parameter; the caller gets back the TKFleet the server
     * returns, not the name it sent.
     */
    public static void createFleet(String fleetName,final TKGetCallback<TKFleet> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("name",fleetName);
        // execute starts the OkGo request asynchronously, so this method returns at once and the
        // callback methods run later, when the response or error arrives.
        TKOkGo.postByCookie(params,ApiConstants.getCreateFleetApi()).execute(new JsonCallback<TKResponse<TKFleet>>() {
            @Override
            public void onSuccess(Response<TKResponse<TKFleet>> response) {
                if (callback!=null){
                    // Only the result field of the TKResponse wrapper reaches the caller; any
                    // other wrapper fields are dropped here.
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKFleet>> response) {
                if (callback!=null){
                    // The exception type decides the message: a DNS lookup failure
                    // (UnknownHostException) or a refused connection (ConnectException) becomes
                    // "网络连接异常", and a read that runs past its timeout becomes "网络连接超时".
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        // Any other failure, such as a parse error raised while building the
                        // TKResponse, passes its own message through unchanged;
                        // Throwable.getMessage() can return null, so onFail may receive null.
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * Deletes a fleet by id; the body is parsed as TKResponse<String>, but its result is ignored
     * and the caller only learns that the call succeeded.
     */
    public static void deleteFleet(String fleetId,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        params.put("fleetId",fleetId);
        TKOkGo.postByCookie(params,ApiConstants.getFleetDeleteApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 申请加入车队
     * @param fleetId
     */
    public static void joinFleet(String fleetId ,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        // Uses the same "fleetId" key as deleteFleet, so the endpoint alone decides whether the
        // request joins or deletes.
        params.put("fleetId",fleetId);
        TKOkGo.postByCookie(params,ApiConstants.getJoinFleetApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 从车队里踢掉某人
     * @param userId
     */
    public static void deleteFleetUser(String userId, final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        // Only the removed user's id is sent; the request carries no fleet id.
        params.put("userId",userId);
        TKOkGo.postByCookie(params,ApiConstants.getDeleteFromFleetApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * 车队成员删除车队司机
     * @param id 车队司机id
     */
    public static void deleteFleetTruck(final String id,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        // The key is the bare "id" of the fleet driver record, not a user id, which makes it
        // different from deleteFleetUser's "userId".
        params.put("id",id);
        TKOkGo.postByCookie(params,ApiConstants.deleteFleetTruck()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }

    /**
     * Paged search by fleet name; the whole TKPage is handed to the caller, so paging data travels
     * with the List<TKFleet>.
     */
    public static void searchFleetByName(String fleetName,int pageIndex,int pageSize,final TKGetCallback<TKPage<List<TKFleet>>> callback){
        Map<String,Object> params = new HashMap<>();
        params.put("name",fleetName);
        // pageIndex and pageSize are boxed into Integer values; for example, pageIndex 2 and
        // pageSize 20 send page=2 and limit=20, and the server decides where numbering starts.
        params.put("page",pageIndex);
        params.put("limit",pageSize);
        TKOkGo.postByCookie(params,ApiConstants.getSearchFleetApi()).execute(new JsonCallback<TKResponse<TKPage<List<TKFleet>>>>(){

            @Override
            public void onSuccess(Response<TKResponse<TKPage<List<TKFleet>>>> response) {
                if (callback!=null){
                    callback.onSuccess(response.body().result);
                }
            }

            @Override
            public void onError(Response<TKResponse<TKPage<List<TKFleet>>>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }
    /*
    发送加入车队申请
     */
    public static void truckerSendJoinFleet(String fleetId,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        // This request sends the fleet id under "fid", not "fleetId" as joinFleet does, so the two
        // parameter maps cannot be swapped between endpoints.
        params.put("fid",fleetId);
        TKOkGo.postByCookie(params,ApiConstants.getTruckerSendJoinFleetApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });

    }
    /*
    车队长处理加入消息
     */
    public static void getFleetOwnerDealMsg(boolean isAccess,String id,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        String access;
        // The boolean goes to the server as text: isAccess true sends approve="1", and false sends
        // approve="0".
        if (isAccess){
            access = "1";
        }else {
            access = "0";
        }
        params.put("approve",access);
        // The id is the join application's id, not a user or fleet id.
        params.put("applicationId",id);
        TKOkGo.postByCookie(params,ApiConstants.getFleetOwnerDealMsgApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });


    }

    /**
     * 车队长邀请加入车队
     * @param uid 邀请对象id
     */
    public static void sendJoinFleet(String uid,final TKCallback callback){
        Map<String,Object> params = new HashMap<>();
        // Only the invitee's id is sent under "uid"; no fleet id is included.
        params.put("uid",uid);
        TKOkGo.postByCookie(params,ApiConstants.getSendJoinFleetApi()).execute(new JsonCallback<TKResponse<String>>() {
            @Override
            public void onSuccess(Response<TKResponse<String>> response) {
                if (callback!=null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Response<TKResponse<String>> response) {
                if (callback!=null){
                    Throwable throwable = response.getException();
                    if (throwable instanceof UnknownHostException || throwable instanceof ConnectException){
                        callback.onFail("网络连接异常");
                    }else if (throwable instanceof SocketTimeoutException){
                        callback.onFail("网络连接超时");
                    }else {
                        callback.onFail(response.getException().getMessage());
                    }
                }
            }
        });
    }
}
