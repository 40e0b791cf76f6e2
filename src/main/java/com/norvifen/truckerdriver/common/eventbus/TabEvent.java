package com.norvifen.truckerdriver.common.eventbus;

/**
 * Posted when a tab of the main screen is chosen or chosen again; flag tells which.
 */
public class TabEvent {
    private final int flag;

    public TabEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
