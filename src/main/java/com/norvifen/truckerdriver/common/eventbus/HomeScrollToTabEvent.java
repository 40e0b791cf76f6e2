/*
 * Event naming the home tab to switch to. The tab key is supplied by the single constructor.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 首页滚动切换指定选项卡事件
 */

public class HomeScrollToTabEvent {

    public String tabKey;

    public HomeScrollToTabEvent(String tabKey) {
        this.tabKey = tabKey;
    }


}
