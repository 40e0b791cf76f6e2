package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新路线事件
 */

public class RefreshRouteEvent {
}
