/*
 * A form row widget: a label, an editable field, a read-only text twin, a unit label, a divider, a
 * clear icon and a select hint, all inflated from one layout. Each setter returns the row, so
 * calls can be chained. The enble flag decides whether the edit field or the read-only text is
 * shown, and getEtContent, setEtContent, setAddTextChangedListener and the completion listener act
 * on whichever child it selects at the moment of the call. setTextWatcherAndIsShowDelete links a
 * text watcher and a focus listener through the shared content and isFocus fields, so the clear
 * icon shows only while the field is focused and not blank.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ViewUtils;

public class TextEditNewLineView extends RelativeLayout {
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
     * True routes reads and writes to the edit field, false to the read-only text; only
     * setEnbleInput and setEtEnbleInput change it.
     */
    private boolean enble = true;

    /**
     * Last text seen by the watcher added in setTextWatcherAndIsShowDelete; it stays null until
     * that watcher first fires.
     */
    private String content;
    /**
     * Latest focus state of the edit field, kept so the text watcher can hide the clear icon while
     * the field is unfocused.
     */
    private boolean isFocus;

    public TextEditNewLineView(Context context) {
        super(context);
        init(context);
    }

    public TextEditNewLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextEditNewLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every setter dereferences these child references, so a layout missing one of the ids fails
     * only when a setter that uses it runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_line_new_text_edit, this);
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

    public TextEditNewLineView setInputInfo(int nameId, int hintId, boolean isShowLine) {
        mTvName.setText(nameId);
        mEtInfo.setHint(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }


    /**
     * Both listeners derive the icon's visibility from focus and text. For example, typing "A"
     * while focused shows it, losing focus hides it, and refocusing with "A" still there shows it
     * again. Each call adds another watcher, so this should be called once per row.
     */
    public TextEditNewLineView setTextWatcherAndIsShowDelete() {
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
                // Reads the cached content rather than the field, so it reflects the text as of
                // the last watcher callback.
                if (hasFocus && !StringUtils.isBlank(content)) {
                    mIvDelete.setVisibility(VISIBLE);
                } else {
                    mIvDelete.setVisibility(GONE);
                }
            }
        });
        mIvDelete.setOnClickListener(v -> {
            // Clearing the text fires afterTextChanged with empty text, which already hides the
            // icon; the icon is then hidden directly as well.
            cleanContent();
            mIvDelete.setVisibility(GONE);
        });
        return this;
    }

    public TextEditNewLineView setParentPaddingClear() {
        rlTev.setPadding(0, 0, 0, 0);
        return this;
    }


    public TextEditNewLineView setInputInfo(String name, int hintId, boolean isShowLine) {
        mTvName.setText(name);
        mEtInfo.setHint(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    /**
     * Here the id becomes the label text; the hint is left unchanged.
     */
    public TextEditNewLineView setInputInfo(int hintId, boolean isShowLine) {
        mTvName.setText(hintId);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditNewLineView showLine(boolean isShowLine) {
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditNewLineView setInputInfo(String name, boolean isShowLine) {
        mTvName.setText(name);
        mLine.setVisibility(isShowLine ? VISIBLE : GONE);
        return this;
    }

    public TextEditNewLineView setShowUnit(boolean isShowUit) {
        mTvUnit.setVisibility(isShowUit ? VISIBLE : GONE);
        return this;
    }

    public TextEditNewLineView setUnit(int unitId) {
        mTvUnit.setText(unitId);
        return this;
    }

    public TextEditNewLineView setShowSelectInput(boolean isShowSelectInput) {
        mTvSelectInput.setVisibility(isShowSelectInput ? VISIBLE : GONE);
        return this;
    }

    /**
     * Only swaps which child is visible and copies no text, so getEtContent then reads whatever
     * the newly visible child already held.
     */
    public TextEditNewLineView setEnbleInput(boolean enble) {
        this.enble = enble;
        mEtInfo.setVisibility(enble ? VISIBLE : GONE);
        mTvInfo.setVisibility(enble ? GONE : VISIBLE);
        return this;
    }

    /**
     * Like setEnbleInput, but carries the text across. Switching to edit copies the read-only text
     * as it is; switching to read-only copies the edited text trimmed, e.g. "  AB1 " becomes
     * "AB1".
     */
    public TextEditNewLineView setEtEnbleInput(boolean enble) {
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

    public TextEditNewLineView setTvInfo(String info, int color) {
        // color is a colour resource id, resolved through the context saved in init.
        ColorStateList stateList = mContext.getResources().getColorStateList(color);
        mTvInfo.setTextColor(stateList);
        mTvInfo.setText(info);
        return this;
    }

    public TextEditNewLineView setEtInputType(int inputType) {
        mEtInfo.setInputType(inputType);
        return this;
    }

    public TextEditNewLineView setColorFix(int nameColor, int infoColor) {
        ColorStateList nameStateList = mContext.getResources().getColorStateList(nameColor);
        ColorStateList infoStateList = mContext.getResources().getColorStateList(infoColor);
        mTvName.setTextColor(nameStateList);
        mTvInfo.setTextColor(infoStateList);
        mEtInfo.setTextColor(infoStateList);
        return this;
    }

    /**
     * Replaces any filters already set on both children with this single length cap.
     */
    public TextEditNewLineView setCntentMaxLength(int maxLength) {
        mTvInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mEtInfo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    /**
     * Returns the trimmed text of whichever child enble selects.
     */
    public String getEtContent() {
        if (enble) {
            return mEtInfo.getText().toString().trim();
        } else {
            return mTvInfo.getText().toString().trim();
        }
    }

    /**
     * 修改证件号码键盘类型
     */
    public TextEditNewLineView setLisenceNumberDigits() {
        // Limits typed characters to ASCII digits and Latin letters of either case. Setting a key
        // listener also resets the field's input type to the listener's, overriding
        // setEtInputType.
        mEtInfo.setKeyListener(DigitsKeyListener.getInstance("0123456789AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz"));
        return this;
    }

    /**
     * 由视图界面自定义键盘类型
     *
     * @param digits：自定义输入类型
     */
    public TextEditNewLineView setLisenceNumberDigits(String digits) {
        mEtInfo.setKeyListener(DigitsKeyListener.getInstance(digits));
        return this;
    }

    /**
     * Writes the text untrimmed to the child selected by enble; the other child keeps its old
     * text.
     */
    public void setEtContent(String content) {
        if (enble) {
            mEtInfo.setText(content);
        } else {
            mTvInfo.setText(content);
        }
    }

    /**
     * position must lie within the edit field's current text length, as EditText selection
     * requires.
     */
    public void setEtSelection(int position) {
        mEtInfo.setSelection(position);
    }

    public TextEditNewLineView setEtHint(String content) {
        mEtInfo.setHint(content);
        return this;
    }

    /**
     * Empties both children whatever the mode.
     */
    public TextEditNewLineView cleanContent() {
        mEtInfo.setText("");
        mTvInfo.setText("");
        return this;
    }

    public TextEditNewLineView setTvColor(int color) {
        ColorStateList stateList = mContext.getResources().getColorStateList(color);
        mTvInfo.setTextColor(stateList);
        return this;
    }

    /**
     * 给EditText设置输入类型
     *
     * @param keyListener 自定输入类型
     */
    public TextEditNewLineView setEtLimitInputType(DigitsKeyListener keyListener) {
        mEtInfo.setKeyListener(keyListener);
        return this;
    }

    /**
     * Unlike getEtContent, reads the edit field untrimmed regardless of enble.
     */
    public String getEditTextContent() {
        return mEtInfo.getText().toString();
    }


    /**
     * The target child is fixed at call time; a later mode switch does not move the watcher.
     */
    public void setAddTextChangedListener(TextWatcher watcher) {
        if (enble) {
            mEtInfo.addTextChangedListener(watcher);
        } else {
            mTvInfo.addTextChangedListener(watcher);
        }
    }

    public TextEditNewLineView setOnContentTextCompleteListener(int interval, ViewUtils.OnContentTextCompleteListener listener) {
        // Passes -1 as the before-change length and interval as the after-change length; ViewUtils
        // decides what these values mean.
        return setOnContentTextCompleteListener(-1, interval, listener);
    }

    public TextEditNewLineView setOnContentTextCompleteListener(int beforeChangedLength, int afterChangedLength, ViewUtils.OnContentTextCompleteListener listener) {
        // As with setAddTextChangedListener, the child is picked by enble at the moment of this
        // call.
        ViewUtils.setOnContentTextCompleteListener(enble ? mEtInfo : mTvInfo, beforeChangedLength, afterChangedLength, listener);
        return this;
    }
}
