/*
 * A form row widget with a label, an editable field, a read-only text twin, a unit label, a
 * divider, a clear icon and a select hint, inflated from one layout and configured through setters
 * that return the row for chaining. The enble flag picks which of the edit field and the read-only
 * text is visible, and getEtContent and setEtContent read or write that child.
 * setTextWatcherAndIsShowDelete ties a text watcher and a focus listener together through the
 * shared content and isFocus fields, so the clear icon appears only while the field is focused and
 * holds non-blank text.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;

public class TextEditView extends RelativeLayout {
    private Context mContext;
    private RelativeLayout rlTev;
    private TextView mTvName;
    private TextView mTvInfo;
    private EditText mEtInfo;
    private TextView mTvUnit;
    private View mLine;
    private ImageView mIvDelete;
    private TextView mTvSelectInput;

    /**
     * Selects the edit field when true and the read-only text when false; only setEnbleInput and
     * setEtEnbleInput change it.
     */
    private boolean enble = true;

    /**
     * Text cached by the watcher added in setTextWatcherAndIsShowDelete; null until that watcher
     * first fires.
     */
    private String content;
    /**
     * Focus state of the edit field, shared with the watcher so typing while unfocused keeps the
     * icon hidden.
     */
    private boolean isFocus;

    public TextEditView(Context context) {
        super(context);
        init(context);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Child references are looked up once here, and every setter uses them without null checks.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_text_edit, this);
        mTvName = findViewById(R.id.tv_name);
        mTvInfo = findViewById(R.id.tv_info);
        mEtInfo = findViewById(R.id.et_info);
        mTvUnit = findViewById(R.id.tv_unit);
        mLine = findViewById(R.id.view_line);
        mIvDelete = findViewById(R.id.iv_delete_info);
        mTvSelectInput = findViewById(R.id.tv_select_input);
        rlTev = findViewById(R.id.rl_tev);
        mContext = context;
    }

    public TextEditView setInputInfo(int nameId, int hintId, boolean isShowLine) {
        mTvName.setText(nameId);
        mEtInfo.setHint(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }


    /**
     * Icon visibility needs both focus and non-blank text. For example, focused with "12" it is
     * shown, focused with "   " it is hidden, and unfocused it is always hidden. Each call adds
     * another watcher and replaces the focus listener.
     */
    public TextEditView setTextWatcherAndIsShowDelete() {
        mEtInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                content = s.toString();
                mIvDelete.setVisibility(StringUtils.isBlank(s.toString()) || !isFocus ? GONE : VISIBLE);
            }
        });
        mEtInfo.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isFocus = hasFocus;
                // Uses the cached content rather than reading the field, so the state from the
                // last watcher callback decides.
                if (hasFocus && !StringUtils.isBlank(content)) {
                    mIvDelete.setVisibility(VISIBLE);
                } else {
                    mIvDelete.setVisibility(GONE);
                }
            }
        });
        mIvDelete.setOnClickListener(v -> {
            // Clearing fires the watcher with empty text, which hides the icon; it is hidden here
            // directly too.
            cleanContent();
            mIvDelete.setVisibility(GONE);
        });
        return this;
    }

    public TextEditView setParentPaddingClear() {
        rlTev.setPadding(0, 0, 0, 0);
        return this;
    }


    public TextEditView setInputInfo(String name, int hintId, boolean isShowLine) {
        mTvName.setText(name);
        mEtInfo.setHint(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    /**
     * The id is used as the label text; no hint is set.
     */
    public TextEditView setInputInfo(int hintId, boolean isShowLine) {
        mTvName.setText(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditView showLine(boolean isShowLine) {
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditView setInputInfo(String name, boolean isShowLine) {
        mTvName.setText(name);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditView setShowUnit(boolean isShowUit) {
        mTvUnit.setVisibility(isShowUit ? VISIBLE : GONE);
        return this;
    }

    public TextEditView setUnit(int unitId) {
        mTvUnit.setText(unitId);
        return this;
    }

    public TextEditView setShowSelectInput(boolean isShowSelectInput) {
        mTvSelectInput.setVisibility(isShowSelectInput ? VISIBLE : GONE);
        return this;
    }

    /**
     * Only toggles visibility; text is not copied between the two children.
     */
    public TextEditView setEnbleInput(boolean enble) {
        this.enble = enble;
        mEtInfo.setVisibility(enble ? VISIBLE : GONE);
        mTvInfo.setVisibility(enble ? GONE : VISIBLE);
        return this;
    }

    /**
     * Also moves the text to the child being shown: untrimmed into the edit field, trimmed into
     * the read-only text, e.g. " 5 t " becomes "5 t".
     */
    public TextEditView setEtEnbleInput(boolean enble) {
        this.enble = enble;
        mEtInfo.setVisibility(enble ? VISIBLE : GONE);
        mTvInfo.setVisibility(enble ? GONE : VISIBLE);
        if (enble) {
            mEtInfo.setText(mTvInfo.getText().toString());
        } else {
            mTvInfo.setText(mEtInfo.getText().toString().trim());
        }
        return this;
    }

    public TextEditView setTvInfo(String info, int color) {
        ColorStateList stateList = mContext.getResources().getColorStateList(color);
        mTvInfo.setTextColor(stateList);
        mTvInfo.setText(info);
        return this;
    }

    public TextEditView setEtInputType(int inputType) {
        mEtInfo.setInputType(inputType);
        return this;
    }

    /**
     * The info colour is applied to both the read-only text and the edit field, so the row looks
     * the same in either mode.
     */
    public TextEditView setColorFix(int nameColor, int infoColor) {
        ColorStateList nameStateList = mContext.getResources().getColorStateList(nameColor);
        ColorStateList infoStateList = mContext.getResources().getColorStateList(infoColor);
        mTvName.setTextColor(nameStateList);
        mTvInfo.setTextColor(infoStateList);
        mEtInfo.setTextColor(infoStateList);
        return this;
    }

    /**
     * Replaces any filters already set on both children with one length cap.
     */
    public TextEditView setCntentMaxLength(int maxLength) {
        mTvInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mEtInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * Trimmed text of the child that enble currently selects.
     */
    public String getEtContent() {
        if (enble) {
            return mEtInfo.getText().toString().trim();
        } else {
            return mTvInfo.getText().toString().trim();
        }
    }

    /**
     * Text goes untrimmed to the selected child only.
     */
    public void setEtContent(String content) {
        if (enble) {
            mEtInfo.setText(content);
        } else {
            mTvInfo.setText(content);
        }
    }

    /**
     * position must not exceed the edit field's text length, as EditText selection requires.
     */
    public void setEtSelection(int position) {
        mEtInfo.setSelection(position);
    }

    public TextEditView setEtHint(String content) {
        mEtInfo.setHint(content);
        return this;
    }

    /**
     * Empties both children regardless of mode.
     */
    public TextEditView cleanContent() {
        mEtInfo.setText("");
        mTvInfo.setText("");
        return this;
    }

    public TextEditView setTvColor(int color) {
        ColorStateList stateList = mContext.getResources().getColorStateList(color);
        mTvInfo.setTextColor(stateList);
        return this;
    }


    /**
     * Always attaches to the edit field, whatever enble is set to.
     */
    public void setAddTextChangedListener(TextWatcher watcher) {
        mEtInfo.addTextChangedListener(watcher);
    }
}
