/*
 * Lets a driver rate a transport with a star count, optional tags and optional text, and submits
 * it as a road-transport comment or a fleet-transport comment depending on the boolean passed to
 * start. The intent extras read in findViews drive the flow: the transport id and fleet order
 * number go into the request map, and hasFeedback hides the toolbar complaint action. initViews
 * loads the selectable tags through TKQuery into the flow layout. A throttled confirm click runs
 * commit, which joins the selected tag ids and hands off to the matching builder and then
 * evaluteRequest. Back presses and the toolbar back icon both open a give-up confirmation dialog.
 */
package com.norvifen.truckerdriver.activity.evalution;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvalutionEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderDetailsEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshOrderEvent;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.RatingBar;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.TitleContentDialog;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTag;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class ToEvalutionActivity extends NewBaseActivity {
    public static final String ORDER_NO = "ORDER_NO";
    public static final String FLEET_ORDER_NO = "FLEET_ORDER_NO";
    public static final String NAME = "NAME";
    public static final String HAS_FEEDBACK = "HAS_FEEDBACK";
    /**
     * Time in milliseconds of the last accepted give-up request; giveUpDialog ignores calls within
     * 1000 ms of it, so a double tap opens a single dialog.
     */
    private long lastClickTime = 0;

    private RatingBar rbRatingBar;
    private TagFlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    /**
     * Null until requestLabels succeeds; commit maps the flow layout's selected positions back
     * into this list, so it must be the list the adapter was built from.
     */
    private List<TKTag> mItems;
    private EditText etContent;
    private Button btnConfirm;
    private TextView tvTitle;
    /**
     * Sent as transportId when flag is true and as fleetId otherwise; both check methods reject an
     * empty value.
     */
    private String id;
    private boolean flag;//true -- 道路运输， false -- 车队运输
    public static final String EVALUTION_FLAG = "EVALUTION_FLAG";// 到评价页面传递

    public static final String TRANSPORT_ID = "TRANSPORT_ID"; // 发起评价的单子id

    /**
     * Space-separated ids of the selected tags; selecting positions 0 and 2 whose ids are 5 and 9
     * gives "5 9 " with a trailing space.
     */
    private String labels;

    private String fleetOrderNo;//运单单号
    private String orderNo;
    private String name;
    private boolean hasFeedback;

    /**
     * When the caller is not an Activity, such as an application context, FLAG_ACTIVITY_NEW_TASK
     * is needed for startActivity to succeed.
     */
    public static void start(Context context, boolean flag, String id, String fleetOrderNo, String orderNo, String name, boolean hasFeedback) {
        Intent intent = new Intent(context, ToEvalutionActivity.class);
        intent.putExtra(EVALUTION_FLAG, flag);
        intent.putExtra(TRANSPORT_ID, id);
        intent.putExtra(FLEET_ORDER_NO, fleetOrderNo);
        intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(NAME, name);
        intent.putExtra(HAS_FEEDBACK, hasFeedback);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_to_evalution);
    }

    @Override
    public void findViews() {
        // Booleans default to false, so a missing EVALUTION_FLAG takes the fleet path and a
        // missing HAS_FEEDBACK keeps the complaint action visible.
        flag = this.getIntent().getBooleanExtra(EVALUTION_FLAG, false);
        id = this.getIntent().getStringExtra(TRANSPORT_ID);
        fleetOrderNo = getIntent().getStringExtra(FLEET_ORDER_NO);
        orderNo = getIntent().getStringExtra(ORDER_NO);
        name = getIntent().getStringExtra(NAME);
        hasFeedback = getIntent().getBooleanExtra(HAS_FEEDBACK, false);

        tvTitle = findViewById(R.id.tv_title);
        rbRatingBar = findViewById(R.id.rb_rating_bar);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        etContent = findViewById(R.id.et_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        // 防止重复点击提交
        RxView.clicks(btnConfirm).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> commit());
    }

    @Override
    public void initViews() {
        getToolbar().setNavigationIcon(R.drawable.iv_black_back, view -> giveUpDialog())
                .setCenterText(getString(R.string.evaluation))
                .setRightText(getString(R.string.complaint), v -> ComplaintActivity.start(ToEvalutionActivity.this, flag, id, fleetOrderNo, orderNo, name));
        tvTitle.setText(getString(R.string.please_rate_the_goods));

        //标签
        mInflater = LayoutInflater.from(this);
        // Hidden when feedback was already given; onEventMainThread can also hide it later.
        getToolbar().getRightView().setVisibility(hasFeedback ? View.GONE : View.VISIBLE);
        // mInflater must be set before this call because the tag adapter's getView uses it.
        requestLabels();
    }

    /**
     * The loading dialog is hidden in both callbacks. A null list leaves mItems null and no
     * adapter set, so commit then sends no labels.
     */
    private void requestLabels() {
        showLoadingDialog();
        TKQuery.getCommentLabels(TKUser.LabelType.COMMENT, new TKGetCallback<List<TKTag>>() {
            @Override
            public void onSuccess(List<TKTag> tkTags) {
                hideLoadingDialog();
                if (tkTags != null) {
                    mItems = tkTags;
                    mFlowLayout.setAdapter(new TagAdapter<TKTag>(tkTags) {
                        @Override
                        public View getView(FlowLayout parent, int position, TKTag tkTag) {
                            TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_tv,
                                    mFlowLayout, false);
                            tv.setText(tkTag.getName());
                            return tv;
                        }
                    });
                }
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                ToastUtils.getInstance().showShortToast(s);
            }
        });
    }

    /**
     * Consumes the back key so it goes through the give-up dialog instead of closing the screen
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            giveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The cancel button dismisses and finishes the screen, dropping the input; the red confirm
     * button only dismisses, so the user keeps editing.
     */
    private void giveUpDialog() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        final TitleContentDialog dialog = new TitleContentDialog(this);

        dialog.setTitleName(getResources().getString(R.string.confirm_abandoned_review))
                .setMessage("关闭后当前评价信息不会保留")
                .setCancelButton("稍后再说", (dialog1, which) -> {
                    dialog1.dismiss();
                    finish();
                })
                .setConfirmTextColor(R.color.trucker_red)
                .setConfirmButton(getString(R.string.continue_review), (dialog12, which) -> dialog12.dismiss())
                .show();
    }

    /**
     * labels is rebuilt only when tags were loaded; an empty selection then gives an empty string,
     * which both builders skip.
     */
    private void commit() {
        if (mItems != null && mItems.size() > 0) {
            labels = "";
            for (Integer selectPos : mFlowLayout.getSelectedList()) {
                labels += mItems.get(selectPos).getId() + " ";
            }
        }
        if (flag) {
            commentTransport();
        } else {
            commentFleetTransport();
        }
    }

    /**
     * The rating is cast to int, so a fractional value such as 3.5 is sent as 3.
     */
    private void commentTransport() {
        if (!checkTrucler()) {
            ToastUtils.getInstance().showShortToast("请选择星级");
            return;
        }
        String content = etContent.getText().toString().trim();
        // Optional keys are added only when non-empty, so with no tags or text the request carries
        // just transportId and star.
        WeakHashMap map = new WeakHashMap<String, Object>();
        map.put("transportId", id);
        map.put("star", (int) rbRatingBar.getRating());
        if (!TextUtils.isEmpty(labels)) {
            map.put("labels", labels);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("commentText", content);
        }
        evaluteRequest(true, map);
    }

    /**
     * Like commentTransport but keyed by fleetId and fleetOrderNo, and it also refuses an empty
     * fleetOrderNo.
     */
    private void commentFleetTransport() {
        if (!checkFleet()) {
            ToastUtils.getInstance().showShortToast("请选择星级");
            return;
        }

        String content = etContent.getText().toString().trim();
        WeakHashMap map = new WeakHashMap<String, Object>();
        map.put("fleetId", id);
        map.put("fleetOrderNo", fleetOrderNo);
        map.put("star", (int) rbRatingBar.getRating());
        if (!TextUtils.isEmpty(labels)) {
            map.put("labels", labels);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("commentText", content);
        }
        evaluteRequest(false, map);
    }

    //评价请求
    private void evaluteRequest(boolean flag, Map map) {
        showLoadingDialog();
        // The boolean comes unchanged from the builder: true from commentTransport, false from
        // commentFleetTransport.
        TKQuery.commentTransport(flag, map, new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                ConfirmAndCancelDialog confirmAndCancelDialog = new ConfirmAndCancelDialog(ToEvalutionActivity.this);
                confirmAndCancelDialog.setMessage(getString(R.string.thank_you_for_your_review))
                        .setBtnKonwTextColor(R.color.trucker_red)
                        .setBtnKnow(R.string.ok, (dialog, which) -> {
                            // The refresh events are posted only once the user acknowledges the
                            // thank-you dialog, just before the screen finishes.
                            EventBus.getDefault().post(new RefreshOrderEvent());
                            EventBus.getDefault().post(new RefreshOrderDetailsEvent());
                            finish();
                        })
                        .show();
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                // On failure the screen stays open with its input intact so the user can retry.
                ToastUtils.getInstance().showLongToast(s);
            }
        });
    }

    private boolean checkTrucler() {

        if (TextUtils.isEmpty(id))
            return false;

        return rbRatingBar.getRating() > 0;
    }

    private boolean checkFleet() {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(fleetOrderNo))
            return false;

        return rbRatingBar.getRating() > 0;
    }

    /**
     * EventBus handler run on the main thread; hides the complaint action, the same as when
     * hasFeedback is true.
     */
    public void onEventMainThread(RefreshEvalutionEvent event) {
        getToolbar().getRightView().setVisibility(View.GONE);
    }
}
