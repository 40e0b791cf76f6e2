package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新司机卡车事件
 */

public class RefreshDriverTruck {
}
