package com.norvifen.truckerdriver.common.eventbus;

/**
 * 查看今日路线事件
 */

public class TodayTableEvent {
}
