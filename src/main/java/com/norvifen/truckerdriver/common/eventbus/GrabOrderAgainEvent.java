package com.norvifen.truckerdriver.common.eventbus;

/**
 * 再次抢单事件
 */

public class GrabOrderAgainEvent {
}
