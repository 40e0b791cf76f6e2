package com.norvifen.truckerdriver.utils;

import android.os.CountDownTimer;

/**
 * A countdown of millisInFuture that ticks every interval milliseconds; subclasses implement
 * onTick and onFinish.
 */
public abstract class CountDownTimer5_1 extends CountDownTimer {

    public CountDownTimer5_1(long millisInFuture, int interval) {
        super(millisInFuture, interval);
    }
}
