package com.norvifen.truckerdriver.common.eventbus;

/**
 * 取消订单事件
 */

public class CancelOrderEvent {
}
