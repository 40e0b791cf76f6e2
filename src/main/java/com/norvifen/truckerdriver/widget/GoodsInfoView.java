/*
 * Builds a labelled input row (title, text field, optional unit and select marker) from
 * R.layout.layout_goods_info and configures it through chainable setters that each return the
 * view. The field starts unfocusable in touch mode, so a tap on the field alone does not start
 * editing. A tap on the rl_parent row starts editing, but only while the editEnable flag allows
 * it. setContent, setEditTextEnable and setEditEnable write that flag; the first two also set the
 * field's touch focusability, which showSoftInput checks when it is called.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ViewUtils;

public class GoodsInfoView extends RelativeLayout {

    /**
     * Kept so that setTvTitleColor can resolve a colour resource id into a ColorStateList.
     */
    private Context mContext;

    private TextView mTvTitle;
    private EditText mEditText;
    private TextView mTvUnit;
    private RelativeLayout rlParent;
    private TextView mTvSelectInput;
    /**
     * Gates the rl_parent tap handler; true by default, so a freshly inflated row becomes editable
     * on tap until one of the enable setters clears it.
     */
    private boolean editEnable = true;

    public GoodsInfoView(Context context) {
        super(context);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_goods_info, this);
        mTvTitle = findViewById(R.id.tv_title);
        mEditText = findViewById(R.id.tv_content);
        mTvUnit = findViewById(R.id.tv_unit);
        mTvSelectInput = findViewById(R.id.tv_select);
        rlParent = findViewById(R.id.rl_parent);
        // Blocks touch focus so that editing begins only through the row's click handler below,
        // not by tapping the field directly.
        mEditText.setFocusableInTouchMode(false);
        mEditText.clearFocus();

        mContext = context;

        rlParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When editEnable is false the tap is ignored, so a read-only row never shows the
                // keyboard.
                if (editEnable) {
                    mEditText.setFocusable(true);
                    mEditText.setFocusableInTouchMode(true);
                    mEditText.requestFocus();
                    // Places the cursor after existing text, e.g. "120" puts it at index 3; this
                    // is skipped on empty text.
                    if (!TextUtils.isEmpty(mEditText.getText())) {
                        mEditText.setSelection(mEditText.getText().length());
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }



    public GoodsInfoView setEditTextWidth(int width) {
        mEditText.getLayoutParams().width = width;
        mEditText.requestLayout();
        return this;
    }

    /**
     * Changes only the stored layout height, unlike setEditTextWidth, which also calls
     * requestLayout.
     */
    public GoodsInfoView setEditTextHeight(int height) {
        mEditText.getLayoutParams().height = height;
        return this;
    }

    public GoodsInfoView setTvTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    /**
     * The argument is a colour resource id, not a packed colour value, because it is resolved
     * through getColorStateList.
     */
    public GoodsInfoView setTvTitleColor(int color) {
        ColorStateList stateList = mContext.getResources().getColorStateList(color);
        mTvTitle.setTextColor(stateList);
        return this;
    }

    public GoodsInfoView setTvUnitColor(int color) {
        mTvUnit.setTextColor(color);
        return this;
    }

    public GoodsInfoView setEditTextColor(int color) {
        mEditText.setTextColor(color);
        return this;
    }

    public GoodsInfoView setEditTextHintColor(int color) {
        mEditText.setHintTextColor(color);
        return this;
    }

    public GoodsInfoView setEditTextHint(int resId) {
        mEditText.setHint(resId);
        return this;
    }

    /**
     * Recolours the title, the field and the unit together via setTextColor.
     */
    public GoodsInfoView setTvDirectionColor(int color){
        setTextColor(color);
        return this;
    }

    public GoodsInfoView setEditText(String text) {
        mEditText.setText(text);
        return this;
    }

    /**
     * Caps entry at len characters with a LengthFilter and shows one line ending in an ellipsis;
     * setFilters replaces any filters set earlier.
     */
    public GoodsInfoView setEditTextLen(int len) {
        mEditText.setMaxEms(len);
        InputFilter[] filters = {new InputFilter.LengthFilter(len)};
        mEditText.setFilters(filters);
        mEditText.setEllipsize(TextUtils.TruncateAt.END);
        mEditText.setLines(1);
        return this;
    }

    public GoodsInfoView setEllipsizeEnd(){
        mEditText.setEllipsize(TextUtils.TruncateAt.END);
        mEditText.setLines(1);
        return this;
    }

    /**
     * Shortcut for a read-only row with no unit: editing is disabled and the unit is hidden.
     */
    public GoodsInfoView setContent(String title, String content) {
        setContent(title, content, false, false);
        return this;
    }

    public GoodsInfoView setContent(String title, String content, boolean isUnit, boolean isEdit) {
        // Applied first so the flag and focusability are settled before the content is shown.
        setEditTextEnable(isEdit);
        setTvTitle(title);
        setEditText(content);
        setTvUnitVisibility(isUnit);
        return this;
    }

    public GoodsInfoView setShowSelectInput(boolean show){
        if (show)
            mTvSelectInput.setVisibility(VISIBLE);
        else
            mTvSelectInput.setVisibility(GONE);
        return this;
    }

    /**
     * Nothing is attached if activity is null or the field is not focusable in touch mode at the
     * moment of this call. Enabling editing later does not add the listener. The listener goes on
     * the whole view and hands the activity and field to Utils.showSoftwardisk.
     */
    public GoodsInfoView showSoftInput(final Activity activity) {
        if (activity != null && mEditText.isFocusableInTouchMode()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View type) {
                    mEditText.setFocusable(true);
                    mEditText.requestFocus();
                    Utils.showSoftwardisk(activity, mEditText);
                }
            });

        }
        return this;
    }

    public GoodsInfoView setTvUnitVisibility(boolean isUnit) {
        mTvUnit.setVisibility(isUnit ? VISIBLE : GONE);
        return this;
    }

    public GoodsInfoView setEditTextHint(CharSequence hint) {
        mEditText.setHint(hint);
        return this;
    }

    public GoodsInfoView setTvContentColor(int colorId) {
        setEditTextColor(colorId);
        return this;
    }

    public GoodsInfoView setTvUnit(CharSequence unit) {
        mTvUnit.setText(unit);
        return this;
    }

    /**
     * Returns trimmed text, e.g. "  12 " gives "12", and an all-space entry gives "".
     */
    public String getEditContent() {
        return mEditText.getText().toString().trim();
    }

    /**
     * Full enable switch: it sets the tap flag, touch focusability and the enabled state together.
     */
    public GoodsInfoView setEditTextEnable(boolean enable){
        editEnable = enable;
        mEditText.setFocusableInTouchMode(enable);
        mEditText.setEnabled(enable);
        return this;
    }

    /**
     * Like setEditTextEnable but leaves touch focusability unchanged, so a prior showSoftInput
     * check still sees the old value.
     */
    public GoodsInfoView setEditEnable(boolean enable){
        editEnable = enable;
        mEditText.setEnabled(enable);
        return this;
    }

    public GoodsInfoView setEditTextClickEnable(boolean enable){
        mEditText.setClickable(enable);
        return this;
    }

    public GoodsInfoView setAddTextChangedListener(TextWatcher textWatcher){
        mEditText.addTextChangedListener(textWatcher);
        return this;
    }

    public GoodsInfoView setEditTextClickListener(OnClickListener onClickListener){
        mEditText.setOnClickListener(onClickListener);
        return this;
    }

    public GoodsInfoView setInputType(int type){
        mEditText.setInputType(type);
        return this;
    }

    /**
     * Applies one packed colour value to the field, title and unit.
     */
    public GoodsInfoView setTextColor(int color){
        setEditTextColor(color);
        mTvTitle.setTextColor(color);
        setTvUnitColor(color);
        return this;
    }

    /**
     * Takes a colour resource id and applies the resolved ColorStateList to both the title and the
     * field, leaving the unit unchanged.
     */
    public GoodsInfoView setTvTitleColor2(int color) {
        ColorStateList stateList = getResources().getColorStateList(color);
        mTvTitle.setTextColor(stateList);
        mEditText.setTextColor(stateList);
        return this;
    }

    /**
     * Forwards with -1 as the minimum count.
     */
    public GoodsInfoView setOnContentTextCompleteListener(int maxCharCnt, ViewUtils.OnContentTextCompleteListener listener) {
        setOnContentTextCompleteListener(-1, maxCharCnt, listener);
        return this;
    }

    public GoodsInfoView setOnContentTextCompleteListener(int minCharCnt, int maxCharCnt, ViewUtils.OnContentTextCompleteListener listener) {
        ViewUtils.setOnContentTextCompleteListener(mEditText, minCharCnt, maxCharCnt, listener);
        return this;
    }
}
