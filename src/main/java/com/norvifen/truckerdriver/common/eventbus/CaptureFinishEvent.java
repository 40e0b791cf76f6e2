package com.norvifen.truckerdriver.common.eventbus;

/**
 * 拍照完成事件
 */

public class CaptureFinishEvent {
}
