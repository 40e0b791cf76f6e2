package com.norvifen.truckerdriver.common.eventbus;

/**
 * 结束页面事件
 */

public class FinishActivityEvent {
}
