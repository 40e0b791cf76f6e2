/*
 * Event with a login flag. The flag is false when the no-argument constructor is used.
 */
package com.norvifen.truckerdriver.common.eventbus;

public class RefreshUserEvent {

    public boolean isLogin = false;

    public RefreshUserEvent() {
    }

    public RefreshUserEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
