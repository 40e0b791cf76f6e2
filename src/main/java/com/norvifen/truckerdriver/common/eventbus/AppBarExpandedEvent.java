package com.norvifen.truckerdriver.common.eventbus;

/**
 * AppBar展开事件
 */

public class AppBarExpandedEvent {
}
