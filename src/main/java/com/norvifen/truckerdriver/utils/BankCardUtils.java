/*
 * Validates bank card numbers by their Luhn check digit and formats card data for display by
 * masking the number and the holder's name.
 */
package com.norvifen.truckerdriver.utils;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKBankCard;

public class BankCardUtils {

    public BankCardUtils() {
    }

    /**
     * Passes only when the final character equals the check digit computed from the characters
     * before it; any input rejected with 'N' yields false.
     */
    public static boolean checkBankCard(String cardId) {
        char bit = getBankCardCheckCode(cardId);
        return bit == 'N' ? false : cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * Luhn check digit computed over all but the last digit; 'N' if the input is not usable.
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // The length test counts the full number, so 16 characters leave a 15-digit body once the
        // last character is dropped.
        if (nonCheckCodeCardId.length() < 16) {
            return 'N';
        } else {
            nonCheckCodeCardId = nonCheckCodeCardId.substring(0, nonCheckCodeCardId.length() - 1);
            // The digit match runs on the untrimmed body, so spaces or any other non-digit give
            // 'N'.
            if (nonCheckCodeCardId != null && nonCheckCodeCardId.trim().length() != 0 && nonCheckCodeCardId.matches("\\d+")) {
                char[] chs = nonCheckCodeCardId.trim().toCharArray();
                int luhmSum = 0;
                int i = chs.length - 1;

                // Walks from the rightmost body digit; j counts positions from it, so that digit
                // and every second one leftward are doubled, and a doubled value above 9 has its
                // digits summed (7 gives 14, then 1 + 4 = 5). Subtracting 48 turns a digit
                // character into its value.
                for (int j = 0; i >= 0; ++j) {
                    int k = chs[i] - 48;
                    if (j % 2 == 0) {
                        k *= 2;
                        k = k / 10 + k % 10;
                    }

                    luhmSum += k;
                    --i;
                }

                // The check digit brings the total up to a multiple of 10: a sum of 67 gives 10 -
                // 7 = 3, a sum of 70 gives '0'.
                return luhmSum % 10 != 0 ? (char) (10 - luhmSum % 10 + 48) : '0';
            } else {
                return 'N';
            }
        }
    }

    /**
     * Always shows four masked groups, then the last four digits, or the whole number when it has
     * four or fewer.
     */
    public static String hintBankCardNum(TKBankCard tkBankCard) {
        String result;
        String cardNumStr = tkBankCard.getCardNumber();
        if (cardNumStr.length() > 4) {
            result = "**** **** **** **** " + cardNumStr.substring(cardNumStr.length() - 4);
        } else {
            result = "**** **** **** **** " + cardNumStr;
        }

        return result;
    }

    public static String getBankCardLastNum(TKBankCard tkBankCard) {
        String cardNumStr = tkBankCard.getCardNumber();
        if (cardNumStr.length() > 4) {
            cardNumStr = cardNumStr.substring(cardNumStr.length() - 4);
        }

        return cardNumStr;
    }

    /**
     * Replaces the first character with '*': "AB" becomes "*B", while a one-character name gets
     * '*' prefixed and stays visible, so "A" becomes "*A".
     */
    public static String getEncryptionName(TKBankCard mTKBankCard) {
        String userName = mTKBankCard.getUserName();
        if (userName.length() > 1) {
            userName = "*" + userName.substring(1, userName.length());
        } else {
            userName = "*" + userName;
        }

        return userName;
    }

    public static boolean isValidUserName(String userName) {
        return RegexUtils.isValidName(userName);
    }

    public static int getBankLogo(TKBankCard mTKBankCard) {
        return R.drawable.ic_bank_default;
    }
}
