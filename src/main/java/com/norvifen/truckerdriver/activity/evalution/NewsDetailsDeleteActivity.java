/*
 * Shows why and when a comment was deleted, with the message type, comment time and order number,
 * plus a tappable service phone number. The id comes from the launch intent. initViews labels
 * three read-only rows and starts a deleted-comment detail query by that id. On success initData
 * fills the rows and writes the reason and deletion time through format strings; on failure the
 * server message shows as a short toast. Tapping the phone opens a prompt dialog whose positive
 * button places the call.
 */
package com.norvifen.truckerdriver.activity.evalution;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.TextEditNewLineView;
import com.jalvalor.sdk.TKNewsEvalution;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NewsDetailsDeleteActivity extends NewBaseActivity {
    private TextEditNewLineView tevNewsType;
    private TextEditNewLineView tevTransportName;
    private TextEditNewLineView tevOrderNum;
    private TextView tvReplyContent;
    private TextView tvReplyTime;
    private TextView tvPhone;
    /**
     * Time in milliseconds of the last accepted phone tap; starting at 0 lets the first tap pass
     * the one-second gate in showPrompt.
     */
    private long lastClickTime = 0;
    private String id;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailsDeleteActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_news_details_delete);
    }

    @Override
    public void findViews() {
        tevNewsType = (TextEditNewLineView) findViewById(R.id.tev_news_type);
        tevTransportName = (TextEditNewLineView) findViewById(R.id.tev_transport_name);
        tevOrderNum = (TextEditNewLineView) findViewById(R.id.tev_order_num);
        tvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        tvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        // Only the first tap in each one-second window is passed on to showPrompt.
        RxView.clicks(tvPhone)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        showPrompt();
                    }
                });
    }

    @Override
    public void initViews() {
        id = getIntent().getStringExtra("id");
        getToolbar().setCenterText(getString(R.string.news_details));
        // A non-blank configured service phone wins, otherwise the call-center number is shown;
        // showPrompt dials with the same expression.
        tvPhone.setText(StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);

        // Each row gets a label with input disabled, so it acts as a read-only field that initData
        // fills; the transport-name row carries the comment time label here.
        tevNewsType.setInputInfo(getString(R.string.news_type), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        tevTransportName.setInputInfo(getString(R.string.evalution_time), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        tevOrderNum.setInputInfo(getString(R.string.order_number), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();

        followDetail();
    }

    private void followDetail() {
        // With no id the query is skipped and the rows keep only their labels.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        showLoadingDialog();
        // Unlike the other message screens, this one asks for deleted-comment details and not
        // follow details.
        TKQuery.deleteCommentDetail(id, new TKGetCallback<TKNewsEvalution>() {
            @Override
            public void onSuccess(TKNewsEvalution tkFollowDetail) {
                hideLoadingDialog();
                initData(tkFollowDetail);
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                ToastUtils.getInstance().showShortToast(s);
            }
        });
    }

    private void initData(TKNewsEvalution tkFollowDetail) {
        // A null result leaves the screen unchanged.
        if (tkFollowDetail == null) {
            return;
        }
        tevNewsType.setEtContent(tkFollowDetail.getMsgType());
        tevTransportName.setEtContent(tkFollowDetail.getCommentTime());
        tevOrderNum.setEtContent(tkFollowDetail.getOrderNo());

        // The deletion reason fills the deletion format string, and the first five characters are
        // bolded; the formatted text needs at least five characters, or setSpan throws
        // IndexOutOfBoundsException.
        String feedback = String.format(getString(R.string.msg_del), tkFollowDetail.getReason());
        SpannableString spannableString = new SpannableString(feedback);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvReplyContent.setText(spannableString);
        // The second line shows the deletion time, not a reply time, though it goes into the
        // reply-time view.
        tvReplyTime.setText(String.format(getString(R.string.del_time), tkFollowDetail.getDeleteTime()));
    }

    private void showPrompt() {
        long now = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted one is ignored; with lastClickTime 5000, a tap
        // at 5400 returns, while one at 6000 opens the dialog and sets lastClickTime to 6000.
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;
        // The confirm handler dismisses the dialog before dialing through ActivityUtils.call; the
        // cancel handler only dismisses.
        PromptDialog mPromptDialog = new PromptDialog(this).setConfirmButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                ActivityUtils.call(NewsDetailsDeleteActivity.this, StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);
            }
        }).setCancelButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        });
        mPromptDialog.show();
    }
}
