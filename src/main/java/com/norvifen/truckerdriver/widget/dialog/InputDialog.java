/*
 * Shows a dialog with an optional title, one text input with a unit label, and positive and
 * negative buttons. The back key and outside touches do not close it. The constructor inflates the
 * layout and wires both buttons. Each click goes to the listener stored by setPositiveButton or
 * setNegativeButton, or dismisses the dialog when no listener is stored. Callers read the trimmed
 * input through getMessage, and can adjust the field through getEditText, setContentMaxLength and
 * setMessageHint.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class InputDialog extends Dialog implements DialogInterface {

    private Context mContext;
    private TextView title;
    private EditText message;
    private TextView mUnitTextView;
    private Button positive, negative;

    private DialogInterface.OnClickListener positiveListener, negativeListener;
    /**
     * Holds this dialog so the anonymous click handlers can pass it to listeners and dismiss it.
     */
    private DialogInterface dialogInterface;

    public InputDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        dialogInterface = this;
        this.mContext = context;
        setContentView(R.layout.dialog_input_search);
        // With both calls, neither the back key nor a touch outside closes the dialog; only the
        // buttons or caller code can.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        title = findViewById(com.norvifen.truckerdriver.widget.R.id.title);
        // The title starts hidden and appears only once a setTitle call gives it text.
        title.setVisibility(View.GONE);
        message = findViewById(com.norvifen.truckerdriver.widget.R.id.message);
        negative = findViewById(R.id.negative);
        mUnitTextView=findViewById(R.id.tv_unit);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored listener takes over completely: the dialog is not dismissed here, so
                // the listener must call dismiss on the interface it receives if it wants the
                // dialog closed.
                if (negativeListener != null) {
                    negativeListener.onClick(dialogInterface, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
        positive = findViewById(R.id.positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialogInterface, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialogInterface.dismiss();
                }
            }
        });
    }

    @Override
    public void setTitle(CharSequence titles) {
        // Null or empty text hides the title row rather than showing a blank line; for example,
        // setTitle("") leaves it GONE.
        if (TextUtils.isEmpty(titles)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titles);
            title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Unlike the CharSequence overload, a resource id always makes the title visible, even if
        // the string it names is empty.
        title.setText(resId);
        title.setVisibility(View.VISIBLE);
    }

    /**
     * bcolr is a color resource id, resolved to a ColorStateList so any state-based colors in the
     * resource apply.
     */
    public void setConfirmColor(int bcolr) {
        ColorStateList lister = mContext.getResources().getColorStateList(bcolr);
        positive.setTextColor(lister);
    }

    public void setConcelColor(int bcolr) {
        ColorStateList lister = mContext.getResources().getColorStateList(bcolr);
        negative.setTextColor(lister);
    }

    public String getMessage() {
        // Surrounding whitespace is trimmed, so input of "  12 " yields "12".
        return message.getText().toString().trim();
    }

    public InputDialog setContentMaxLength(int length) {
        // Replaces every filter on the field with this single length cap, so any filter set
        // earlier is dropped.
        message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    public InputDialog setMessageHint(String hint) {
        message.setHint(hint);
        return this;
    }

    public EditText getEditText(){
        return message;
    }

    public TextView getUnitTextView(){
        return mUnitTextView;
    }

    /**
     * Sets the label and stores the listener used by the click handler from the constructor;
     * passing null restores the default of just dismissing.
     */
    public void setPositiveButton(int textId,
                                  final DialogInterface.OnClickListener listener) {
        positive.setText(textId);
        positiveListener = listener;
    }

    public void setPositiveButton(CharSequence text,
                                  final DialogInterface.OnClickListener listener) {
        positive.setText(text);
        positiveListener = listener;
    }

    public void setNegativeButton(int textId,
                                  final DialogInterface.OnClickListener listener) {
        negative.setText(textId);
        negativeListener = listener;
    }

    public void setNegativeButton(CharSequence text,
                                  final DialogInterface.OnClickListener listener) {
        negative.setText(text);
        negativeListener = listener;
    }

    public void requestFocus(){
        message.requestFocus();
    }
}
