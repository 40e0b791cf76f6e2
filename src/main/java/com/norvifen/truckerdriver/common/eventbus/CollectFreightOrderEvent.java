package com.norvifen.truckerdriver.common.eventbus;

/**
 * 收藏货单事件
 */

public class CollectFreightOrderEvent {
}
