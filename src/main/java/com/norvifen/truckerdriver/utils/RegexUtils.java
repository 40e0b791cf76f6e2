package com.norvifen.truckerdriver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Format checks for user input.
 */
public final class RegexUtils {

    /** What isCard returns for a valid ID card number; any other result is the error to show. */
    public static final String isCardID = "身份证号码有效";

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern POSITIVE_FLOAT = Pattern.compile("^\\d+(\\.\\d+)?$");
    /** A province abbreviation, a letter, then 5 (fuel) or 6 (new-energy) letters or digits. */
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]$");
    /** 2 to 15 Chinese characters, with "·" allowed between parts of a minority name. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private RegexUtils() {
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /** Digits with an optional fraction, e.g. "12" or "0.5"; no sign, no leading or trailing point. */
    public static boolean isValidPositiveFloatingPoint(String text) {
        return text != null && POSITIVE_FLOAT.matcher(text).matches();
    }

    public static boolean isPlateNumber(String text) {
        return text != null && PLATE.matcher(text).matches();
    }

    public static boolean isValidName(String text) {
        return text != null && text.length() >= 2 && text.length() <= 15 && NAME.matcher(text).matches();
    }

    /**
     * Checks an 18-digit mainland ID card number (upper-case X as check digit): length, digits,
     * birth date and check digit. Returns isCardID when valid, otherwise the reason.
     */
    public static String isCard(String id) {
        if (id == null || id.length() != 18) {
            return "身份证号码长度应为18位";
        }
        if (!id.matches("^\\d{17}[\\dX]$")) {
            return "身份证号码格式错误";
        }
        String birth = id.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            if (format.parse(birth).getTime() > System.currentTimeMillis() || birth.compareTo("19000101") < 0) {
                return "身份证号码出生日期无效";
            }
        } catch (ParseException e) {
            return "身份证号码出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK_CODES[sum % 11] != id.charAt(17)) {
            return "身份证号码校验位错误";
        }
        return isCardID;
    }
}
