/*
 * Static helpers for views: one visibility value for two views, hiding the soft keyboard, and a
 * text watcher that rewrites numeric input as it is typed. On each change the watcher splits the
 * text at the first point, drops one leading zero or caps the integer digits, caps the decimal
 * digits, and writes the result back. Because setText re-enters onTextChanged, the cleanup repeats
 * until the text stops changing. Between passes it keeps the last integer and decimal parts in the
 * view's tag and uses them to place the cursor.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {

    public static void setViewVisibility(View view, View view1, int visibility) {
        view.setVisibility(visibility);
        view1.setVisibility(visibility);
    }

    /**
     * The keyboard is hidden for the window this view is attached to, with flags 0; the context
     * only supplies the input method service.
     */
    public static void hideKeyboard(Context appCompatActivity, View view) {
        InputMethodManager imm = (InputMethodManager) appCompatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 控制内容为数字的TextView的输入，将Text实时转换为小数点位数受限的数字字符串
     * @param view 需要设置检测的TextView
     * @param accuracy 需要限制的小数点位数
     * @param listener 监听的响应监听器
     */
    public static void setOnContentTextCompleteListener(TextView view, int accuracy, OnContentTextCompleteListener listener){
        // Passing -1 disables the integer-digit cap, because the cap applies only when
        // maxLessTenCount is 0 or more; a negative accuracy likewise disables the decimal cap.
        setOnContentTextCompleteListener(view, -1, accuracy, listener);
    }


    /**
     * 控制内容为数字的TextView的输入，将Text实时转换为整数位数、小数点位数受限并去掉多余首位0的数字字符串
     * @param view 需要设置检测的TextView
     * @param maxLessTenCount 需要限制的整数位数
     * @param accuracy 需要限制的小数点位数
     * @param listener 监听的响应监听器
     */
    public static void setOnContentTextCompleteListener(final TextView view, final int maxLessTenCount, final int accuracy, final OnContentTextCompleteListener listener){
        // Replaces any input type already set on the view with numbers plus a decimal point.
        view.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String content = charSequence.toString();
                // Blank text skips all cleanup, keeps the stored parts from the previous pass, and
                // is reported with isEffectNumber false.
                if (StringUtils.isBlank(content)) {
                } else {
                    // The tag holds this watcher's state: key 0 is the last integer part ("0" when
                    // empty) and key 1 the last decimal part; any other object in the tag would
                    // fail this cast.
                    SparseArray<String> contentInfo = (SparseArray)view.getTag();
                    if (contentInfo == null) {
                        contentInfo = new SparseArray<>();
                        contentInfo.put(0, "0");
                        contentInfo.put(1, "");
                    }
                    String oldText = contentInfo.get(0);
                    String oldSubText = contentInfo.get(1);
                    String text, subText;
                    boolean hasPoint;
                    if (content.contains(".")) {
                        int index = content.indexOf(".");
                        text = content.substring(0,index);
                        subText = content.substring(index + 1, content.length());
                        hasPoint = true;
                    } else {
                        text = content;
                        subText = "";
                        hasPoint = false;
                    }
                    boolean isOverValue = false;
                    if (StringUtils.isBlank(text)) {
                        text = hasPoint ? "0" : "";
                    } else {
                        // One leading zero is dropped per pass, and the digit cap is skipped in
                        // that pass; with accuracy 2 and a cap of 3, "0012.345" is rewritten to
                        // "012.34", and the re-entrant pass then gives "12.34". A bare point gains
                        // a zero, so ".5" becomes "0.5".
                        if (text.length() > 1 && "0".equals(text.substring(0,1))) {
                            text = text.substring(1,text.length());
                        } else if (maxLessTenCount >= 0 && text.length() > maxLessTenCount) {
                            // With a cap of 3, "1234" becomes "123", and isOverValue puts the
                            // cursor just after the integer part and point.
                            text = text.substring(0, maxLessTenCount);
                            isOverValue = true;
                        }
                    }

                    if (!StringUtils.isBlank(subText) && accuracy >= 0 && subText.length() > accuracy) {
                        subText = subText.substring(0,accuracy);
                    }

                    String newContent = "";
                    if (hasPoint) {
                        if (StringUtils.isBlank(subText)) {
                            newContent = text + ".";
                        } else {
                            newContent = text + "." + subText;
                        }
                    } else {
                        newContent = text;
                    }

                    // The state is saved before setText, so the nested pass that setText triggers
                    // compares against the cleaned parts.
                    contentInfo.put(0, !StringUtils.isBlank(text) ? text : "0");
                    contentInfo.put(1, subText);
                    view.setTag(contentInfo);
                    if (!content.equals(newContent)) {
                        view.setText(newContent);
                        if (view instanceof EditText) {
                            // If the integer part changed, the cursor position comes from
                            // StringUtils.compareString on the old and new integer parts, plus one
                            // for the point; otherwise it sits after the integer part and point,
                            // then either after the whole decimal part if that is unchanged, or at
                            // a compareString offset into it.
                            int selection = 0;
                            if (!oldText.equals(text)) {
                                selection += StringUtils.compareString(oldText, text);
                                if (hasPoint) {
                                    selection += 1;
                                }
                            } else {
                                if (isOverValue) {
                                    selection += text.length();
                                    if (hasPoint) {
                                        selection += 1;
                                    }
                                } else {
                                    if (oldSubText.equals(subText)) {
                                        selection += 0;
                                        selection += text.length();
                                        if (hasPoint) {
                                            selection += 1;
                                        }
                                        selection += subText.length();
                                    } else {
                                        selection += 0;
                                        selection += text.length();
                                        if (hasPoint) {
                                            selection += 1;
                                        }
                                        selection += StringUtils.compareString(oldSubText,subText);
                                    }
                                }
                            }
                            ((EditText) view).setSelection(selection);
                        }
                        // The listener then gets the rewritten text; the nested pass from setText
                        // has already called it too, so one keystroke can be reported more than
                        // once.
                        content = newContent;
                    }
                }

                if (listener != null) {
                    listener.onComplete(!StringUtils.isBlank(content),content);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * isEffectNumber is true whenever the cleaned text is not blank, including text that ends with
     * a point such as "0.".
     */
    public interface OnContentTextCompleteListener {
        void onComplete(boolean isEffectNumber, String content);
    }


}
