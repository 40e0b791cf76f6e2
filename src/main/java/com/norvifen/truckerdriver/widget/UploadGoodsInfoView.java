/*
 * A labelled one-line input row that inflates its layout into itself and holds a title, an edit
 * field, a unit label, a select marker and a tip text. The edit field starts without touch focus,
 * so taps land on the row container. When editEnable is true, a row tap makes the field focusable,
 * focuses it and toggles the soft keyboard. Text direction flips between RTL when empty and LTR
 * otherwise. Every setter returns this for chaining, and the setContent overloads all funnel into
 * the four-argument form.
 */
package com.norvifen.truckerdriver.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;

public class UploadGoodsInfoView extends RelativeLayout {

    /**
     * Saved in init; setTvTitleColor resolves color resources through it.
     */
    private Context mContext;

    private TextView mTvTitle;
    private EditText mEditText;
    private TextView mTvUnit;

    /**
     * Gate checked by the row click handler; written by both setEditTextEnable and setEditEnable.
     */
    private boolean editEnable = true;

    private TextView mTvSelectInput;

    private TextView tvExclamationTips;

    private RelativeLayout rlParent;

    public UploadGoodsInfoView(Context context) {
        super(context);
        init(context);
    }

    public UploadGoodsInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadGoodsInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so every instance gets the same child views and listeners
     * regardless of attributes.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_goods_info_upload, this);
        mTvTitle = findViewById(R.id.tv_title);
        mEditText = findViewById(R.id.tv_content);
        mTvUnit = findViewById(R.id.tv_unit);
        mTvSelectInput = findViewById(R.id.tv_select);
        tvExclamationTips = findViewById(R.id.tv_exclamation_tips);
        rlParent = findViewById(R.id.rl_parent);
        // With touch focus off, a tap on the field cannot focus it directly; focus comes only from
        // the row click handler below.
        mEditText.setFocusableInTouchMode(false);
        mEditText.clearFocus();
        mContext = context;
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When disabled the tap does nothing, so neither focus nor keyboard changes.
                if(editEnable){
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.requestFocus();
                    // Moves the cursor past existing text, e.g. "12.5" puts it at index 4; empty
                    // text is left alone.
                    if (!TextUtils.isEmpty(mEditText.getText())) {
                        mEditText.setSelection(mEditText.getText().length());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state rather than only showing it.
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mEditText.addTextChangedListener(new TextWatcherHelper(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Empty text (showing the hint) is laid out RTL, and typed text LTR.
                if (TextUtils.isEmpty(s.toString())) {
                    mEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
                } else {
                    mEditText.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
        });
    }

    /**
     * Reassigns the params so a layout is requested and the width takes effect.
     */
    public UploadGoodsInfoView setEditTextWidth(int width){
        // Reassigning the params so a layout is requested and the width takes effect.
        ViewGroup.LayoutParams layoutParams = mEditText.getLayoutParams();
        layoutParams.width = width;
        mEditText.setLayoutParams(layoutParams);
        return this;
    }

    public UploadGoodsInfoView setEditTextHeight(int height){
        // Changes the existing params object in place; no layout is requested here, so the height
        // applies on the next layout pass.
        ViewGroup.LayoutParams layoutParams = mEditText.getLayoutParams();
        layoutParams.height = height;
        return this;
    }

    public UploadGoodsInfoView setTvTitle(String txt) {
        mTvTitle.setText(txt);
        return this;
    }

    public UploadGoodsInfoView setTvExclamationTips(String txt) {
        tvExclamationTips.setText(txt);
        return this;
    }

    public UploadGoodsInfoView setTvExclamationTipsShow(boolean show){
        tvExclamationTips.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UploadGoodsInfoView setTvTitleColor(int colorId) {
        // colorId is treated as a color resource and resolved to a state list.
        ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
        mTvTitle.setTextColor(colorStateList);
        return this;
    }

    public UploadGoodsInfoView setTvUnitColor(int colorId) {
        // The value goes straight to setTextColor as a color int, not a resource id.
        mTvUnit.setTextColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setTvUnitSize(int size) {
        // TextView.setTextSize(float) reads the value in sp.
        mTvUnit.setTextSize(size);
        return this;
    }

    public UploadGoodsInfoView setEditTextColor(int colorId) {
        mEditText.setTextColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setEditTextHintColor(int colorId) {
        mEditText.setHintTextColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setEditTextHintText(String txt) {
        mEditText.setHint(txt);
        return this;
    }

    public UploadGoodsInfoView setTvDirectionColor(int colorId) {
        // Delegates to setTextColor, which colors title, field and unit alike.
        setTextColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setEditText(String txt) {
        mEditText.setText(txt);
        return this;
    }

    public UploadGoodsInfoView setEditTextLen(int len) {
        // setMaxEms caps the width in ems while the LengthFilter caps characters, e.g. len 6
        // rejects a seventh character. The new filters array replaces any earlier filters, and the
        // field is forced to one line ending in an ellipsis.
        mEditText.setMaxEms(len);
        //设置edittext的长度
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(len);
        mEditText.setFilters(filters);
        mEditText.setEllipsize(TextUtils.TruncateAt.END);
        mEditText.setLines(1);
        return this;
    }

    public UploadGoodsInfoView setEllipsizeEnd() {
        mEditText.setEllipsize(TextUtils.TruncateAt.END);
        mEditText.setLines(1);
        return this;
    }

    public UploadGoodsInfoView setContent(String title, String content) {
        // Defaults to a hidden unit and, via the next overload, editing disabled.
        setContent(title, content, false);
        return this;
    }

    public UploadGoodsInfoView setContent(String title, String content, boolean tvUnitVisible) {
        setContent(title, content, tvUnitVisible, false);
        return this;
    }

    public UploadGoodsInfoView setContent(String title, String content, boolean tvUnitVisible, boolean enable) {
        // E.g. setContent("Weight", "20") leaves the row disabled with "20" shown and no unit.
        setEditTextEnable(enable);
        setTvTitle(title);
        setEditText(content);
        setTvUnitVisibility(tvUnitVisible);
        return this;
    }

    public UploadGoodsInfoView setShowSelectInput(boolean show) {
        mTvSelectInput.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public UploadGoodsInfoView showSoftInput(Activity mActivity) {
        // Installs a listener on this whole view only when the field is already touch-focusable,
        // which after init means setEditTextEnable(true) must have been called first; otherwise
        // the call does nothing.
        if (mActivity != null && mEditText.isFocusableInTouchMode()) {
            // Replaces any click listener previously set on this view.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();

                    Utils.showSoftwardisk(mActivity, mEditText);
                }
            });
        }
        return this;
    }

    public UploadGoodsInfoView setTvUnitVisibility(boolean isVisibility) {
        mTvUnit.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public UploadGoodsInfoView setEditTextHint(CharSequence txt) {
        mEditText.setHint(txt);
        return this;
    }

    public UploadGoodsInfoView setTvContentColor(int colorId) {
        setEditTextColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setTvUnit(CharSequence txt) {
        mTvUnit.setText(txt);
        return this;
    }

    public String getEditContent() {
        // Whitespace is trimmed, e.g. " 12 " returns "12".
        return mEditText.getText().toString().trim();
    }

    public UploadGoodsInfoView setEditTextEnable(boolean editEnable) {
        // Also switches touch focus, so an enabled field can be tapped directly and the row gate
        // opens.
        this.editEnable = editEnable;
        mEditText.setFocusableInTouchMode(editEnable);
        mEditText.setEnabled(editEnable);
        return this;
    }

    public UploadGoodsInfoView setEditEnable(boolean editEnable){
        // Leaves focusableInTouchMode unchanged, so the field still receives focus only through
        // the row tap.
        this.editEnable = editEnable;
        mEditText.setEnabled(editEnable);
        return this;
    }

    public UploadGoodsInfoView setEditTextClickEnable(boolean clickEnable){
        mEditText.setClickable(clickEnable);
        return this;
    }

    public UploadGoodsInfoView setAddTextChangedListener(TextWatcher watcher){
        // Adds rather than replaces; the direction watcher from init keeps running.
        mEditText.addTextChangedListener(watcher);
        return this;
    }

    public UploadGoodsInfoView setEditTextClickListener(@Nullable View.OnClickListener listener){
        mEditText.setOnClickListener(listener);
        return this;
    }

    public UploadGoodsInfoView setInputType(int type){
        mEditText.setInputType(type);
        return this;
    }

    public UploadGoodsInfoView setTextColor(int colorId){
        // The same color int goes to field, title and unit.
        setEditTextColor(colorId);
        mTvTitle.setTextColor(colorId);
        setTvUnitColor(colorId);
        return this;
    }

    public UploadGoodsInfoView setTvTitleColor2(int colorId){
        // Resolved as a resource and applied to title and field only; the unit keeps its color.
        ColorStateList state = getResources().getColorStateList(colorId);
        mTvTitle.setTextColor(state);
        mEditText.setTextColor(state);
        return this;
    }

    public UploadGoodsInfoView setOnContentTextCompleteListener(int maxLen, ViewUtils.OnContentTextCompleteListener listener){
        // Passes -1 as the minimum length.
        setOnContentTextCompleteListener(-1, maxLen, listener);
        return this;
    }

    public UploadGoodsInfoView setOnContentTextCompleteListener(int minLen, int maxLen, ViewUtils.OnContentTextCompleteListener listener){
        // Delegates to ViewUtils on the inner edit field.
        ViewUtils.setOnContentTextCompleteListener(mEditText,
                minLen, maxLen, listener);
        return this;
    }
}
