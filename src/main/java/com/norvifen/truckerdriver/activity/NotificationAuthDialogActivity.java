/*
 * Shows a dialog-styled screen for one account notification, picked by the integer extra under
 * AUTH_TYPE: an auth result, an auth change, an order rejection or a settlement price change. The
 * extras are read in onCreate and again in onNewIntent, and initData then re-renders the title and
 * buttons on the views that initView bound. Confirm routes to order details, truck auth or the
 * general auth flow, depending on the id and summary extras, and then finishes. Any
 * NotificationFinishEvent posted on the default EventBus closes the screen while it is registered.
 */
package com.norvifen.truckerdriver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.auth.AuthTrucksActivity;
import com.norvifen.truckerdriver.activity.order.OrderDetailsActivity;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.UiUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.event.NotificationFinishEvent;

import de.greenrobot.event.EventBus;

public class NotificationAuthDialogActivity extends Activity implements View.OnClickListener {

    /**
     * Values 4 (order rejected) and 5 (settlement price changed) are also handled in initData; any
     * other value, including the -1 default, leaves the layout's texts unchanged.
     */
    public static final String AUTH_TYPE                 = "AUTH_TYPE";// 1 成功;2:失败,3:变更，
    private             Button mBtnCancel;
    private             Button mBtnConfirm;
    private             int    type;
    private             TextView tvTitle;
    private             TextView tvKnow;
    /**
     * Order id; when non-empty, confirm opens that order's details instead of an auth screen.
     */
    private String id;
    private String summary;
    private LinearLayout llBottom;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            type = getIntent().getIntExtra(AUTH_TYPE, -1);
            id = getIntent().getStringExtra("id");
            summary = getIntent().getStringExtra("summary");
            initData();
        }
    }

    /**
     * Without an id extra, confirm falls through to the auth routing in onClick.
     */
    public static void start(Context context, int type,String summary) {
        Intent intent = new Intent(context,
                NotificationAuthDialogActivity.class);
        intent.putExtra("summary",summary);
        intent.putExtra(AUTH_TYPE, type);
        context.startActivity(intent);
    }

    public static void start(Context context, int type,String  id,String summary) {
        Intent intent = new Intent(context,
                NotificationAuthDialogActivity.class);
        intent.putExtra(AUTH_TYPE, type);
        intent.putExtra("id", id);
        intent.putExtra("summary", summary);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Works with the setRequestedOrientation override below for translucent or floating
        // windows on Android 8.0 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_auth_dialog);
        // Registration is undone in onDestroy; while registered, onEventMainThread receives
        // NotificationFinishEvent.
        EventBus.getDefault().register(this);
        // A tap outside the window does not close this dialog, so the user must use a button.
        setFinishOnTouchOutside(false);
        type = getIntent().getIntExtra(AUTH_TYPE, -1);
        id = getIntent().getStringExtra("id");
        summary = getIntent().getStringExtra("summary");
        // initView must run before initData, because every deal method writes to the view fields.
        initView();
        initData();
    }

    private void initWindow() {
        Window window = getWindow();
        View view = window.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Example: type 3 with an empty summary shows the default change title with the two-button
     * row; type 1 shows the success text with only the single tvKnow action.
     */
    private void initData() {
        if (type==1) {
         dealAuthSuccess();
        }else if (type==2) {
            dealAuthFail();
        }else if (type ==3) {
            dealAuthChange();
        }else if (type==4) {
            dealOrderReject();//订单驳回
        }else if (type==5) {
            dealPriceChange();//结算单价变更
        }
        // The user record is refreshed on every render; the callback only calls super, so the
        // result does not change this screen.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void dealOrderReject() {
        //订单驳回
        tvTitle.setText(summary);
        mBtnConfirm.setText("查看");
        mBtnCancel.setText("稍后再看");
        showBottom(true);
    }

    private void dealAuthChange() {
        tvTitle.setText(TextUtils.isEmpty(summary) ? "您认证状态已改变":summary);
        mBtnConfirm.setText("去认证");
        mBtnCancel.setText("稍后再看");
        showBottom(true);
    }

    private void dealAuthFail() {
        tvTitle.setText(R.string.auth_not_approved);
        mBtnConfirm.setText("查看");
        mBtnCancel.setText("稍后再看");
        showBottom(true);
    }

    /**
     * EventBus delivers this on the main thread; any non-null event finishes the activity unless
     * it is already finishing.
     */
    public void onEventMainThread(NotificationFinishEvent event) {
        if (event != null){
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void dealAuthSuccess() {
        tvTitle.setText("您已认证成功");
        showBottom(false);
    }

    private void dealPriceChange() {
        tvTitle.setText("货主在结算您的订单时更改了结算单价，请您及时核对");
        tvKnow.setText("查看详情");
        showBottom(false);
    }

    /**
     * The two-button row and the single tvKnow action are mutually exclusive: true shows the row
     * and hides tvKnow, and false does the reverse.
     */
    private void showBottom(boolean show) {
        llBottom.setVisibility(show ? View.VISIBLE : View.GONE);
        tvKnow.setVisibility(show ? View.GONE :View.VISIBLE);
    }

    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvKnow = (TextView) findViewById(R.id.tv_know);
        llBottom = (LinearLayout) findViewById(com.norvifen.jntrucker.R.id.ll_bottom);
        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        tvKnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This local shadows the id field; the field is read as this.id below.
        int id = v.getId();
        if (id == R.id.btn_dialog_confirm) {
            // Example: id "123" opens order 123; with no id, a summary containing "车辆" opens truck
            // auth through the login-gated helper, and anything else starts the general auth flow.
            // The screen finishes in every case.
            if (!TextUtils.isEmpty(this.id)) {
                OrderDetailsActivity.start(this,this.id);
            }else {
                if (!TextUtils.isEmpty(summary)&&summary.contains("车辆")) {
                    ActivityUtils.startActivityByLogin(this, AuthTrucksActivity.class);
                }else {
                    StartAuthUtils.ins().startAuth(this);
                }
            }
            finish();
        }else if (id == R.id.btn_dialog_cancel || id== R.id.tv_know) {
            // With type 5, tvKnow reads "查看详情", so when an order id is present this tap also opens
            // that order before closing.
            if (type == 5&&!TextUtils.isEmpty(this.id)) {
                OrderDetailsActivity.start(this,this.id);
            }
            finish();
        }
    }



    //重写该方法，避免在8.0及以上设置方向
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //8.0及以上，透明主题或浮动窗口的Activity不请求改变方向
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On 8.0 and above, orientation requests from translucent or floating activities are
            // dropped here instead of reaching the framework.
            if (UiUtils.isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
