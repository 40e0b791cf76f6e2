package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新订单事件
 */

public class RefreshOrderEvent {
}
