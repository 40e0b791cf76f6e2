// Small replacement for the parkingwang plate-number keyboard (com.parkingwang.keyboard): told of each
// change of the typed plate number and of its completion.
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
