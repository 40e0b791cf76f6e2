/*
 * Event carrying a TKArticle in a public field that the sender assigns. The field is null unless
 * set.
 */
package com.norvifen.truckerdriver.common.eventbus;

import com.jalvalor.sdk.TKArticle;

/**
 * 刷新论坛消息事件
 */

public class RefreshForumMsgEvent {
    public TKArticle mTKArticle;
}
