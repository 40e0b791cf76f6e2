/*
 * Event that carries an int request code. There is no constructor argument, so the code is 0 until
 * setResquestCode is called.
 */
package com.norvifen.truckerdriver.common.eventbus;

/**
 * 删除认证图片事件
 */

public class DeleteAuthImageEvent {

    private int resquestCode;

    public int getResquestCode() {
        return resquestCode;
    }

    public void setResquestCode(int resquestCode) {
        this.resquestCode = resquestCode;
    }
}
