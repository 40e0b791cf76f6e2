/*
 * Event carrying an order filter string and an int flag. Both fields are package-private and read
 * through getters.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新个人订单事件
 */

public class RefreshPersonalOrderEvent {
    /**
     * This is null when the no-argument constructor is used. The flag is 0 unless the two-argument
     * constructor sets it.
     */
    String filterParams;
    int flag;

    public RefreshPersonalOrderEvent(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public RefreshPersonalOrderEvent() {
    }

    public int getFlag() {
        return flag;
    }

    public RefreshPersonalOrderEvent(String filterParams, int flag) {
        this.filterParams = filterParams;
        this.flag = flag;
    }


}
