/*
 * Callback with no arguments or result, invoked through identifyEnd.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

public interface IIdentifyEnd {
    public void identifyEnd();
}
