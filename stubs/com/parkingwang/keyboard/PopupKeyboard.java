// Small replacement for the parkingwang plate-number keyboard (com.parkingwang.keyboard): a key pad
// shown at the bottom of the activity while a field of the attached InputView is selected. Its keys
// follow the field: provinces first, then a letter, then letters and digits.
package com.parkingwang.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.parkingwang.keyboard.view.InputView;

import java.util.ArrayList;
import java.util.List;

public class PopupKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";
    private static final String LAST = "挂学警港澳";
    private final Context context;
    private final LinearLayout keyboardView;
    private KeyboardInputController controller;
    private InputView inputView;

    public PopupKeyboard(Context context) {
        this.context = context;
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(0xFFD2D5DB);
        keyboardView.setVisibility(View.GONE);
        keyboardView.setClickable(true);
    }

    public void attach(InputView inputView, Activity activity) {
        this.inputView = inputView;
        controller = new KeyboardInputController(inputView);
        if (keyboardView.getParent() != null) ((ViewGroup) keyboardView.getParent()).removeView(keyboardView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(keyboardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        inputView.setOnFieldSelectedListener(() -> {
            buildKeys();
            keyboardView.setVisibility(View.VISIBLE);
        });
        buildKeys();
    }

    public KeyboardInputController getController() {
        return controller;
    }

    public View getKeyboardView() {
        return keyboardView;
    }

    public boolean isShown() {
        return keyboardView.isShown();
    }

    public void dismiss(Activity activity) {
        keyboardView.setVisibility(View.GONE);
    }

    private void buildKeys() {
        int index = inputView.getSelectedIndex();
        String chars = index == 0 ? PROVINCES : index == 1 ? LETTERS : DIGITS + LETTERS + (index >= 6 ? LAST : "");
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < chars.length(); i++) keys.add(String.valueOf(chars.charAt(i)));
        keys.add(KeyboardInputController.DELETE);
        keys.add(KeyboardInputController.OK);
        keyboardView.removeAllViews();
        int height = (int) (42 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % 10 == 0) {
                row = new LinearLayout(context);
                keyboardView.addView(row);
            }
            final String key = keys.get(i);
            TextView keyView = new TextView(context);
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(Color.BLACK);
            keyView.setBackgroundColor(Color.WHITE);
            keyView.setOnClickListener(v -> controller.onKey(key));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
            params.setMargins(3, 3, 3, 3);
            row.addView(keyView, params);
        }
        for (int i = keys.size(); i % 10 != 0; i++) row.addView(new View(context), new LinearLayout.LayoutParams(0, height, 1));
    }
}
