/*
 * A labelled form row that inflates layout_text_edit_auth and shows its value either in an
 * editable EditText or in a read-only TextView, chosen by the enble flag. Configuration methods
 * return this, so calls can be chained after construction. getEtContent and setEtContent route to
 * whichever view the flag selects, and setEtEnbleInput copies the text across when it switches.
 * The delete icon works only after setTextWatcherAndIsShowDelete is called; its text watcher and
 * focus listener share content and isFocus so the icon shows only while the field has focus and
 * holds non-blank text.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;

public class AuthTextEditView extends RelativeLayout {
    private Context mContext;
    private TextView mTvName;
    private TextView mTvInfo;
    private EditText mEtInfo;
    private TextView mTvUnit;
    private View mLine;
    private ImageView mIvDelete;
    private ImageView ivToRightLight;
    private RelativeLayout rlTev;
    private TextView mTvSelectInput;
    /**
     * True makes the EditText the active value holder and false makes the TextView the holder; the
     * default of true matches the EditText being visible at first.
     */
    private boolean enble = true;
    /**
     * The last text seen by the watcher; it stays null until setTextWatcherAndIsShowDelete is
     * installed and the text changes.
     */
    private String content;
    /**
     * Written only by the focus listener and read by the text watcher, so both agree on whether
     * the delete icon may show.
     */
    private boolean isFocus;

    public AuthTextEditView(Context context) {
        super(context);
        init(context);
    }

    public AuthTextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthTextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors share this; every setter relies on these lookups, so the ids must
     * exist in the inflated layout.
     */
    private void init(Context context) {
        inflate(context, R.layout.layout_text_edit_auth, this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvInfo = (TextView) findViewById(R.id.tv_info);
        mEtInfo = (EditText) findViewById(R.id.et_info);
        mTvUnit = (TextView) findViewById(R.id.tv_unit);
        mLine = findViewById(R.id.view_line);
        mIvDelete = (ImageView)findViewById(R.id.iv_delete_info);
        mTvSelectInput = (TextView)findViewById(R.id.tv_select_input);
        rlTev = (RelativeLayout)findViewById(R.id.rl_tev);
        ivToRightLight = (ImageView)findViewById(R.id.iv_to_right_light);
        mContext = context;
    }

    /**
     * Sets the label and the EditText hint from string resources, and shows or removes the divider
     * line.
     */
    public AuthTextEditView setInputInfo(int resourceID, int etHintRes, boolean line) {
        mTvName.setText(resourceID);
        mEtInfo.setHint(etHintRes);
        mLine.setVisibility(line ? View.VISIBLE: View.GONE);
        return this;
    }

    public AuthTextEditView setTextWatcherAndIsShowDelete() {
        mEtInfo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString();
                // The icon hides when StringUtils.isBlank reports the text blank or when the field
                // is unfocused; typing "a" while focused shows it, and clearing back to "" hides
                // it.
                mIvDelete.setVisibility(StringUtils.isBlank(s.toString())||!isFocus?View.GONE:View.VISIBLE);
            }
        });

        mEtInfo.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus changes are judged against the cached content, not by reading the EditText
                // again.
                isFocus = hasFocus;
                if(hasFocus&&!StringUtils.isBlank(content)){
                    mIvDelete.setVisibility(View.VISIBLE);
                }else{
                    mIvDelete.setVisibility(View.GONE);
                }
            }
        });
        mIvDelete.setOnClickListener(v -> {
            // Clearing sets both views to "", which also fires afterTextChanged on the EditText.
            cleanContent();
            mIvDelete.setVisibility(View.GONE);
        });
        return this;
    }

    /**
     * Removes all padding from the inner container so the row can sit flush with its parent.
     */
    public AuthTextEditView setParentPaddingClear() {
        rlTev.setPadding(0, 0, 0, 0);
        return this;
    }

    public AuthTextEditView setInputInfo(String name, int etHintRes, boolean line) {
        mTvName.setText(name);
        mEtInfo.setHint(etHintRes);
        mLine.setVisibility(line ? View.VISIBLE: View.GONE);
        return this;
    }

    public AuthTextEditView setInputInfo(int resourceID ,boolean line) {
        mTvName.setText(resourceID);
        mLine.setVisibility(line ? View.VISIBLE: View.GONE);
        return this;
    }

    /**
     * Passing true hides the arrow image and false shows it.
     */
    public AuthTextEditView setToRightGone(boolean to) {
        ivToRightLight.setVisibility(to ? View.GONE: View.VISIBLE);
        return this;
    }

    public AuthTextEditView setHintToRightGone(boolean to, String hintStr) {
        ivToRightLight.setVisibility(to ? View.GONE: View.VISIBLE);
        mTvInfo.setHint(hintStr);
        return this;
    }

    /**
     * Only sets the TextView hint; the arrow image is not touched.
     */
    public AuthTextEditView setToRightGone(String info) {
        mTvInfo.setHint(info);
        return this;
    }

    public AuthTextEditView showLine(boolean show) {
        mLine.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AuthTextEditView setInputInfo(String info, boolean line) {
        mTvName.setText(info);
        mLine.setVisibility(line ? View.VISIBLE: View.GONE);
        return this;
    }

    public AuthTextEditView setShowUnit(boolean show) {
        mTvUnit.setVisibility(show ? View.VISIBLE: View.GONE);
        return this;
    }

    public AuthTextEditView setUnit(int unitRes) {
        mTvUnit.setText(unitRes);
        return this;
    }

    public AuthTextEditView setUnitColor(int colorId) {
        // Resolves a color resource id into a ColorStateList and applies it to the unit label
        // only.
        ColorStateList colorStateList2 = mContext.getResources().getColorStateList(colorId);
        mTvUnit.setTextColor(colorStateList2);
        return this;
    }

    public AuthTextEditView setShowSelectInput(boolean show) {
        mTvSelectInput.setVisibility(show? VISIBLE : GONE);
        return this;
    }

    /**
     * Swaps which view is visible without copying text; setEtEnbleInput below also moves the
     * value.
     */
    public AuthTextEditView setEnbleInput(boolean enble) {
        this.enble = enble;
        mEtInfo.setVisibility(enble ? View.VISIBLE : View.GONE);
        mTvInfo.setVisibility(enble ? View.GONE : View.VISIBLE);
        return this;
    }

    public AuthTextEditView setEtEnbleInput(boolean enble) {
        this.enble = enble;
        mEtInfo.setVisibility(enble ? View.VISIBLE : View.GONE);
        mTvInfo.setVisibility(enble ? View.GONE : View.VISIBLE);

        // Enabling copies the TextView text into the EditText unchanged, while disabling copies
        // the trimmed EditText text, so " 12 " becomes "12".
        if (enble) {
            mEtInfo.setText(mTvInfo.getText().toString());
        } else {
            mTvInfo.setText(mEtInfo.getText().toString().trim());
        }
        return this;
    }
    
    public AuthTextEditView setTvInfo(String text, int colorId) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
        mTvInfo.setTextColor(colorStateList);
        mTvInfo.setText(text);
        return this;
    }

    public AuthTextEditView setEtInputType(int type) {
        mEtInfo.setInputType(type);
        return  this;
    }

    public AuthTextEditView setColorFix(int resIdName, int resIdInput) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(resIdName);
        ColorStateList colorStateList2 = mContext.getResources().getColorStateList(resIdInput);
        mTvName.setTextColor(colorStateList);
        mTvInfo.setTextColor(colorStateList2);
        mEtInfo.setTextColor(colorStateList2);
        return this;
    }

    /**
     * The same LengthFilter goes on both views and replaces any filters they already had; with 18,
     * a 19th character is rejected.
     */
    public AuthTextEditView setCntentMaxLength(int length) {
        mTvInfo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
        mEtInfo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
        return this;
    }

    /**
     * Reads the trimmed text from whichever view enble currently selects.
     */
    public String getEtContent() {
        if (enble) {
            return mEtInfo.getText().toString().trim();
        } else {
            return mTvInfo.getText().toString().trim();
        }
    }

    public void setEtContent(String info) {
        if (enble) {
            mEtInfo.setText(info);
        } else {
            mTvInfo.setText(info);
        }
    }

    /**
     * position must lie within the EditText's current text length, or the EditText throws
     * IndexOutOfBoundsException.
     */
    public void setEtSelection(int position) {
        mEtInfo.setSelection(position);
    }

    public AuthTextEditView setEtHint(String string) {
        mEtInfo.setHint(string);
        return this;
    }

    /**
     * Clears both views whatever the value of enble.
     */
    public AuthTextEditView cleanContent() {
        mEtInfo.setText("");
        mTvInfo.setText("");
        return this;
    }

    public AuthTextEditView setTvColor(int colorId) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
        mTvInfo.setTextColor(colorStateList);
        return this;
    }

    /**
     * Adds the watcher alongside any others already attached, including the delete-icon watcher;
     * it does not replace them.
     */
    public void setAddTextChangedListener(TextWatcher watcher) {
        mEtInfo.addTextChangedListener(watcher);
    }

}
