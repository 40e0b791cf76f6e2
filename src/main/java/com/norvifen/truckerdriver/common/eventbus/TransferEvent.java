package com.norvifen.truckerdriver.common.eventbus;

/**
 * 转让订单事件
 */

public class TransferEvent {
}
