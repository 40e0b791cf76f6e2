/*
 * Hosts the wallet screens in a single fragment container. An intent built by getIntentTag names
 * the first screen: "AddBankcard" opens AddBankcardFragment with the TIDES parcelable, the
 * SelectBankcard tag opens the card list in pick mode, and any other or missing tag falls back to
 * WalletFragment. Activity results are passed down to every attached fragment and to their nested
 * children.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseFragmentActivity;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKQueryWithdrawInfo;

import java.util.List;

public class WalletActivity extends BaseFragmentActivity implements BaseSupportFragment.BackHandledInterface {

    public static final String TAG_WALLET_REFRESH = "tag_wallet_refresh";
    public static final String FRAGMENT_KEY = "fragment_tag";
    public static final String TIDES = "TIDES";//跳转传递的参数
    private TKQueryWithdrawInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_wallet);
        getToolbar().hide();
        // Marks the user info as changed each time the activity is created.
        UserUtils.setUserInfoChanged(true);
    }

    public static Intent getIntentTag(Context context, String tag) {
        Intent intent = new Intent(context, WalletActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(FRAGMENT_KEY, tag);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void findViews() {
        BaseSupportFragment fragment = getIntentFragment();
        // The first screen is placed without a back stack entry or animation.
        if (fragment == null) fragment = new WalletFragment();
        showFragment(fragment, false, false);
    }

    @Override
    public void initViews() {
    }

    /**
     * Returns null for a missing intent, missing extras, a blank tag or an unknown tag; findViews
     * treats null as the default screen.
     */
    public BaseSupportFragment getIntentFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String tag = bundle.getString(FRAGMENT_KEY);
                if (StringUtils.isBlank(tag)) return null;
                if ("AddBankcard".equals(tag)) {
                    info = bundle.getParcelable(TIDES);
                    return AddBankcardFragment.newInstance(info);
                } else if (SelectBankcardFragment.TAG.equals(tag)) {
                    return SelectBankcardFragment.newInstance(true);
                }
            }
        }
        return null;
    }

    /**
     * b adds the replacement to the back stack so Back restores the previous fragment;
     * isChangeFragment adds slide animations for enter and exit and for their reverse on pop.
     */
    protected void showFragment(Fragment fragment, boolean b, boolean isChangeFragment) {
        if (fragment == null) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (isChangeFragment) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        }
        transaction.replace(R.id.fl_fragment, fragment);
        if (b) transaction.addToBackStack(null);
        transaction.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        final List<Fragment> fragments = fragmentManager.getFragments();
        // Every attached fragment gets the result; null entries are only logged.
        final int count = fragments.size();
        for (int i = 0; i < count; i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
            } else {
                handleResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Recurses depth-first, delivering the result to a fragment before its children, so fragments
     * nested at any depth receive it.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> childFragmentManager = fragment.getChildFragmentManager().getFragments();
        if (childFragmentManager != null) {
            for (Fragment childFragment : childFragmentManager) {
                if (childFragment != null) {
                    handleResult(childFragment, requestCode, resultCode, data);
                }
            }
        }
        if (childFragmentManager == null) Log.e(TAG, "childFragment==null");
    }

    @Override
    public void setSelectedFragment(BaseSupportFragment selectedFragment) {
    }
}
