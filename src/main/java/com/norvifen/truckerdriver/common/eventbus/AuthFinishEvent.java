package com.norvifen.truckerdriver.common.eventbus;

/**
 * 认证完成事件
 */

public class AuthFinishEvent {
}
