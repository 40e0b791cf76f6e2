/*
 * Plain enum with two values naming button layout directions.
 */
package com.norvifen.truckerdriver.utils.dingtalk.message;

public enum ActionButtonStyle {

    HORIZONTAL,
    VERTICAL
}
