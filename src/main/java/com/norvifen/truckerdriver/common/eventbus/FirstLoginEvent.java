package com.norvifen.truckerdriver.common.eventbus;

/**
 * 首次登录事件
 */

public class FirstLoginEvent {
}
