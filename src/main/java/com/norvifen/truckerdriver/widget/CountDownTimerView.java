/*
 * Countdown display made of day, hour, minute and second value and unit-label pairs.
 * countDownTimer splits a millisecond span into the four parts and writes each as a two-digit
 * number. setVisibility(Type) hides the pairs that a given display style leaves out. The child
 * layout is inflated separately and added as this view's child.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

/**
 * 自定义控件----时间控件
 */
public class CountDownTimerView extends LinearLayout {

    /**
     * Each unit has a value view and a unit-label view, and viewGone hides them as a pair.
     */
    private TextView mDay_value;
    private TextView mDay;
    private TextView mHour_value;
    private TextView mHour;
    private TextView mMinute_value;
    private TextView mMinute;
    private TextView mSecond_value;
    private TextView mSecond;

    /**
     * Names the units that stay visible; setVisibility maps each constant to the pairs it hides.
     */
    public enum Type {
        DAY_HOUR_MINUTE_SENCOND,//有4项
        DAY_HOUR_MINUTE,
        HOUR_MINUTE,
        HOUR_MINUTE_SENCOND,
        MINUTE_SENCOND,
        SENCOND
    }

    public CountDownTimerView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Inflated without a root and then added, so the layout's own root sits nested inside this
     * LinearLayout.
     */
    public void initView(Context context) {
        View view = View.inflate(context, R.layout.countdowntimer, null);
        mDay_value = (TextView) view.findViewById(R.id.count_down_timer_day_value);
        mDay = (TextView) view.findViewById(R.id.count_down_timer_day);
        mHour_value = (TextView) view.findViewById(R.id.count_down_timer_hour_value);
        mHour = (TextView) view.findViewById(R.id.count_down_timer_hour);
        mMinute_value = (TextView) view.findViewById(R.id.count_down_timer_minute_value);
        mMinute = (TextView) view.findViewById(R.id.count_down_timer_minute);
        mSecond_value = (TextView) view.findViewById(R.id.count_down_timer_second_value);
        mSecond = (TextView) view.findViewById(R.id.count_down_timer_second);

        addView(view);
    }

    /**
     * 设置view显示样式
     *
     * @param type
     */
    public void setVisibility(Type type) {
        // Only ever hides pairs: no case makes them visible again, so switching later to a style
        // with more units leaves the pairs hidden earlier still gone. DAY_HOUR_MINUTE_SENCOND
        // hides nothing, and a null type throws NullPointerException at the switch.
        switch (type) {
        case DAY_HOUR_MINUTE:
            viewGone(mSecond_value, mSecond, GONE);
            break;
        case HOUR_MINUTE_SENCOND:
            viewGone(mDay_value, mDay, GONE);
            break;
        case HOUR_MINUTE:
            viewGone(mDay_value, mDay, GONE);
            viewGone(mSecond_value, mSecond, GONE);// 2
            break;
        case MINUTE_SENCOND:
            viewGone(mDay_value, mDay, GONE);// 1
            viewGone(mHour_value, mHour, GONE);// 2
            break;
        case SENCOND:
            viewGone(mDay_value, mDay, GONE);// 1
            viewGone(mHour_value, mHour, GONE);// 2
            viewGone(mMinute_value, mMinute, GONE);// 3

            break;
		case DAY_HOUR_MINUTE_SENCOND:
		default:
			break;
        }
    }

    private void viewGone(View value, View name, int status) {
        name.setVisibility(status);
        value.setVisibility(status);
    }

    /**
     * 参数全部为String类型
     *
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public void setText(String day, String hour, String minute, String second) {
        mDay_value.setText(day);
        mHour_value.setText(hour);
        mMinute_value.setText(minute);
        mSecond_value.setText(second);
    }

    /**
     * 参数全部为long类型
     *
     * @param day
     * @param hour
     * @param minute
     * @param second
     */
    public void setText(long day, long hour, long minute, long second) {
        // %02d pads to at least two digits, e.g. 5 becomes "05"; values of 100 or more keep all
        // their digits.
        mDay_value.setText(String.format("%02d", day));
        mHour_value.setText(String.format("%02d", hour));
        mMinute_value.setText(String.format("%02d", minute));
        mSecond_value.setText(String.format("%02d", second));
    }

    /**
     * 倒数计时器
     * @param endTime 结束时间，以毫秒为单位
     * @param startTime 开始时间，以毫秒为单位
     */
    public void countDownTimer(long endTime, long startTime) {
        // The integer division drops any partial second. Example: a span of 90061000 ms is 90061
        // s, which gives 1 day (86400 s), then 3661 s left for 1 hour, 61 s for 1 minute and 1
        // second, shown as 01 01 01 01. Days are not capped.
        long total = endTime - startTime;
        total /= 1000;
        long day = total / (24 * 60 * 60);
        long hour = total % (24 * 60 * 60) / (60 * 60);
        long minute = total % (60 * 60) / 60;
        long second = total % 60;
        setText(day, hour, minute, second);
    }

}
