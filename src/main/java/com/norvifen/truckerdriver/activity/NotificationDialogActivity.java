/*
 * Shows a dispatch notice as a dialog: it fetches the dispatch by the id passed in the intent and
 * fills in the sending company, the receiving company and a summary line. The fetch runs again
 * when a new intent arrives, and both buttons or a tap outside just close the screen.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKDispatch;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKGetCallback;

public class NotificationDialogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key; the value is a numeric id carried as a string.
     */
    public static final String DISPATCH_CAR_ID               = "DISPATCH_CAR_ID";
    private             Button mBtnCancel;
    private             Button mBtnConfirm;
    private             TextView     mTvDetails;
    private             TextView     mTvToCompany;
    private             TextView     mTvFromCompany;
    private String dispatchCarId;
    /**
     * Updating the stored intent and the field before initData makes the fetch use the newest
     * dispatch id, with the views already bound.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            dispatchCarId = getIntent().getStringExtra(DISPATCH_CAR_ID);
            initData();
        }
    }

    public static void start(Context context, String dispatchCarId) {
        Intent intent = new Intent(context,
                NotificationDialogActivity.class);
        intent.putExtra(DISPATCH_CAR_ID, dispatchCarId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_dialog);
        // Unlike the auth dialog, a tap outside closes this one.
        setFinishOnTouchOutside(true);
        dispatchCarId = getIntent().getStringExtra(DISPATCH_CAR_ID);
        initView();
        initData();
    }

    private void initData() {
        // The string id is converted to an Integer for the SDK query; the callback is
        // asynchronous, and the views change only when both the page and its dispatch are
        // non-null, so a failed call leaves whatever text was shown before.
        TKQuery.dispatchDetail(Integer.valueOf(dispatchCarId), new TKGetCallback<TKPage>() {
            @Override
            public void onSuccess(TKPage tkPage) {
                if (tkPage != null ) {
                    TKDispatch dispatchParam = tkPage.getDispatch();
                    if (dispatchParam != null) {
                        mTvFromCompany.setText(dispatchParam.getFromCompany());
                        mTvToCompany.setText(dispatchParam.getToCompany());
                        // Example: name "A" and amount 3 give "A已为您的车队派车,派车辆：3".
                        mTvDetails.setText(dispatchParam.getName()+"已为您的车队派车,派车辆："+dispatchParam.getAmount());
                    }
                }
            }

            @Override
            public void onFail(String s) {
            }
        });

    }

    private void initView() {
        mTvFromCompany = (TextView) findViewById(R.id.tv_from_company);
        mTvToCompany = (TextView) findViewById(R.id.tv_to_company);
        mTvDetails = (TextView) findViewById(R.id.tv_details);
        mBtnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel behave the same: both only close the dialog.
        int id = v.getId();
        if (id == R.id.btn_dialog_confirm) {
            finish();
        }else if (id == R.id.btn_dialog_cancel) {
            finish();
        }
    }
}
