/*
 * Callback that takes one boolean; TruckerInfoAuthFragment.change has the same signature.
 */
package com.norvifen.truckerdriver.fragment.auth.trucker;

public interface IChangeState {
    public void change(boolean state);
}
