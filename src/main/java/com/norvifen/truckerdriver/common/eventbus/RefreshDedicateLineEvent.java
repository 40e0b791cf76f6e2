package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新专线列表事件
 */

public class RefreshDedicateLineEvent {
}
