package com.norvifen.truckerdriver.activity;

import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for activities that host a current NewBaseFragment. It reports page resume and pause to
 * MobclickAgent and hands back presses to that fragment.
 */
public abstract class BaseFragmentActivity extends NewBaseActivity {

    protected NewBaseFragment mCurrentFragment;

    protected NewBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public void setCurrentFragment(NewBaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    protected void onPageResume(){
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPagePause() {
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // While a fragment is set, the fragment's onBackClick fully handles back, and the
        // activity's default back is skipped.
        if (getCurrentFragment() != null) {
            getCurrentFragment().onBackClick();
        } else {
            super.onBackPressed();
        }
    }
}
