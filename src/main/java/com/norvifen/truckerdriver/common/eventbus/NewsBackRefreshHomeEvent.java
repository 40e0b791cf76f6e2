package com.norvifen.truckerdriver.common.eventbus;

/**
 * 从消息中心返回时刷新首页页面
 */

public class NewsBackRefreshHomeEvent {
}
