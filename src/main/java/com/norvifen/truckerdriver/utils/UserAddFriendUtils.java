/*
 * Runs a friend-request chain for the current user: check friendship, then check whether a request
 * was already sent, then send one. The chain goes on to the next step only when the listener has a
 * handler for it. addFriend shows the start indicator once and calls later steps with isShowDialog
 * false, so start is not repeated. A remote failure reports end and then fail with the error text.
 */
package com.norvifen.truckerdriver.utils;

import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.listener.UserAddFriendListener;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKGetCallback;

public class UserAddFriendUtils {
    public static void addFriend(final String userId, final UserAddFriendListener listener){
        // A blank id or missing listener returns silently, with neither start nor end reported.
        if (StringUtils.isBlank(userId) || listener == null) return;
        final TKUser user = TKUser.getCurrentUser();
        // Start fires before any remote call, even when no later step is configured.
        listener.invokeByType(listener.getOnStartListener(),false,"");
        if (listener.getOnIsFriendListener() != null){
            user.isFriend(userId, new TKGetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    // Already being friends ends the chain here, and the sent-request and add
                    // steps are skipped.
                    if (object){
                        listener.invokeByType(listener.getOnEndListener(),false,"");
                        listener.getOnIsFriendListener().onIsFriend(true);
                    }else {
                        if(listener.getOnHasSendAddRequestListener() != null){
                            // With the next step configured, onIsFriend(false) is not called; the
                            // chain moves on to the sent-request check instead.
                            hasSendAddRequest(false, userId, listener);
                        }else {
                            listener.getOnIsFriendListener().onIsFriend(false);
                            listener.invokeByType(listener.getOnEndListener(),false,"");
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                    listener.invokeByType(listener.getOnEndListener(),false,"");
                    listener.invokeByType(listener.getOnFailListener(),false,error);
                }
            });
        }else {
            // With no friend-check listener, the chain goes straight to the sent-request check, or
            // ends when no has-sent listener is set either.
            if (listener.getOnHasSendAddRequestListener() != null){
                hasSendAddRequest(false, userId, listener);
            }else {
                listener.invokeByType(listener.getOnEndListener(),false,"");
            }
        }
    }

    public static void isFriend(boolean isShowDialog,String userId, final UserAddFriendListener listener){
        // This method reports through the friend listener.
        if (listener == null || StringUtils.isBlank(userId))return;
        // Start is optional here, while end is reported from both callbacks.
        if (isShowDialog){
            listener.invokeByType(listener.getOnStartListener(),false,"");
        }
        if (listener.getOnIsFriendListener() != null){
            final TKUser user = TKUser.getCurrentUser();
            user.isFriend(userId, new TKGetCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    // End is reported before the result is delivered.
                    listener.invokeByType(listener.getOnEndListener(),false,"");
                    listener.getOnIsFriendListener().onIsFriend(object);
                }

                @Override
                public void onFail(String error) {
                    listener.invokeByType(listener.getOnEndListener(),false,"");
                    listener.invokeByType(listener.getOnFailListener(),false,error);
                }
            });
        }
    }

    public static void hasSendAddRequest(boolean isShowDialog,String userId, final UserAddFriendListener listener){
        // The has-sent handler is required, even when the chain may go on to send a request.
        if (listener == null || StringUtils.isBlank(userId) || listener.getOnHasSendAddRequestListener() == null)return;
        if (isShowDialog){
            listener.invokeByType(listener.getOnStartListener(),false,"");
        }
        final TKUser user = TKUser.getCurrentUser();
        user.hasSendAddRequest(userId, new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                // A pending request stops the chain and reports true to the has-sent handler.
                if (object){
                    listener.invokeByType(listener.getOnEndListener(),false,"");
                    listener.invokeByType(listener.getOnHasSendAddRequestListener(),object,"");
                }else {
                    if(listener.getOnAddFriedSuccessListener() != null){
                        // With no pending request and an add handler set, the chain sends a
                        // request, and the has-sent handler is not told false.
                        sendAddRequest(false, userId, listener);
                    }else {
                        listener.invokeByType(listener.getOnEndListener(),false,"");
                        listener.invokeByType(listener.getOnHasSendAddRequestListener(),object,"");
                    }
                }
            }

            @Override
            public void onFail(String error) {
                listener.invokeByType(listener.getOnEndListener(),false,"");
                listener.invokeByType(listener.getOnFailListener(),false,error);
            }
        });
    }

    public static void sendAddRequest(boolean isShowDialog, String userId, final UserAddFriendListener listener){
        // Without an add-success handler no request is sent.
        if (listener == null || StringUtils.isBlank(userId) || listener.getOnAddFriedSuccessListener() == null)return;
        if (isShowDialog){
            listener.invokeByType(listener.getOnStartListener(),false,"");
        }
        final TKUser user = TKUser.getCurrentUser();
        // End is not called directly here; it is wired as the TKCallback2 end listener alongside
        // success and fail.
        user.sendAddRequest(userId, new TKCallback2()
                .setOnSuccessListener(() -> listener.invokeByType(listener.getOnAddFriedSuccessListener(), false, ""))
                .setOnFailListener(s -> listener.invokeByType(listener.getOnFailListener(),false,s))
                .setOnEndListener(()-> listener.invokeByType(listener.getOnEndListener(), false, "")));
    }
}
