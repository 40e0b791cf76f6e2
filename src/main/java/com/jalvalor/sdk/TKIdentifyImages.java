/*
 * Wraps a list of Boolean flags read from JSON and prints it in toString for debugging.
 */
package com.jalvalor.sdk;

import java.util.List;

public class TKIdentifyImages {
    List<Boolean> value;

    public List<Boolean> getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "TKIdentifyImages{" +
                "value=" + value +
                '}';
    }
}
