package com.norvifen.truckerdriver.common.eventbus;

/**
 * 个人中心自动刷新事件
 */

public class RefreshUserCenterEvent {
}
