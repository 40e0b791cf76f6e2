/*
 * Event carrying one boolean, read through isFlag. The no-argument constructor leaves it false.
 */
package com.norvifen.truckerdriver.common.eventbus;

public class TruckerBackEvent {
    boolean flag;

    public TruckerBackEvent() {
    }

    public TruckerBackEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }


}
