/*
 * Turns scaled integers into display strings by dividing by 1000 or 100, and turns decimal text
 * back into scaled numbers through BigDecimal multiplication. The money helpers treat their input
 * as hundredths, and each WithUnit method appends a fixed unit character to the matching plain
 * conversion. The subtract helpers treat blank or unparseable text as zero.
 */
package com.norvifen.truckerdriver.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UnitUtils {

    /**
     * Shared by the length and money conversions; it always prints two decimals, so 1200
     * hundredths becomes "12.00".
     */
    private static DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public static String convertWeight(int weight) {
        float f = (float) weight / 1000f;
        // The pattern "#.###" drops trailing zeros: 12345 gives "12.345" and 12000 gives "12".
        DecimalFormat decimalFormat = new DecimalFormat("#.###");
        return decimalFormat.format(f);
    }

    public static String convertWeight(long weight) {
        float f = (float) weight / 1000f;
        DecimalFormat decimalFormat = new DecimalFormat("#.###");
        return decimalFormat.format(f);
    }

    public static String convertLength(int length) {
        float f = length / (float) 100;
        return mDecimalFormat.format(f);
    }



    /** * 分转换成元 */
    public static String convertMoney(long moneyInCent) {
        // valueOf with scale 2 places the decimal point exactly, with no float step: 12345 gives
        // 123.45, and -5 gives "-0.05".
        BigDecimal moneyInY = BigDecimal.valueOf(moneyInCent, 2);
        return mDecimalFormat.format(moneyInY);
    }

    /** * 分转换成元，并包含成一个Double对象 */
    public static Double convertMoneyDouble(int moneyInCent) {
        // Plain double division, so 150 gives 1.5, autoboxed into the Double.
        return moneyInCent / 100.0;
    }

    /** * 分转换成元 */
    public static String convertMoneyRounding(Number moneyInCent) {
        // The division happens in float before RoundingUtils.Rounding is applied at 2 places and
        // the shared formatter prints the result.
        Float moneyInY = moneyInCent.floatValue() / 100f;
        return mDecimalFormat.format(RoundingUtils.Rounding(moneyInY,2));
    }

    public static String convertWeightWithUnit(int weight) {
        return convertWeight(weight) + "\u5428";
    }

    public static String convertLengthWithUnit(int length) {
        return convertLength(length) + "\u7c73";
    }

    public static String convertMoneyWithUnit(int moneyInCent) {
        return convertMoney(moneyInCent) + "\u5143";
    }

    /**
     * 根据输入的数字获取乘以一百后的数字（金额相关）
     */
    public static Number formatAmountByString(String transactionAmount) {
        return formatNumberByString(transactionAmount, 100);
    }

    /**
     * Returns an Integer when the scaled value is positive and a Float zero otherwise. intValue
     * truncates the fraction, so "12.345" with 100 gives 1234.500 and then 1234. Beyond int range
     * only the low 32 bits are kept, and a zero or negative result falls back to 0.
     */
    public static Number formatNumberByString(String text, int multiplicand) {
        Float number = 0F;
        if (RegexUtils.isValidPositiveFloatingPoint(text)) {
            BigDecimal bd1 = new BigDecimal(text);
            int result = bd1.multiply(BigDecimal.valueOf(multiplicand)).intValue();
            if (result > 0) {
                return result;
            }
        }
        return number;
    }

    public static Number formatNumberByStringLong(String text, int multiplicand) {
        Float number = 0F;
        if (RegexUtils.isValidPositiveFloatingPoint(text)) {
            BigDecimal bd1 = new BigDecimal(text);
            // Same as formatNumberByString, but longValue lets larger amounts fit before
            // truncation.
            long result = bd1.multiply(BigDecimal.valueOf(multiplicand)).longValue();
            if (result > 0) {
                return result;
            }
        }
        return number;
    }

    public static String subtract(String minuend, String subtrahend) {
        BigDecimal bigOrigPriceItem;
        try {
            // Blank text becomes "0", and a parse failure is caught and replaced by zero.
            bigOrigPriceItem = new BigDecimal(StringUtils.isBlank(minuend) ? "0" : minuend);
        } catch (Exception e) {
            e.printStackTrace();
            bigOrigPriceItem = new BigDecimal(0);
        }
        BigDecimal bigOrigPrice;
        try {
            bigOrigPrice = new BigDecimal(StringUtils.isBlank(subtrahend) ? "0" : subtrahend);
        } catch (Exception e) {
            e.printStackTrace();
            bigOrigPrice = new BigDecimal(0);
        }
        // Concatenation uses BigDecimal.toString with the larger scale, so "10.5" minus "3.25"
        // gives "7.25".
        return bigOrigPriceItem.subtract(bigOrigPrice) + "";
    }

    public static double subtractDouble(String minuend, String subtrahend) {
        BigDecimal bigOrigPriceItem;
        try {
            bigOrigPriceItem = new BigDecimal(StringUtils.isBlank(minuend) ? "0" : minuend);
        } catch (Exception e) {
            e.printStackTrace();
            bigOrigPriceItem = new BigDecimal(0);
        }
        BigDecimal bigOrigPrice;
        try {
            bigOrigPrice = new BigDecimal(StringUtils.isBlank(subtrahend) ? "0" : subtrahend);
        } catch (Exception e) {
            e.printStackTrace();
            bigOrigPrice = new BigDecimal(0);
        }
        BigDecimal bigDecimal = bigOrigPriceItem.subtract(bigOrigPrice);
        // Returns the absolute difference, so "3" minus "10" gives 7.0.
        return Math.abs(bigDecimal.doubleValue());
    }

    public static String checkWeight(String weight) {
        return StringUtils.isBlank(weight) ? "0" : weight;
    }

    public static double dividendDouble(long dividend, int divisor){
        BigDecimal bigDecimal1 = new BigDecimal(dividend);
        BigDecimal bigDecimal2 = new BigDecimal(divisor);
        // Rounds to two decimals with HALF_UP, so 2 over 3 gives 0.67. A zero divisor makes
        // BigDecimal throw ArithmeticException.
        return bigDecimal1.divide(bigDecimal2, 2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Number formatNumberByString2(String text, int multiplicand) {
        Float number = 0F;
        if (RegexUtils.isValidPositiveFloatingPoint(text)) {
            BigDecimal bd1 = new BigDecimal(text);
            // Keeps the fraction: "1.234" with 100 gives 123.4.
            double result = bd1.multiply(BigDecimal.valueOf(multiplicand)).doubleValue();
            if (result > 0) {
                return result;
            }
        }
        return number;
    }
}
