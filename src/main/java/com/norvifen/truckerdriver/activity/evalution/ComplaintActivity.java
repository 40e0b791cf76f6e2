/*
 * Collects a complaint against an order from the user and submits it to the server. It reads the
 * order identifiers from the Intent extras, shows the order number and transport name read-only,
 * and loads complaint labels from the server into a tag layout. On confirm it requires a selected
 * label and a non-empty reason, asks for confirmation, and then posts. The flag extra chooses
 * between a complaint keyed by transportId and a fleet complaint keyed by fleetId and
 * fleetOrderNo. On success it posts refresh events and closes the screen. One lastClickTime limits
 * the give-up dialog and the service-phone prompt to one opening per second between them.
 */
package com.norvifen.truckerdriver.activity.evalution;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.camera.PromptDialog;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvalutionEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.TextEditView;
import com.norvifen.truckerdriver.widget.dialog.NoTitleDialog;
import com.norvifen.truckerdriver.widget.dialog.TitleContentDialog;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTag;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

public class ComplaintActivity extends NewBaseActivity {
    private TextEditView tevOrderNum;//运单号
    private TextEditView tevTransportName;//运输方名称
    private EditText etContent;//内容
    private Button btnConfirm;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private List<TKTag> mItems;
    /**
     * Space-separated label ids built in confirmComplaint; null until labels have loaded and a
     * confirm happens.
     */
    private String labels;
    private TextView tvDes;
    private ClickableSpan clickableSpan;
    /**
     * Shared by showPrompt and giveUpDialog, so opening one blocks the other for a second too.
     */
    private long lastClickTime = 0L;
    private boolean flag;
    private String id;
    private String fleetOrderNo;
    private String orderNo;
    private String name;

    /**
     * The extra keys written here must match the ones findViews reads back.
     */
    public static void start(Context context, boolean flag, String id, String fleetOrderNo, String orderNo, String name) {
        Intent starter = new Intent(context, ComplaintActivity.class);
        starter.putExtra("EVALUTION_FLAG", flag);
        starter.putExtra("TRANSPORT_ID", id);
        starter.putExtra("FLEET_ORDER_NO", fleetOrderNo);
        starter.putExtra("ORDER_NO",orderNo);
        starter.putExtra("NAME",name);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_complaint);
    }

    @Override
    public void findViews() {
        // Extras are read here, before initViews, because initViews fills the read-only fields
        // from orderNo and name.
        flag = getIntent().getBooleanExtra("EVALUTION_FLAG", false);
        id = getIntent().getStringExtra("TRANSPORT_ID");
        fleetOrderNo = getIntent().getStringExtra("FLEET_ORDER_NO");
        orderNo = getIntent().getStringExtra("ORDER_NO");
        name = getIntent().getStringExtra("NAME");
        tevOrderNum = (TextEditView) findViewById(R.id.tev_order_num);
        tevTransportName = (TextEditView) findViewById(R.id.tev_transport_name);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        etContent = (EditText) findViewById(R.id.et_content);
        tvDes = (TextView) findViewById(R.id.tv_des);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // throttleFirst drops further taps within one second of the first, so a double tap opens
        // only one confirmation.
        RxView.clicks(btnConfirm)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> confirmComplaint());
    }

    @Override
    public void initViews() {
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, view -> giveUpDialog())
                .setCenterText(getString(R.string.complaint));
        tevOrderNum.setInputInfo(getString(R.string.order_number), false)
                .setColorFix(R.color.gray_color3, R.color.color_3A3A3A)
                .setEnbleInput(false)
                .setParentPaddingClear()
                .setEtContent(orderNo);
        tevTransportName.setInputInfo(getString(R.string.transport_company), false)
                .setColorFix(R.color.gray_color3, R.color.color_3A3A3A)
                .setEnbleInput(false)
                .setParentPaddingClear()
                .setEtContent(name);
        dealDes();
        // Must be set before the labels arrive, because the adapter's getView inflates each tag
        // with it.
        mInflater = LayoutInflater.from(this);
        requestLabels();

    }

    private void dealDes() {
        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((TextView) view).setHighlightColor(ComplaintActivity.this.getResources().getColor(android.R.color.transparent));
                showPrompt();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        final String text = getString(R.string.complaint_description2);
        // Uses the configured service phone when it is not blank, otherwise the call-centre
        // number; showPrompt dials the same choice.
        String phone = StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone;
        int phoneLength = phone.length();
        String finallyText = text + phone;
        int finallyTextLength = finallyText.length();
        SpannableStringBuilder style = new SpannableStringBuilder(finallyText);
        // The red span covers exactly the phone digits: with a 20-character text and an 11-digit
        // phone, the total is 31 and the span runs from 20 to 31.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#E44040")), finallyTextLength - phoneLength, finallyTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        // The tappable range is the final ten characters whatever the phone length; for the
        // 31-character example it runs from 21 to 31.
        style.setSpan(clickableSpan, finallyTextLength - 10, finallyTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(style);
    }

    private void confirmComplaint() {
        // Labels are rebuilt from the current selection on each confirm. If the labels never
        // loaded, labels stays null and the empty check below stops the submit.
        if (mItems != null && mItems.size() > 0) {
            labels = "";
            for (Integer pos : mFlowLayout.getSelectedList()) {
                // Selecting tags whose ids are 3 and 7 gives "3 7 ", with a trailing space.
                labels += mItems.get(pos).getId() + " ";
            }
        }
        if (TextUtils.isEmpty(labels)) {
            ToastUtils.getInstance().showShortToast(getString(R.string.please_select_a_label));
            return;
        }
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.getInstance().showShortToast(getString(R.string.please_select_input_reason));
            return;
        }
        // flag comes from the EVALUTION_FLAG extra: true sends a transport complaint, false sends
        // a fleet complaint.
        if (flag) {
            createComplain();
        } else {
            createFleetComplain();
        }


    }

    private void createComplain() {
        // A transport complaint needs only a non-empty id.
        if (!checkTrucler()) {
            ToastUtils.getInstance().showShortToast("请返回订单列表重新选择要投诉订单");
            return;
        }
        String content = etContent.getText().toString().trim();
        Map<String, String> args = new WeakHashMap<>();
        args.put("transportId", id);
        args.put("labels", labels);
        args.put("content", content);
        evaluteRequest(true, args);
    }

    private void createFleetComplain() {
        // A fleet complaint needs both id and fleetOrderNo.
        if (!checkFleet()) {
            ToastUtils.getInstance().showShortToast("请返回订单列表重新选择要投诉订单");
            return;
        }
        String content = etContent.getText().toString().trim();
        Map<String, String> args = new WeakHashMap<>();
        args.put("fleetId", id);
        args.put("fleetOrderNo", fleetOrderNo);
        args.put("labels", labels);
        args.put("content", content);
        evaluteRequest(false, args);
    }

    /**
     * Nothing is sent until the user presses the confirm button in this dialog. The flag parameter
     * is passed on to TKQuery.createComplain to pick the complaint kind.
     */
    private void evaluteRequest(boolean flag, Map<String, String> args) {
        new NoTitleDialog(this)
                .setMessage(getString(R.string.thank_you_for_your_complaint))
                .setConfirmTextColor(R.color.trucker_red)
                .setConfirmButton("确认投诉", (dialog, which) -> {
                    showLoadingDialog();
                    TKQuery.createComplain(flag, args, new TKCallback() {
                        @Override
                        public void onSuccess() {
                            hideLoadingDialog();
                            ToastUtils.getInstance().showShortToast("提交成功");
                            // Both refresh events are posted before finish, so the order and
                            // evaluation lists can reload once this screen closes.
                            EventBus.getDefault().post(new RefreshOrderEvent());
                            EventBus.getDefault().post(new RefreshEvalutionEvent());
                            finish();
                        }

                        @Override
                        public void onFail(String message) {
                            hideLoadingDialog();
                            ToastUtils.getInstance().showLongToast(message);
                        }
                    });

                })
                .setCancelButton("再想想", (dialog, which) -> dialog.dismiss())
                .show();

    }

    private void requestLabels() {
        // The loading dialog is hidden in both callbacks.
        showLoadingDialog();
        TKQuery.getCommentLabels(TKUser.LabelType.COMPLAINT, new TKGetCallback<List<TKTag>>() {
            @Override
            public void onSuccess(List<TKTag> list) {
                hideLoadingDialog();
                // A null list leaves mItems and the adapter unset, so no tags appear and confirm
                // stops at the label check.
                if (list != null) {
                    mItems = list;
                    mFlowLayout.setAdapter(new TagAdapter<TKTag>(list) {

                        @Override
                        public View getView(FlowLayout parent, int position, TKTag tag) {
                            // attachToRoot is false because the TagFlowLayout adds the returned
                            // view itself.
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_tv,
                                    mFlowLayout, false);
                            tv.setText(tag.getName());
                            return tv;
                        }
                    });
                }

            }

            @Override
            public void onFail(String message) {
                hideLoadingDialog();
                ToastUtils.getInstance().showShortToast(message);
            }
        });
    }

    private void showPrompt() {
        // Ignores a call made within 1000 ms of the last prompt or give-up dialog, then records
        // this call's time.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        new PromptDialog(this)
                .setConfirmButton((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                        ActivityUtils.call(this, StringUtils.isBlank(Config.kcsjServicePhone) ? Config.getCallCenterNum() : Config.kcsjServicePhone);
                    }
                })
                .setCancelButton((dialog, which) -> {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                })
                .show();

    }
    /**
     * 放弃投诉
     */
    private void giveUpDialog() {
        // The same one-second guard as showPrompt, which also stops Back and the toolbar arrow
        // from stacking two dialogs.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        new TitleContentDialog(this).setTitleName(getResources().getString(R.string.confirm_abandoned_complaint)).setMessage("关闭后当前投诉信息不会保留")
                .setCancelButton("稍后再说", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setConfirmTextColor(R.color.trucker_red)
                .setConfirmButton(getResources().getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                    // Closing here discards the selected labels and typed reason.
                    finish();
                }).show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation instead of closing at once, and returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            giveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean checkTrucler() {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return true;

    }

    private boolean checkFleet() {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(fleetOrderNo)) {
            return false;
        }
        return true;

    }

}
