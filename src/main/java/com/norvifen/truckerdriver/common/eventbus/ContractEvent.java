package com.norvifen.truckerdriver.common.eventbus;

/**
 * 合同事件
 */

public class ContractEvent {
}
