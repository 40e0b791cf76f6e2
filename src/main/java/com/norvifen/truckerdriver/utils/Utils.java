/*
 * Stateless helpers for screens: dp/px conversion, relative and absolute date labels, weight and
 * length text, showing, hiding and detecting the soft keyboard, Base64 text, amounts written in
 * Chinese uppercase money form, decimal formatting and joining a list with spaces. The only shared
 * state is one static yyyy-MM-dd formatter used by the date methods. The methods do not depend on
 * each other or on call order, except that the money conversion reads the numeral and unit tables
 * declared at the top.
 */
package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * One formatter instance serves every method here that formats a plain date, including future
     * dates in the relative-time methods.
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 金额的精度，默认值为2
     */
    private static final int MONEY_PRECISION = 2;

    /**
     * 人民币大写金额的形式
     */
    private static final String CN_ZEOR_FULL = "零元整";

    /**
     * 人民币大写金额的形式
     */
    private static final String CN_FULL = "整";
    /**
     * 人民币大写金额的形式
     */
    private static final String CN_NEGATIVE = "负";

    /**
     * 人民币大写数值的形式
     */
    private static final String[] CN_UPPER_NUMBER = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    /**
     * 人民币大写单位的形式
     */
    private static final String[] CN_UPPER_MONETRAY_UNIT = {"分", "角", "元", "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟", "兆", "拾", "佰", "仟"};

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: density 2.75
     * and 10dp gives 27.5 + 0.5 = 28. A null context yields -1, which callers must not use as a
     * size.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return -1;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        if (context == null) {
            return -1;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 100px at density 2.75 is 36.36 + 0.5, truncated to
        // 36.
        return (int) (pxValue / density + 0.5f);
    }

    public static String formatDateWithCurrent(long difference) {

        long currentTime = System.currentTimeMillis();
        // The argument is an epoch-millisecond timestamp despite its name. Any future timestamp is
        // shown as just now.
        if (difference > currentTime) {
            return "刚刚";
        }

        long time = (currentTime - difference) / 1000;

        // Only the largest nonzero unit is shown. For example, 3 days and 5 hours ago is 277200
        // seconds, giving day = 3 and "3天前". Seven days or more collapse to one label, and an age
        // under one second returns "".
        long day = time / (24 * 3600);
        long hour = time % (24 * 3600) / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;
        String timeString = "";
        if (day > 0) {
            if (day >= 7) {
                timeString += "一周前";
            } else {
                timeString += day + "天前";
            }
        } else if (hour > 0) {
            timeString += hour + "小时前";
        } else if (minute > 0) {
            timeString += minute + "分钟前";
        } else if (second > 0) {
            timeString += second + "秒前";
        }
        return timeString;
    }

    public static String formatDateWithCurrent(Date time) {
        String timeString = "";
        // Any exception, such as a null time, is swallowed and the method returns whatever was
        // built so far, which is "" here.
        try {
            Date now = new Date();

            if (time.after(now)) {
                return sSimpleDateFormat.format(time);
            }

            Long difValue = now.getTime() - time.getTime();
            difValue /= 1000;
            Dlog.i("tk", "" + difValue);
            // Years are 365 days and months are 30 days. For example, 45 days ago is 3888000
            // seconds, so year = 0 and month = 1, giving "1月前". Under a minute gives the just-now
            // label.
            Long year = difValue / (365 * 24 * 60 * 60); // 一年365天
            if (year > 0) {
                timeString += year + "年前";
            } else {
                Long month = difValue / (30 * 24 * 60 * 60); // 一个月算按30来算
                if (month > 0) {
                    timeString += month + "月前";
                } else {
                    Long day = difValue / (24 * 60 * 60); // 一天
                    if (day > 0) {
                        timeString += day + "天前";
                    } else {
                        Long hour = difValue / (60 * 60);
                        if (hour > 0) {
                            timeString += hour + "小时前";
                        } else {
                            Long min = difValue / (60);
                            if (min > 0) {
                                timeString += min + "分钟前";
                            } else {
                                timeString += "刚刚";
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    public static String formatTimeWithCurrent(Date time) {
        String timeString = "";

        try {
            Date now = new Date();

            if (time.after(now)) {
                return sSimpleDateFormat.format(time);
            }

            Long difValue = now.getTime() - time.getTime();
            difValue /= 1000;
            Dlog.i("tk", "" + difValue);
            Long year = difValue / (365 * 24 * 60 * 60); // 一年365天
            if (year > 0) {
                timeString += year + "年前";
            } else {
                Long month = difValue / (30 * 24 * 60 * 60); // 一个月算按30来算
                if (month > 0) {
                    timeString += month + "月前";
                } else {
                    Long day = difValue / (24 * 60 * 60); // 一天
                    if (day > 0) {
                        timeString += day + "天前";
                    } else {
                        // 不足19小时显示为最新
                        if (difValue / (19 * 60 * 60) > 0) {
                            timeString += difValue / (60 * 60) + "小时前";
                        } else {
                            timeString += "最新";
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return timeString;
    }

    private String getCurrentTime() {
        String timeString = "";
        timeString = sSimpleDateFormat.format(new Date());
        return timeString;
    }

    public static String parseTime(Date time) {
        if (time == null) return "";
        // A null date gives "" instead of throwing.
        return sSimpleDateFormat.format(time);
    }

    /**
     * 将kg为单位的重量转换成吨，最多保留3位小数
     *
     * @param kg
     * @return
     */
    public static String formatKgToTon(int kg) {
        // DecimalFormat "#.###" drops trailing zeros: 1500 gives "1.5吨" and 1000 gives "1吨".
        // Anything below 1000, including negative values, gives the under-one-ton text.
        if (kg < 1000) {
            return "不到1吨";
        }

        DecimalFormat df = new DecimalFormat("#.###");
        float ton = kg / 1000f;
        return df.format(ton) + "吨";
    }

    /**
     * 将kg为单位的重量转换成吨，保留3位小数
     *
     * @param kg
     * @return
     */
    public static String formatTon(int kg) {
        // There is no lower bound here, and the value always has three decimals: 250 gives
        // "0.250吨".
        float ton = kg / 1000f;
        return getThreeDecimals(ton) + "吨";
    }

    /**
     * 将cm为单位的长度转换成米，最多保留2位小数
     *
     * @param cm
     * @return
     */
    public static String formatCmToM(int cm) {
        if (cm < 100) {
            return "不到1米";
        }

        // 250 cm gives "2.5米". Below 100 cm, the under-one-meter text is returned.
        DecimalFormat df = new DecimalFormat("#.##");
        float m = cm / 100f;
        return df.format(m) + "米";
    }

    /**
     * 隐藏掉软键盘.
     *
     * @param activity
     */
    public static void hideSoftwaredisk(Activity activity) {
        // The whole mode value is compared, so the keyboard is hidden only when the mode equals
        // the visible state exactly, with no adjust flag combined into it.
        int softInputMode = activity.getWindow().getAttributes().softInputMode;

        // 只允许当软键盘的模式为显示状态的情况下,才让软键盘隐藏掉
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Hiding needs the window token of the focused view, so with no focused view nothing
        // happens.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     *
     * @param activity
     * @return true 显示，false 没显示
     */
    public static boolean isSoftShowing(Activity activity) {
        //获取当屏幕内容的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard is taken as showing when the visible bottom, plus any navigation bar
        // height, is under two thirds of the decor height. For example, a decor of 1920 gives
        // 1280, so a visible bottom of 1000 plus a 0 bar counts as showing.
        return screenHeight * 2 / 3 > rect.bottom + getSoftButtonsBarHeight(activity);
    }

    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Real metrics include the system bar area that the plain metrics leave out, so the
        // difference is that bar's height, or 0 when there is none.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    /**
     * 设置软键盘显示.
     *
     * @param activity
     * @param currentEditText 当前获取焦点的输入框.
     */
    public static void showSoftwardisk(Activity activity, EditText currentEditText) {
        final InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard even when the view did not request it, and the input
        // manager is not null-checked.
        inputManager.showSoftInput(currentEditText, InputMethodManager.SHOW_FORCED);
    }

    public static String getBase64encode(String str){
        // Encodes with the platform default charset, which is UTF-8 on Android. NO_WRAP keeps the
        // output on one line with no line breaks.
        return Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);

    }
    public static String getBase64decode(String str){
        try{
            // UTF-8 is required on every Java platform, so the empty-string fallback is not
            // expected to run.
            return new String(Base64.decode(str.getBytes(), Base64.NO_WRAP),"UTF-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            return "";
        }

    }
    /** 
    * 把BigDecimal转换成金额大写形式，小数位数不超过２位
    * <li>如果，小数位超过2位，采用四舍五入的处理，并转换成大写
    * <li>如果，传入负数，则先转换成正数，最后结果需要拼接上'负'字
    * <li>如果，传入null，则返回空字符串
    * @param numberOfMoney 数值
    * @return 金额的大写形式 
    */ 
    public static String number2CNMontrayUnit(BigDecimal numberOfMoney) { 
        StringBuffer sb = new StringBuffer();  
        if (numberOfMoney == null) {
            return "";
        }
        // -1, 0, or 1 as the value of this BigDecimal is negative, zero, or positive.  
        int signum = numberOfMoney.signum();
        // 零元整的情况  
        if (signum == 0) { 
            return CN_ZEOR_FULL; 
        }  
        //这里会进行金额的四舍五入  
        long number = numberOfMoney.movePointRight(MONEY_PRECISION)  
                .setScale(0, 4) 
                .abs() 
                .longValue();  
        // 得到小数点后两位值  
        long scale = number % 100;  
        // Here number is the absolute amount in cents, rounded with mode 4 (BigDecimal's
        // ROUND_HALF_UP): 1002.505 becomes 100251, with scale 51. numIndex indexes the unit table
        // (0 分, 1 角, 2 元, 3 拾, 6 万, 10 亿, 14 兆). getZero suppresses repeated zero numerals, and
        // zeroSize counts consecutive zero digits. The table has 18 units, so the cent value must
        // have at most 18 digits.
        int numUnit = 0;  
        int numIndex = 0; 
        boolean getZero = false;  
        // 判断最后两位数，一共有四中情况：00 = 0, 01 = 1, 10, 11  
        if (!(scale > 0)) {  
            // A ".00" amount skips both decimal digits and starts at 元. For example, 100.00
            // becomes number 100, printed as "壹佰元" plus the trailing 整.
            numIndex = 2;  
            number = number / 100; 
            getZero = true; 
        }  
        if ((scale > 0) && (!(scale % 10 > 0))) {  
            // A nonzero 角 digit with a zero 分 digit starts at 角. For example, 1002.50 becomes
            // 10025, which yields "壹仟零贰元伍角".
            numIndex = 1;  
            number = number / 10; 
            getZero = true;  
        } 
        int zeroSize = 0;  
        // Digits are read from least to most significant, and each digit and its unit are inserted
        // at the front of the buffer. An amount like 1.05 gives 伍分, then a zero after a nonzero
        // digit adds 零, then 壹元, producing "壹元零伍分".
        while (true) { 
            if (number <= 0) {  
                break;  
            }  
            // 每次获取到最后一个数  
            numUnit = (int) (number % 10);  
            if (numUnit > 0) {  
                // When a whole group is zero below this digit, the group's own unit was skipped
                // earlier and is inserted here. For example, 10,000,000.00 has zeros at indexes 6
                // to 8, so index 9 produces "壹仟万元整".
                if ((numIndex == 9) && (zeroSize >= 3)) { 
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[6]); 
                } 
                if ((numIndex == 13) && (zeroSize >= 3)) { 
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[10]);  
                } 
                sb.insert(0, CN_UPPER_MONETRAY_UNIT[numIndex]);  
                sb.insert(0, CN_UPPER_NUMBER[numUnit]); 
                getZero = false;  
                zeroSize = 0; 
            } else {  
                // A zero digit prints 零 only right after a nonzero lower digit. The group units at
                // indexes 2, 6, 10 and 14 are still inserted on a zero digit when number % 1000 >
                // 0, meaning a higher digit of that group is nonzero.
                ++zeroSize;
                if (!(getZero)) {  
                    sb.insert(0, CN_UPPER_NUMBER[numUnit]);
                } 
                if (numIndex == 2) {  
                    if (number > 0) {  
                        sb.insert(0, CN_UPPER_MONETRAY_UNIT[numIndex]); 
                    } 
                } else if (((numIndex - 2) % 4 == 0) 
                        && (number % 1000 > 0)) {  
                    sb.insert(0, CN_UPPER_MONETRAY_UNIT[numIndex]);  
                }  
                getZero = true;  
            }  
            // 让number每次都去掉最后一个数  
            number = number / 10;  
            ++numIndex;  
        }  
        // 如果signum == -1，则说明输入的数字为负数，就在最前面追加特殊字符：负  
        if (signum == -1) { 
            sb.insert(0, CN_NEGATIVE);
        }  
        // 输入的数字小数点后两位为"00"的情况，则要在最后追加特殊字符：整 
        if (!(scale > 0)) {  
            // Only amounts whose cents are 00 end with 整. A zero amount returned earlier with its
            // own full text.
            sb.append(CN_FULL); 
        }
        // Collapses any doubled zero numeral left by the insertions into a single one.
        return sb.toString().replace("零零", "零"); 
    }

    /**
     * float类型数据保留2位小数
     * @param price
     * @return 保留2位小数
     */
    public static String getTwoDecimals(Float price){
        // Rounds to two places by format, for example 2.5f gives "2.50". A null argument formats
        // as the text "null".
        return String.format("%.2f",price);
    }
    public static String getTwoDecimals(Double price){
        String string = String.valueOf(price);
        // Very large or very small doubles print in exponent form, so they are rewritten as plain
        // decimals first. For example, 1.0E10 becomes "10000000000", which has no dot and goes
        // through the format branch to "10000000000.00".
        if (string.contains("E")) {
            string = BigDecimal.valueOf(price).toPlainString();
        }
        String tempString = "";
        // The fraction is cut, not rounded, and not padded: 3.14159 gives "3.14" and 2.5 gives
        // "2.5".
        if(string.contains(".")){
            int end = string.indexOf(".");
            tempString = string.substring(0,end);
            String string1 = string.substring(end+1,string.length());
            tempString += "." + (string1.length() > 2 ? string1.substring(0,2):string1);
        } else {
            tempString =  String.format("%.2f",price);
        }
        return tempString;
    }
    /**
     * float类型数据保留3位小数
     * @param price
     * @return 保留3位小数
     */
    public static String getThreeDecimals(Float price){
        // Rounds to three places: 1.5f gives "1.500".
        return String.format("%.3f",price);
    }

    /**
     * list 转成String
     * @param list
     * @return
     */
    public static String list2String(List<String> list){
        StringBuilder builder = new StringBuilder();
        // Items are joined with single spaces and no trailing space. An empty list gives "", and a
        // null list throws.
        for (int i = 0;i < list.size(); i++){
            if (i==(list.size() -1)){
                builder.append(list.get(i));
            }else {
                builder.append(list.get(i));
                builder.append(" ");
            }
        }

        return builder.toString();
    }
}
