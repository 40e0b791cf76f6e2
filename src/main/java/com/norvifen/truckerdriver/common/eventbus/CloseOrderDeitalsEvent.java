package com.norvifen.truckerdriver.common.eventbus;

/**
 * 关闭订单详情页面事件
 */

public class CloseOrderDeitalsEvent {
}
