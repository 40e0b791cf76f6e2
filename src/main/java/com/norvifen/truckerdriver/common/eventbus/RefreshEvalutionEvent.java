package com.norvifen.truckerdriver.common.eventbus;

/**
 * 刷新评价事件
 */

public class RefreshEvalutionEvent {
}
