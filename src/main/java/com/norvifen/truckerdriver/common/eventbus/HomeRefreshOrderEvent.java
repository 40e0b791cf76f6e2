package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新首页货单列表单
 */

public class HomeRefreshOrderEvent {
}
