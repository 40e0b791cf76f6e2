/*
 * Shows the details of one evaluation: its star rating, comment text and labels as tags. The
 * launch intent carries a boolean flag, a transport id and a fleet order number, and findViews
 * reads them along with the views. initViews then picks one of two detail queries by the flag.
 * Both queries share one success path, initData, and one failure path that shows the server
 * message as a long toast, and each closes the loading dialog first.
 */
package com.norvifen.truckerdriver.activity.evalution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.RatingBar;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TkEvalutionDetails;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class EvalutionDetailsDownActivity extends NewBaseActivity {
    /**
     * Intent extra keys that start writes and findViews reads back, so launching through start
     * keeps the keys in step.
     */
    public static final String EVALUTION_FLAG = "EVALUTION_FLAG";
    public static final String TRANSPORT_ID = "TRANSPORT_ID";
    public static final String FLEET_ORDER_NO = "FLEET_ORDER_NO";

    private RatingBar rbRatingBar;
    private TagFlowLayout mFlowlayout;
    private TextView tvContent;
    private LayoutInflater mInflater;
    /**
     * True selects the query by transport id alone, and false the query by id plus fleet order
     * number; a missing extra reads as false.
     */
    private boolean flag;
    private String id;
    private String fleetOrderNo;

    public static void start(Context context,boolean evalutionFlag, String transportId, String fleetOrderNo) {
        Intent intent = new Intent(context, EvalutionDetailsDownActivity.class);
        intent.putExtra(EVALUTION_FLAG, evalutionFlag);
        intent.putExtra(TRANSPORT_ID, transportId);
        intent.putExtra(FLEET_ORDER_NO, fleetOrderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_evalution_details_down);
    }

    @Override
    public void findViews() {
        flag = getIntent().getBooleanExtra(EVALUTION_FLAG, false);
        // A missing string extra leaves id or fleetOrderNo null, which the check methods treat as
        // empty, so the request is skipped.
        id = getIntent().getStringExtra(TRANSPORT_ID);
        fleetOrderNo = getIntent().getStringExtra(FLEET_ORDER_NO);
        getToolbar().setCenterText(getString(R.string.evalution_details));
        rbRatingBar = (RatingBar) findViewById(R.id.rb_rating_bar);
        mFlowlayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void initViews() {
        // The inflater must be set before any query result arrives, because the tag adapter built
        // in initData inflates every label through it.
        mInflater = LayoutInflater.from(this);
        requestDetails();
    }

    private void initData(TkEvalutionDetails evalution) {
        rbRatingBar.setRating(evalution.getStar());
        // Null or empty comment text falls back to a fixed placeholder string.
        if (!TextUtils.isEmpty(evalution.getCommentText())) {
            tvContent.setText(evalution.getCommentText());
        } else {
            tvContent.setText("暂无文字评价");
        }
        // Each label string becomes one tag view; mFlowlayout is passed as parent only so layout
        // params resolve, with attachToRoot false so the view is returned rather than attached
        // here.
        mFlowlayout.setAdapter(new TagAdapter<String>(evalution.getLabels()) {

            @Override
            public View getView(FlowLayout parent, int position, String title) {
                final TextView tv = (TextView) mInflater.inflate(R.layout.item_flow_tv_selected,
                        mFlowlayout, false);
                tv.setText(title);
                return tv;
            }
        });
    }

    private void requestDetails() {
        if (flag) {
            requestTrucker();
        } else {
            requestFleet();
        }
    }

    private void requestTrucker() {
        // Without an id the method returns before the loading dialog opens, so nothing loads and
        // no message appears.
        if (!checkTrucler())
            return;
        showLoadingDialog();
        TKQuery.getCommentDetail(id, new TKGetCallback<TkEvalutionDetails>() {
            @Override
            public void onSuccess(TkEvalutionDetails evalution) {
                // The dialog is hidden before the views are filled, on success and on failure
                // alike, so neither outcome leaves it open.
                hideLoadingDialog();
                initData(evalution);
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                ToastUtils.getInstance().showLongToast(msg);
            }
        });
    }

    private void requestFleet() {
        if (!checkFleet())
            return;
        showLoadingDialog();
        // The fleet variant of the query also sends the fleet order number.
        TKQuery.getCommentDetail(id, fleetOrderNo, new TKGetCallback<TkEvalutionDetails>() {
            @Override
            public void onSuccess(TkEvalutionDetails evalution) {
                hideLoadingDialog();
                initData(evalution);
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                ToastUtils.getInstance().showLongToast(msg);
            }
        });
    }

    private boolean checkTrucler() {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return true;
    }

    private boolean checkFleet() {
        // Both values must be non-empty; an id with a null fleetOrderNo returns false.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(fleetOrderNo)) {
            return false;
        }
        return true;
    }

}
