/*
 * Shows the app version and links the about-page items: the Weibo, website, user agreement and
 * privacy policy rows open pages in SingleWebViewActivity, and the WeChat row copies an account
 * name to the clipboard. onCreate installs the layout and toolbar title. findViews must fill the
 * view fields before initViews reads them. The agreement and policy addresses come from Config at
 * click time, so each click uses whatever Config returns then.
 */
package com.norvifen.truckerdriver.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.PkgUtils;
import com.norvifen.truckerdriver.utils.ToastUtils;

/**
 * 关于我们 Activity
 */
public class AboutUsActivity extends NewBaseActivity {

    private TextView mGetVersion;
    private TextView mJumpToWechat;
    private TextView mJumpToWeibo;
    private TextView mJumpToWebsite;
    private TextView mTvUserAuthRule;
    private TextView mTvUserPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_about_us);
        getToolbar().setCenterText(getString(R.string.app_about));
    }

    @Override
    public void findViews() {
        mGetVersion = (TextView) findViewById(R.id.id_app_version);
        mJumpToWechat = (TextView) findViewById(R.id.id_jump_to_wechat);
        mJumpToWeibo = (TextView) findViewById(R.id.id_jump_to_weibo);
        mJumpToWebsite = (TextView) findViewById(R.id.id_jump_to_official_website);
        mTvUserAuthRule = (TextView) findViewById(R.id.tv_user_auth_rule);
        mTvUserPrivacyPolicy = (TextView) findViewById(R.id.tv_user_privacy_policy);
    }

    @Override
    public void initViews() {
        // The version name is looked up for this app's own package; when none comes back, the
        // version view keeps whatever text the layout gives it.
        String versionName = PkgUtils.getVersionName(this, getPackageName());
        if (versionName != null) {
            mGetVersion.setText(getString(R.string.app_version,versionName));
       }
        mJumpToWeibo.setOnClickListener(view -> {
            SingleWebViewActivity.loadUrl(this, "http://weibo.com/1000000000/profile?topnav=1&wvr=6&is_all=1", "新浪微博");
        });
        // The toast appears only when copy reports success, so a failed clipboard write stays
        // silent.
        mJumpToWechat.setOnClickListener(view -> {
            if(copy("示例物流官方平台")){
                ToastUtils.getInstance().showLongToast("公众号名称已复制到剪切板");
            }
        });
        mJumpToWebsite.setOnClickListener(view -> {
            SingleWebViewActivity.loadUrl(this, "http://www.logistics.example", "示例物流");
        });
        mTvUserAuthRule.setOnClickListener(view -> {
            SingleWebViewActivity.loadUrl(this, Config.getUserProtocol(), "用户协议");
        });
        mTvUserPrivacyPolicy.setOnClickListener(view -> {
            SingleWebViewActivity.loadUrl(this, Config.getProtectProtocol(), "隐私政策");
        });

    }

    /**
     * Returns true once the clip is set as the primary clip. Any exception returns false instead
     * of crashing the click handler, for example a null clipboard manager failing on
     * setPrimaryClip.
     */
    private boolean copy(String content) {
//        获取剪贴板管理器：
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", content);
// 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        }catch (Exception  e){
            return false;
        }
    }
}
