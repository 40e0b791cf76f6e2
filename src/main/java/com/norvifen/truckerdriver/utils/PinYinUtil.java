package com.norvifen.truckerdriver.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese names, for sorting and the letter index of contact lists.
 */
public final class PinYinUtil {

    private PinYinUtil() {
    }

    /**
     * Upper-case pinyin without tones; other characters are kept as they are, upper-cased.
     * "张三a" gives "ZHANGSANA". Null gives "".
     */
    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                // the format above is a valid combination
            }
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c).toUpperCase());
        }
        return sb.toString();
    }

    /** The index letter of a name: the first letter of its pinyin, A to Z, else "#". */
    public static String getPinYinFirstChar(String text) {
        String pinyin = getPinYin(text);
        if (pinyin.length() > 0) {
            char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
