package com.norvifen.truckerdriver.common.eventbus;

/**
 * Posted when a pound picture is removed in the preview; pos is its position in the list.
 */
public class PoundEvent {
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
