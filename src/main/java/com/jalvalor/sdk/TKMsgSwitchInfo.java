package com.jalvalor.sdk;

import java.io.Serializable;

/** Switches of a message type: 1 is on. */
public class TKMsgSwitchInfo implements Serializable {

    private int msgSwitch;
    private int pushSwitch;

    public int getMsgSwitch() {
        return msgSwitch;
    }

    public int getPushSwitch() {
        return pushSwitch;
    }
}
