package cn.leancloud.chatkit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Dialog with one line of text input and two buttons.
 */
public class LCIMInputDialog extends AlertDialog {
    private final EditText editText;

    public LCIMInputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine();
        setView(editText);
    }

    /**
     * Puts the cursor in the input and shows the keyboard with the dialog.
     */
    public void requestFocus() {
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getString(textId), listener);
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getString(textId), listener);
    }

    public String getMessage() {
        return editText.getText().toString().trim();
    }
}
