package com.norvifen.truckerdriver.utils;

/**
 * The names of China's nationalities, to strip them from place names ("延边朝鲜族自治州" gives
 * "延边自治州").
 */
public final class NationUtils {

    /** Longest first, so that no name is cut by a shorter one inside it. */
    private static final String[] NATIONS = {
            "柯尔克孜族", "乌孜别克族", "维吾尔族", "哈萨克族", "达斡尔族", "塔吉克族", "俄罗斯族",
            "鄂温克族", "塔塔尔族", "鄂伦春族", "蒙古族", "布依族", "朝鲜族", "土家族", "哈尼族",
            "傈僳族", "高山族", "拉祜族", "东乡族", "纳西族", "景颇族", "仫佬族", "布朗族", "撒拉族",
            "毛南族", "仡佬族", "锡伯族", "阿昌族", "普米族", "德昂族", "保安族", "裕固族", "独龙族",
            "赫哲族", "门巴族", "珞巴族", "基诺族", "汉族", "回族", "藏族", "苗族", "彝族", "壮族",
            "满族", "侗族", "瑶族", "白族", "傣族", "黎族", "佤族", "畲族", "水族", "土族", "羌族",
            "怒族", "京族"};

    private NationUtils() {
    }

    /** address with every nationality name removed; null gives "". */
    public static String strip(String address) {
        if (address == null) {
            return "";
        }
        for (String nation : NATIONS) {
            address = address.replace(nation, "");
        }
        return address;
    }
}
