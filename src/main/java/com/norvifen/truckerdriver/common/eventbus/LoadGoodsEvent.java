package com.norvifen.truckerdriver.common.eventbus;

/**
 * 装货事件
 */

public class LoadGoodsEvent {
}
