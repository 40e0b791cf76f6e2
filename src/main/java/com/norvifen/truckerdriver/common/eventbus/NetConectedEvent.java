/*
 * Event reporting connectivity. The no-argument constructor leaves isConnected false, which reads
 * the same as a disconnected report.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 网络连接状态事件
 */

public class NetConectedEvent {
    public boolean isConnected;

    public NetConectedEvent() {
    }

    public NetConectedEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }
}
