/*
 * A serializable request from another user, with the sender and a three-state status. agree turns
 * the request into a follow of the sender by the current user. The nested enum gives the states a
 * request can be in.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.TKCallback;

import java.io.Serializable;

public class TKAddRequest implements Serializable {

    private static final long serialVersionUID = 2098760025783583574L;

    private TKUser fromUser;

    private TKAddRequestStatus status;

    public TKUser getFromUser() {
        return fromUser;
    }

    public TKAddRequestStatus getStatus() {
        return status;
    }

    public void setFromUser(TKUser fromUser) {
        this.fromUser = fromUser;
    }

    public void setStatus(TKAddRequestStatus status) {
        this.status = status;
    }

    /**
     * Only when AVUser reports a logged-in user does this make TKUser's current user follow the
     * sender's object id, handing the callback on. It leaves status unchanged, and with no user
     * logged in it neither sends anything nor calls the callback.
     */
    public void agree(TKCallback callback) {
        if (AVUser.getCurrentUser() != null){
            TKUser.getCurrentUser().follow(fromUser.getObjectId(), callback);
        }
    }

    public void reject(TKCallback callback) {
        status = TKAddRequestStatus.REJECTED;
    }

    public enum TKAddRequestStatus {
        UNCONFIRM,
        ACCEPTED,
        REJECTED
    }
}
