package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新订单详情事件
 */

public class RefreshOrderDetailsEvent {
}
