/*
 * Contract for message types that render themselves as a JSON string.
 */
package com.norvifen.truckerdriver.utils.dingtalk.message;

public interface Message {

    String toJsonString();

}
