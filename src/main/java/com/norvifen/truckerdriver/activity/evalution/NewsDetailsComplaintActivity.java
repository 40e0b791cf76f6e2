/*
 * Shows the details of one complaint message: type, complaint time, order number, reason, labels
 * as tags, and the reply with its time, plus a tappable service phone number. The id comes from
 * the launch intent. initViews labels four read-only rows, prepares the inflater and starts a
 * follow-detail query by that id. On success initData fills the rows, the reply text and the tag
 * layout; on failure the server message shows as a short toast. Tapping the phone opens a prompt
 * dialog whose positive button dials the same number shown on screen.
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
import android.view.LayoutInflater;
import android.view.View;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class NewsDetailsComplaintActivity extends NewBaseActivity {
    private TextEditNewLineView tevNewsType;
    private TextEditNewLineView tevTransportName;
    private TextEditNewLineView tevOrderNum;
    private FlowLayout idFlowlayout;
    private TextEditNewLineView tevContent;
    private TextView tvReplyContent;
    private TextView tvReplyTime;
    private TextView tvPhone;
    /**
     * Time in milliseconds of the last accepted phone tap; starting at 0 lets the first tap pass
     * the one-second gate in showPrompt.
     */
    private long lastClickTime = 0;
    private String id;
    /**
     * Set in initViews before the query starts, so it is ready when initData's tag adapter
     * inflates labels.
     */
    private LayoutInflater mInflater;
    /**
     * The tag layout that initData gives the label adapter to.
     */
    private TagFlowLayout mFlowlayout;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, NewsDetailsComplaintActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_news_details_complaint);
    }

    @Override
    public void findViews() {
        tevNewsType = (TextEditNewLineView) findViewById(R.id.tev_news_type);
        tevTransportName = (TextEditNewLineView) findViewById(R.id.tev_transport_name);
        tevOrderNum = (TextEditNewLineView) findViewById(R.id.tev_order_num);
        idFlowlayout = (FlowLayout) findViewById(R.id.id_flowlayout);
        tevContent = (TextEditNewLineView) findViewById(R.id.tev_content);
        tvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        tvReplyTime = (TextView) findViewById(R.id.tv_reply_time);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        mFlowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Only the first tap in each one-second window reaches showPrompt.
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
        // A non-blank configured service phone wins, otherwise the call-center number is used;
        // showPrompt dials with the same expression.
        tvPhone.setText(StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);

        // Each row gets a label with input disabled, so it acts as a read-only field filled by
        // initData; the transport-name row carries the complaint time label here.
        tevNewsType.setInputInfo(getString(R.string.news_type), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        tevTransportName.setInputInfo(getString(R.string.complaint_time), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        tevOrderNum.setInputInfo(getString(R.string.order_number), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        tevContent.setInputInfo(getString(R.string.reason_for_complaint_details), false).setColorFix(R.color.gray_color3, R.color.gray_color1).setEnbleInput(false).setParentPaddingClear();
        // Must be assigned before followDetail, because the query result inflates tags through it.
        mInflater = LayoutInflater.from(this);

        followDetail();
    }

    private void followDetail() {
        // With no id the query is skipped, leaving only the row labels and phone number on screen.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        showLoadingDialog();
        TKQuery.followDetail(id, new TKGetCallback<TKNewsEvalution>() {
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
        tevTransportName.setEtContent(tkFollowDetail.getTime());
        tevOrderNum.setEtContent(tkFollowDetail.getOrderNo());
        tevContent.setEtContent(tkFollowDetail.getContent());

        // The remark fills the reply format string, and the first five characters are bolded; the
        // formatted text needs at least five characters, or setSpan throws
        // IndexOutOfBoundsException.
        String feedback = String.format(getString(R.string.msg_reply), tkFollowDetail.getRemark());
        SpannableString spannableString = new SpannableString(feedback);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvReplyContent.setText(spannableString);
        tvReplyTime.setText(String.format(getString(R.string.rely_time), tkFollowDetail.getFeedbackTime()));

        // The labels list must be non-null here; an empty list leaves the tag layout without an
        // adapter, so no tags show.
        if (tkFollowDetail.getLabels().size() > 0) {
            mFlowlayout.setAdapter(new TagAdapter<String>(tkFollowDetail.getLabels()) {

                @Override
                public View getView(com.zhy.view.flowlayout.FlowLayout parent, int position, String title) {
                    // Each label is inflated with attachToRoot false and returned for the tag
                    // layout to place.
                    final TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_tv_selected,
                            mFlowlayout, false);
                    tv.setText(title);
                    return tv;
                }
            });
        }
    }

    private void showPrompt() {
        long now = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted one is ignored; with lastClickTime 20000, a
        // tap at 20999 returns, while one at 21000 opens the dialog.
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;
        // The confirm handler dismisses the dialog and then dials; the cancel handler only
        // dismisses, and each checks its own button constant.
        PromptDialog mPromptDialog = new PromptDialog(this).setConfirmButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialog.dismiss();
                ActivityUtils.call(NewsDetailsComplaintActivity.this, StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);
            }
        }).setCancelButton((dialog, which) -> {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.dismiss();
            }
        });
        mPromptDialog.show();
    }
}
