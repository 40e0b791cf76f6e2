/*
 * Collects free-text feedback, keeps a live character count, and sends the trimmed text through
 * TKUser.feedBack once it is between 6 and 200 characters. One LineOpinionDialog per submit shows
 * the validation error, the server error or the thank-you, and closeFeedBack dismisses it after
 * 500 ms, finishing only on success. A description line ends in a red, tappable service number
 * that offers a call, and both the toolbar back icon and the back key ask before discarding input.
 * lastClickTime is shared by the call prompt and the discard prompt as a one-second tap throttle.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.adapter.TextWatcherHelper;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.dialog.LineOpinionDialog;
import com.norvifen.truckerdriver.widget.dialog.TitleContentDialog;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

/**
 * 意见反馈
 */

public class OpinionFeedbackActivity extends NewBaseActivity {
    private EditText  mEtInputOpinion;
    private TextView  mTvTextLimit;
    private Button    mBtnCommit;
    private ClickableSpan clickableSpan;
    private TextView tvDes;

    /**
     * Shared by showPrompt and giveUpDialog, so a second tap on either within 1000 ms of the last
     * accepted one is ignored, even across the two.
     */
    private long lastClickTime = 0;
    public static void start(Context context) {
        Intent intent = new Intent(context,
                OpinionFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_opinion_feedback);
        // The back icon goes through the same confirmation as the hardware back key in onKeyDown.
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, v -> giveUpDialog())
                .setCenterText("意见反馈");
    }

    @Override
    public void findViews() {
        mEtInputOpinion = (EditText) findViewById(R.id.et_input_opinion);
        mTvTextLimit = (TextView) findViewById(R.id.tv_text_limit);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        tvDes = (TextView) findViewById(R.id.tv_des);
    }

    @Override
    public void initViews() {
        mTvTextLimit.setText(getString(R.string.opinion_feedback_text_limit, "0"));
        mBtnCommit.setOnClickListener(this);
        // The counter shows the untrimmed length unless the text is blank: "ab " shows 3, while "
        // " shows 0.
        mEtInputOpinion.addTextChangedListener(new TextWatcherHelper() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!StringUtils.isBlank(s.toString())) {
                    mTvTextLimit.setText(getString(R.string.opinion_feedback_text_limit, String.valueOf(s.toString().length())));
                } else {
                    mTvTextLimit.setText(getString(R.string.opinion_feedback_text_limit, "0"));
                }
            }
        });

        dealDes();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_commit) {
            commit();
        }
    }

    private void commit() {
        // Created per submit; the same instance later shows the validation error, the server
        // message or the thank-you text.
        LineOpinionDialog lineTextDialog = new LineOpinionDialog(this);
        lineTextDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        Window window = lineTextDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Shifts the dialog 40 pixels on the y axis from where its gravity places it.
            params.y = 40;
            window.setAttributes(params);
        }
        // The 6 to 200 bound, both inclusive, is checked on the trimmed text, which is what gets
        // sent. "  abc   " counts as 3 characters and is rejected.
        if (mEtInputOpinion.getText().toString().trim().length() < 6||mEtInputOpinion.getText().toString().trim().length()>200) {
            lineTextDialog.showIvWarn().setTvTitle(getString(R.string.please_input_text_12_120)).show();
            closeFeedBack(lineTextDialog, false);
            return;
        }
        // The loading dialog is hidden in both the success and the fail callbacks before the
        // result dialog appears.
        showLoadingDialog();
        TKUser.feedBack(mEtInputOpinion.getText().toString().trim(), new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                lineTextDialog.setTvTitle(getString(R.string.thanks_your_opinionfeedback)).show();
                closeFeedBack(lineTextDialog, true);
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                lineTextDialog.showIvWarn().setTvTitle(s).show();
                closeFeedBack(lineTextDialog, false);
            }
        });
    }

    /**
     * Runs on the base class's mHandler after 500 ms; if the user already closed the dialog,
     * nothing happens, so even a successful submit then leaves the screen open.
     */
    private void closeFeedBack(final LineOpinionDialog lineTextDialog, boolean success) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lineTextDialog.isShowing()) {
                    lineTextDialog.dismiss();
                    if (success)
                        finish();
                }
            }
        }, 500);
    }

    private void dealDes() {
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ((TextView) widget).setHighlightColor(getResources().getColor(android.R.color.transparent));
                showPrompt();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Leaves out the link underline; the color comes from the separate
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        String serviceStr = getString(R.string.complaint_feedback);
        // The dedicated service phone wins unless blank, in which case the call-center number is
        // used; showPrompt dials the number chosen the same way.
        String serviceNum = StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone;
        int colorNum = serviceNum.length();
        String totalStr = serviceStr + serviceNum;
        int totalNum = totalStr.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(totalStr);
        // Both spans cover only the trailing number: with a 10-character label and an 11-digit
        // number, totalNum is 21 and the spans run from 10 to 21.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#E44040")), totalNum - colorNum, totalNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        spannableStringBuilder.setSpan(clickableSpan, totalNum - colorNum, totalNum, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//点击事件需要TextView设置LinkMovementMethod
        tvDes.setText(spannableStringBuilder);
    }


    private void showPrompt() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        // Only the positive button dials; the negative one just closes the prompt.
        new PromptDialog(this).setConfirmButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                ActivityUtils.call(OpinionFeedbackActivity.this, StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);
            }
        }).setCancelButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        }).show();
    }

    private void giveUpDialog() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        // Confirming finishes the activity and drops the typed text; "稍后再说" only closes the
        // dialog.
        new TitleContentDialog(this).setTitleName(getResources().getString(R.string.confirm_abandoned_reviewed))
                .setMessage("关闭后当前反馈信息不会保留")
                .setCancelButton("稍后再说", (dialog, which) -> dialog.dismiss())
                .setConfirmTextColor(R.color.trucker_red)
                .setConfirmButton(getString(R.string.ok), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so leaving the screen happens only through the
        // confirmation dialog's confirm button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            giveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
