package com.norvifen.truckerdriver.common.eventbus;

/**
 * 消息红点事件
 */

public class MsgRedPointEvent {
}
