// Small replacement for the parkingwang plate-number keyboard (com.parkingwang.keyboard): puts the
// pressed keys into the InputView and tells the listeners of the new number. A plate is complete at
// 7 characters (8 for a new-energy plate).
package com.parkingwang.keyboard;

import android.util.Log;

import com.parkingwang.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardInputController {
    static final String DELETE = "删除";
    static final String OK = "确定";
    private final List<OnInputChangedListener> listeners = new ArrayList<>();
    private final InputView inputView;
    private boolean debug;

    KeyboardInputController(InputView inputView) {
        this.inputView = inputView;
    }

    public KeyboardInputController setDebugEnabled(boolean debugEnabled) {
        debug = debugEnabled;
        return this;
    }

    public KeyboardInputController addOnInputChangedListener(OnInputChangedListener listener) {
        listeners.add(listener);
        return this;
    }

    void onKey(String key) {
        if (OK.equals(key)) {
            for (OnInputChangedListener l : new ArrayList<>(listeners)) l.onCompleted(inputView.getNumber(), false);
            return;
        }
        int index = inputView.getSelectedIndex();
        if (DELETE.equals(key)) {
            inputView.delete();
        } else {
            inputView.input(key);
        }
        String number = inputView.getNumber();
        boolean completed = !DELETE.equals(key) && number.length() >= 7 && index >= 6;
        if (debug) Log.d("KeyboardInputController", "number=" + number + " completed=" + completed);
        for (OnInputChangedListener l : new ArrayList<>(listeners)) {
            l.onChanged(number, completed);
            if (completed) l.onCompleted(number, true);
        }
    }
}
