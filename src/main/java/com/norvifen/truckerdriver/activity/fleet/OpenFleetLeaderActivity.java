/*
 * Lets a user become a fleet leader by creating a fleet under a typed name. The open button checks
 * that the trimmed name is non-blank and at most 10 characters, then asks the server to create the
 * fleet. On success it posts a FleetEvent carrying the new fleet id, refreshes the user info and
 * closes the screen. The cancel button just closes the screen. The explanatory text below the form
 * has its first 9 characters colored through a custom span.
 */
package com.norvifen.truckerdriver.activity.fleet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.FleetEvent;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

public class OpenFleetLeaderActivity extends NewBaseActivity {

    private TextView mTvFleetFunction;
    private Button mBtnCancel;
    private Button mBtnOpen;
    private EditText mEtFleetName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_open_fleet);
        getToolbar().setCenterText("开通车队长");
    }

    @Override
    public void findViews() {
        mEtFleetName = findViewById(R.id.et_fleet_name);
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnOpen = findViewById(R.id.btn_open);
        mTvFleetFunction = findViewById(R.id.tv_fleet_function);
    }

    @Override
    public void initViews() {
        mBtnOpen.setOnClickListener(v -> {
            // The name is trimmed before every check and before it is sent, so outer spaces never
            // count toward the 10-character limit; for example, "  abc  " is sent as "abc".
            if (StringUtils.isBlank(mEtFleetName.getText().toString().trim())) {
                showToast("请输入车队名称");
                return;
            }
            if (mEtFleetName.getText().toString().trim().length() > 10) {
                showToast("车队名称过长");
                return;
            }
            TKFleet.createFleet(mEtFleetName.getText().toString().trim(), new TKGetCallback<TKFleet>() {
                @Override
                public void onSuccess(TKFleet tkFleet) {
                    showToast("成功创建车队");
                    FleetEvent fleetEvent = new FleetEvent();
                    fleetEvent.fleetId = tkFleet.getId();
                    EventBus.getDefault().post(fleetEvent);
                    UserUtils.refreshUserInfo();
                    finish();
                }

                @Override
                public void onFail(String error) {
                    // Failure keeps the screen open with the typed name in place and shows the
                    // error text.
                    showToast(error);
                }
            });
        });
        mBtnCancel.setOnClickListener(v -> finish());

        // Colors the first 9 characters of the fleet function description.
        showPicTips(mTvFleetFunction, getResources().getString(R.string.fleet_function), 9);

    }


    /**
     * Colors characters 0 to num-1 of text. The text must have at least num characters, because
     * SpannableString.setSpan rejects an end past the length. INCLUSIVE_EXCLUSIVE extends the span
     * to text inserted at its start but not at its end.
     */
    private void showPicTips(TextView textView, String text, int num) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new MyForegroundColorSpan(), 0, num, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
    }

    /**
     * Minimal color span: it only sets the paint color, reading it from the activity's resources
     * each time the text is drawn.
     */
    private class MyForegroundColorSpan extends CharacterStyle {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color1));    //设置文字颜色
        }
    }
}
