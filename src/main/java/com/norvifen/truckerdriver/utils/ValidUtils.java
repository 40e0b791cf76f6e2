package com.norvifen.truckerdriver.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Null and emptiness checks for any object.
 */
public final class ValidUtils {

    private ValidUtils() {
    }

    /**
     * False for null, blank text, and empty collections, maps and arrays; true for anything else.
     */
    public static boolean isValid(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CharSequence) {
            return !StringUtils.isBlank((CharSequence) o);
        }
        if (o instanceof Collection) {
            return !((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return !((Map<?, ?>) o).isEmpty();
        }
        if (o.getClass().isArray()) {
            return Array.getLength(o) > 0;
        }
        return true;
    }

    public static boolean isEmpty(Object o) {
        return !isValid(o);
    }
}
