package com.norvifen.truckerdriver.common.eventbus;

/**
 * 卡车车队事件
 */

public class TruckerFleetEvent {
}
