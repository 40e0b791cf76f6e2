// Plain stand-in for lib_zxing's scanner screen (com.uuzuche.lib_zxing): a camera scanner is a device
// and cannot run here. This screen, built in code, takes the text a scan would have read and returns
// it as the scanner does: extras "result_type" 1 and "result_string" with the text.
// Needs a manifest entry: <activity android:name="com.uuzuche.lib_zxing.activity.CaptureActivity"/>.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = ZXingLibrary.displayMetrics != null ? ZXingLibrary.displayMetrics
                : getResources().getDisplayMetrics();
        int padding = (int) (16 * metrics.density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView hint = new TextView(this);
        hint.setText("扫码内容");
        final EditText input = new EditText(this);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putInt("result_type", 1);
            result.putString("result_string", input.getText().toString());
            setResult(RESULT_OK, new Intent().putExtras(result));
            finish();
        });
        root.addView(hint);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }
}
