/*
 * Shows contract HTML, passed as a string extra, in a WebView and reports back whether the user
 * confirmed it. The for-result starter also passes a TKTransport. The confirm button is shown only
 * for a trucker user when that transport's status is SCANED. The confirm button and both back
 * paths finish with result code 101 and a CONFIRM_CONTRACT boolean, which is true only from the
 * confirm button.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKTransport;

/**
 * 合同详情
 */
public class ContractDetailsActivity extends NewBaseActivity {
    public final static String CONTRACT = "contract";
    public final static String IS_CREATE = "iscreate";
    public final static String CONFIRM_CONTRACT = "confirm_contract";
    public final static int RESULT_CODE = 101;//resultCode
    private WebView mWebView;
    private Button mBtnConfirmContract;
    /**
     * Set to true only in the confirm click handler, which finishes right away, so the back path
     * sends this value unchanged.
     */
    private boolean isConfirmContract = false;

    private String htmlText;
    private TKTransport mTKTransport;

    public static void startContractActivity(Context context, String contract, boolean isCreate) {
        Intent intent = new Intent(context, ContractDetailsActivity.class);
        intent.putExtra(CONTRACT, contract);
        intent.putExtra(IS_CREATE, isCreate);
        context.startActivity(intent);
    }

    /**
     * Stores the transport under the "tktransport" key that initViews reads back with
     * getSerializableExtra. The result returns to the given activity with code 101, not RESULT_OK.
     */
    public static void startContractActivityForResult(NewBaseActivity context, String contract, TKTransport transport, boolean isCreate, int requestCode) {
        Intent intent = new Intent(context, ContractDetailsActivity.class);
        intent.putExtra(CONTRACT, contract);
        intent.putExtra(IS_CREATE, isCreate);
        intent.putExtra("tktransport", transport);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_contract_details);
        getToolbar().setCenterText("合同详情");
    }

    @Override
    public void findViews() {
        mWebView = findViewById(R.id.webview);
        mBtnConfirmContract = findViewById(R.id.btn_confirm_contract);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            htmlText = intent.getStringExtra(CONTRACT);
            mTKTransport = (TKTransport) intent.getSerializableExtra("tktransport");
        }
        // Without a transport, as with startContractActivity, the button keeps the visibility set
        // by the layout.
        if (mTKTransport != null) {
            mBtnConfirmContract.setVisibility(UserUtils.isTruckerByCurrentUser()
                    && mTKTransport.getStatus() == TKTransport.TKTransportStatus.SCANED ? View.VISIBLE : View.GONE);
        }

        // Caching and database storage are off, so content is not served from cache. JavaScript
        // and DOM storage are on for the loaded HTML.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDatabaseEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // A null or empty contract leaves the WebView blank. With a null base URL, relative links
        // in the HTML have no base to resolve against.
        if (!StringUtils.isEmpty(htmlText)) {
            mWebView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
        }

        mBtnConfirmContract.setOnClickListener(v -> {
            isConfirmContract = true;
            Intent intent1 = new Intent();
            intent1.putExtra(CONFIRM_CONTRACT, isConfirmContract);//回传数据
            setResult(RESULT_CODE, intent1);//resultCode
            finish();
        });
    }

    @Override
    protected void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra(CONFIRM_CONTRACT, isConfirmContract);//回传数据
        setResult(RESULT_CODE, intent);//resultCode
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }
}
