package com.norvifen.truckerdriver.utils;

/**
 * String checks and formats used across the app.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and text made only of whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Hides the middle four digits of an 11-digit mobile number: 13812345678 gives 138****5678. */
    public static String blurPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Never null: null gives "", and every whitespace character is removed ("12 34" gives "1234"). */
    public static String formatBlankString(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * The cursor position in newText right after the part that differs from oldText: the length
     * of newText less the suffix the two share. Typing "5" into "12|34" (old "1234", new "12534")
     * gives 3.
     */
    public static int compareString(String oldText, String newText) {
        if (newText == null) {
            return 0;
        }
        if (oldText == null) {
            return newText.length();
        }
        int prefix = 0;
        int max = Math.min(oldText.length(), newText.length());
        while (prefix < max && oldText.charAt(prefix) == newText.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < max - prefix && oldText.charAt(oldText.length() - 1 - suffix)
                == newText.charAt(newText.length() - 1 - suffix)) {
            suffix++;
        }
        return newText.length() - suffix;
    }
}
