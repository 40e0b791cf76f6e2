package com.norvifen.truckerdriver.common.eventbus;

/**
 * 上传磅单事件
 */

public class UploadPoundEvent {
}
