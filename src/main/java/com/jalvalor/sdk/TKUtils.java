/*
 * Holds a generic static fetchField helper whose body performs no action, so its callback is never
 * invoked.
 */
package com.jalvalor.sdk;

import com.jalvalor.sdk.callback.TKGetCallback;

public class TKUtils {

    public static <T> void fetchField(Object target, String name, final Class<T> valueClass, final TKGetCallback<T> callback) {
    }

}
