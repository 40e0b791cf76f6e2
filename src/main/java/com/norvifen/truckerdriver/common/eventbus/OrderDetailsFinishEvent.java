package com.norvifen.truckerdriver.common.eventbus;

/**
 * 关闭订单详情事件
 */

public class OrderDetailsFinishEvent {
}
