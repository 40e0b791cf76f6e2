/*
 * Small replacement for the jzxiang TimePickerDialog library (com.jzxiang.pickerview), which no
 * registry serves: a bottom dialog with one NumberPicker per column of its Type, kept between the
 * minimum and maximum times, that reports the picked time to its OnDateSetListener.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.adapters.AbstractWheelTextAdapter;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * mCurrent is the single Calendar that every wheel edits and that the sure button reports.
 * onCreateView builds the bar and the wheels, then refresh recomputes each column's range from
 * mCurrent, mMin and mMax after every change. Settings come only from a Builder attached by
 * build(), so an instance made any other way shows nothing.
 */
public class TimePickerDialog extends DialogFragment {
    /**
     * Calendar field for each column in display order; YEAR_MONTH uses only the first two, so
     * index i of mPickers and mRangeStart always maps to FIELDS[i].
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    /**
     * Set only by Builder.build; it stays null when the framework recreates the fragment through
     * the empty constructor.
     */
    private Builder mBuilder;
    /**
     * The time being picked, kept inside [mMin, mMax] by the clamp in onCreateView and by refresh.
     */
    private final Calendar mCurrent = Calendar.getInstance();
    /**
     * Lower and upper bounds copied from the builder when the view is created; mMax is never
     * earlier than mMin.
     */
    private final Calendar mMin = Calendar.getInstance();
    private final Calendar mMax = Calendar.getInstance();
    /**
     * Created in onCreateView; refresh iterates over it, so refresh may run only after the pickers
     * exist.
     */
    private NumberPicker[] mPickers;
    /** The value of each column's first row. */
    private final int[] mRangeStart = new int[FIELDS.length];

    /**
     * The framework needs this no-argument constructor to recreate the fragment; such an instance
     * has no builder.
     */
    public TimePickerDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mBuilder == null) {
            // Rebuilt by the system without its settings: nothing to show.
            dismissAllowingStateLoss();
            return null;
        }
        Context context = requireContext();
        // Converts 12 dp to pixels for the padding of the bar texts and the wheel row; for
        // example, density 2.0 gives 24 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, mBuilder.mCancelString, mBuilder.mWheelItemTextNormalColor, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(context, mBuilder.mTitleString, mBuilder.mWheelItemTextNormalColor, pad);
        title.setGravity(Gravity.CENTER);
        TextView sure = barText(context, mBuilder.mSureString, mBuilder.mThemeColor, pad);
        // Reports mCurrent, already clamped into range by refresh, and then dismisses; with no
        // listener set it only dismisses.
        sure.setOnClickListener(v -> {
            if (mBuilder.mCallBack != null) {
                mBuilder.mCallBack.onDateSet(this, mCurrent.getTimeInMillis());
            }
            dismiss();
        });
        bar.addView(cancel);
        // Zero width with weight 1 lets the title fill all the space between cancel and sure.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(mBuilder.mThemeColor);
        // A divider 2 pixels high in the theme colour.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setPadding(pad, 0, pad, 0);
        // Type.ALL shows five columns; any other type shows two, year and month.
        mPickers = new NumberPicker[mBuilder.mType == Type.ALL ? 5 : 2];
        for (int i = 0; i < mPickers.length; i++) {
            final int index = i;
            NumberPicker picker = new NumberPicker(context);
            // Keeps the picker's inner text field from taking focus, so values are chosen by
            // scrolling rather than typing.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // setTextColor and setTextSize exist on NumberPicker only from API 29, so older
            // devices keep the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextColor(mBuilder.mWheelItemTextSelectorColor);
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        mBuilder.mWheelItemTextSize, context.getResources().getDisplayMetrics()));
            }
            picker.setOnValueChangedListener((p, oldVal, newVal) -> {
                // The picker value is a row index, so the column's first-row value is added; for
                // example, row 3 of a year column starting at 2015 sets 2018. refresh then runs
                // because later columns' ranges can depend on this field.
                setField(FIELDS[index], mRangeStart[index] + newVal);
                refresh();
            });
            mPickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        // Bounds and start time must be set before refresh. A maximum earlier than the minimum is
        // raised to the minimum, and a start time outside the range opens at the nearer bound.
        mMin.setTimeInMillis(mBuilder.mMinMillseconds);
        mMax.setTimeInMillis(Math.max(mBuilder.mMinMillseconds, mBuilder.mMaxMillseconds));
        mCurrent.setTimeInMillis(Math.max(mMin.getTimeInMillis(),
                Math.min(mMax.getTimeInMillis(), mBuilder.mCurrentMillseconds)));
        refresh();
        return root;
    }

    private TextView barText(Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Sets one field, keeping the day inside the new month (31 Jan to February gives 28/29 Feb). */
    private void setField(int field, int value) {
        int day = mCurrent.get(Calendar.DAY_OF_MONTH);
        // Moving to day 1 first stops a lenient Calendar from rolling into the next month when the
        // new month is shorter than the old day.
        mCurrent.set(Calendar.DAY_OF_MONTH, 1);
        mCurrent.set(field, value);
        // When the field set is the day itself, the new value stands unchanged.
        if (field != Calendar.DAY_OF_MONTH) {
            mCurrent.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrent.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
    }

    /**
     * Gives each column its range: a field is bounded by the minimum (maximum) time only while
     * all larger fields equal the minimum's (maximum's); the value is moved into its range.
     */
    private void refresh() {
        boolean atMin = true;
        boolean atMax = true;
        // Unit suffix for each column, in FIELDS order; each is empty unless set on the builder.
        String[] units = {mBuilder.mYearText, mBuilder.mMonthText, mBuilder.mDayText, mBuilder.mHourText, mBuilder.mMinuteText};
        for (int i = 0; i < mPickers.length; i++) {
            int field = FIELDS[i];
            // An unbounded column uses the actual range for mCurrent's date, so the day column
            // ends at 28, 29, 30 or 31 depending on the month.
            int lo = atMin ? mMin.get(field) : mCurrent.getActualMinimum(field);
            int hi = atMax ? mMax.get(field) : mCurrent.getActualMaximum(field);
            int value = Math.max(lo, Math.min(hi, mCurrent.get(field)));
            // An out-of-range value is moved to the nearer end and written back before later
            // columns are computed, because it can change their actual range.
            if (value != mCurrent.get(field)) setField(field, value);
            // Saved so the value listener can turn a row index back into a field value.
            mRangeStart[i] = lo;
            AbstractWheelTextAdapter adapter = new NumberAdapter(getContext(), lo, hi,
                    field == Calendar.MONTH ? 1 : 0, units[i]);
            String[] texts = new String[adapter.getItemsCount()];
            for (int j = 0; j < texts.length; j++) {
                texts[j] = adapter.getItemText(j).toString();
            }
            NumberPicker picker = mPickers[i];
            // Clearing the old texts before the range changes keeps the picker from indexing an
            // array that may be shorter than the new range.
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(texts.length - 1);
            picker.setDisplayedValues(texts);
            // Rows run from 0 to hi-lo, so the field value is shifted down by lo.
            picker.setValue(value - lo);
            picker.setWrapSelectorWheel(mBuilder.mCyclic);
            // A later column stays bounded only while every column so far sits exactly on the
            // bound. With a minimum of 2020-05-10, the months are limited to May and later only in
            // 2020, and the days to 10 and later only in May 2020.
            atMin &= value == mMin.get(field);
            atMax &= value == mMax.get(field);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Two-digit numbers from min to max (shown plus offset), each followed by its unit. */
    private static class NumberAdapter extends AbstractWheelTextAdapter {
        private final int mMin;
        private final int mMax;
        private final int mOffset;
        private final String mUnit;

        NumberAdapter(Context context, int min, int max, int offset, String unit) {
            super(context);
            mMin = min;
            mMax = max;
            mOffset = offset;
            // A null unit becomes empty so that it does not print as "null".
            mUnit = unit == null ? "" : unit;
        }

        @Override
        public int getItemsCount() {
            // Inclusive count; for example, 2015..2035 gives 21 rows.
            return mMax - mMin + 1;
        }

        @Override
        public CharSequence getItemText(int index) {
            if (index < 0 || index >= getItemsCount()) return null;
            // %02d pads to two digits, so minute 5 shows as 05, while a year keeps all four
            // digits.
            return String.format("%02d", mMin + index + mOffset) + mUnit;
        }
    }

    public static class Builder {
        private OnDateSetListener mCallBack;
        /**
         * Default button texts; the set...StringId methods take the text itself, not a resource
         * id.
         */
        private String mCancelString = "取消";
        private String mSureString = "确定";
        private String mTitleString = "";
        private String mYearText = "";
        private String mMonthText = "";
        private String mDayText = "";
        private String mHourText = "";
        private String mMinuteText = "";
        /**
         * Wheels wrap around by default.
         */
        private boolean mCyclic = true;
        private long mMinMillseconds;
        private long mMaxMillseconds;
        /**
         * Read when the Builder is created, so by default the picker starts at that moment, not at
         * the moment the dialog opens.
         */
        private long mCurrentMillseconds = System.currentTimeMillis();
        private int mThemeColor = Color.BLUE;
        private Type mType = Type.ALL;
        private int mWheelItemTextNormalColor = Color.GRAY;
        private int mWheelItemTextSelectorColor = Color.BLACK;
        /**
         * Text size in sp, applied only on API 29 and later.
         */
        private int mWheelItemTextSize = 12;

        /**
         * The default range runs from ten years before to ten years after construction: -10 years,
         * then +20 years on the same Calendar.
         */
        public Builder() {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -10);
            mMinMillseconds = calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, 20);
            mMaxMillseconds = calendar.getTimeInMillis();
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            mCancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            mSureString = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            mTitleString = text;
            return this;
        }

        public Builder setYearText(String text) {
            mYearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            mMonthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            mDayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            mHourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            mMinuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            mCyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            mMinMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            mMaxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            mThemeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            mWheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            mWheelItemTextSelectorColor = color;
            return this;
        }

        /** Size in sp. */
        public Builder setWheelItemTextSize(int size) {
            mWheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            // The Builder is shared, not copied, so changes made to it before the view is created
            // still take effect.
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
