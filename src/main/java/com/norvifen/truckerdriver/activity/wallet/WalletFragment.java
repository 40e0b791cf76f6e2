/*
 * Shows the wallet screen: the balance, buttons for charging, withdrawing and managing bank cards,
 * and a paged list of bill records. The balance path runs through refreshUserInfo, which refreshes
 * the user and posts to mHandle so that updateUi reads WalletManager.getUserBalance. The bill list
 * path runs from onRefresh and onLoadMore into queryWalletDetail, which fills mAdapter and calls
 * isEmpty to switch between the list and the empty view. Each button tap is throttled and then
 * waits for a successful auth-status check; charge and withdraw also need checkPrePay and a
 * freshly fetched card list from WalletManager. Events that arrive while the fragment is not
 * resumed set mNeedRefreshOnResume, and onResume consumes it.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jakewharton.rxbinding2.view.RxView;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.SetPaymentPasswordActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.BillRecordAdapter;
import com.norvifen.truckerdriver.util.auth.StartAuthUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.auth.UserAuthDialogUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.TKStickListHeaderListView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.WalletTipsDialog;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 我的钱包
 */
public class WalletFragment extends BaseSupportFragment implements TKStickListHeaderListView.TKSLHListViewListener, WalletManager.onWalletManagerListener {

    public static String tag = "WalletFragment";

    /**
     * Set by updateUi to whether the shown balance reaches WalletManager.MIN_BALANCE_WITHDRAW.
     */
    private boolean mHasChange;
    private TextView mSmallChange;
    private ImageView ivQuestionMask;

    /**
     * Starts true so the first onResume both redraws the balance and refreshes the user; events
     * that arrive while paused set it to true again.
     */
    private boolean mNeedRefreshOnResume = true;

    private EmptyView mEmptyView;

    private BillRecordAdapter mAdapter;

    private TKStickListHeaderListView mListView;
    private RelativeLayout mCharge;//充值
    private RelativeLayout mWithdrawal;//提现
    private RelativeLayout mBankcard;//银行卡

    /**
     * Marks the latest refresh: onRefresh sets it to the current time, and each query sends it and
     * captures it; replies whose captured value no longer matches are dropped.
     */
    private long mFirstTimeStamp;

    /**
     * Any message posted here comes from either outcome of TKUser.refresh and only triggers
     * updateUi on the looper of the thread that built the fragment.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateUi();
        }
    };

    /**
     * 数据队列
     */
    private TKPage<List<TKWalletDetail>> mTKPageList = new TKPage<>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls WalletManager's static card cache, so withdraw finds no cards until getBankcardSet
        // fills it again.
        WalletManager.clearBankCard();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_wallet);

        // The right-hand toolbar text opens the same detail screen as the options-menu item.
        getToolbar().setCenterText(R.string.my_wallet)
                .setRightText(getString(R.string.wallet_menu_details), v -> showDetails());
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        ivQuestionMask = view.findViewById(R.id.iv_question_mask);
        mSmallChange = (TextView) view.findViewById(R.id.tv_small_change_value);
        RelativeLayout rl_heard = (RelativeLayout) view.findViewById(R.id.rl_heard);
        // The header background depends on whether the current user is an owner or a trucker.
        rl_heard.setBackgroundResource(UserUtils.isOwnerByCurrentUser() ? R.drawable.icon_owner_wallet : R.drawable.icon_trucker_wallet);
        mCharge = (RelativeLayout) view.findViewById(R.id.item_charge);
        mWithdrawal = (RelativeLayout) view.findViewById(R.id.item_withdrawal);
        mBankcard = (RelativeLayout) view.findViewById(R.id.item_bankcard);
        mEmptyView = (EmptyView) view.findViewById(R.id.item_empty);
        initTabView(mCharge, R.drawable.icon_charge, R.string.mywallet_charge);
        initTabView(mWithdrawal, R.drawable.icon_withdrawals, R.string.mywallet_withdraw);
        initTabView(mBankcard, R.drawable.icon_bankcard, R.string.mywallet_bankcard);
        mEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
        mEmptyView.setImage(R.drawable.icon_empty_order);

        mListView = (TKStickListHeaderListView) view.findViewById(R.id.lv_list);

        // Requests start at page 1 with 10 rows each; queryWalletDetail treats a reply of exactly
        // this many rows as a sign that more may follow.
        mTKPageList.page = 1;
        mTKPageList.limit = 10;
    }

    public static class WalletEvent {

    }

    public static class WalletBestPayEvent {
    }

    public void onEventMainThread(String tag) {
        // Matches any tag that ends with the refresh key. When the fragment is paused the reload
        // waits for onResume, which reloads the list in any case.
        if (tag.endsWith("tag_wallet_refresh")) {
            if (isResumed()) {
                onRefresh();
            } else {
                mNeedRefreshOnResume = true;
            }
        }
    }

    public void onEventMainThread(WalletEvent event) {
        // A null event is ignored; otherwise the user, and so the balance, is refreshed now or on
        // the next resume.
        if (event != null) {
            if (isResumed()) {
                refreshUserInfo();
            } else {
                mNeedRefreshOnResume = true;
            }
        }
    }

    @Override
    protected void initView(View view) {
        mBankcardClicks();
        mChargeClicks();
        mWithdrawalClicks();
        ivQuestionMaskClicks();

        mEmptyView.setVisibility(View.GONE);

        // Kept when the view is recreated, so the same adapter and its rows are reused.
        if (mAdapter == null) {
            mAdapter = new BillRecordAdapter(getActivity(), this);
        }

        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows that another page exists.
        mListView.setPullLoadEnable(false);
        mListView.setTKSLHListViewListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void ivQuestionMaskClicks() {
        // Taps within one second of the last accepted one are dropped; the tips dialog opens only
        // after the auth-status check reports success.
        RxView.clicks(ivQuestionMask)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    UserAuthDialogUtils.ins().getUserAuthStatus(getActivity(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            WalletTipsDialog dialog = new WalletTipsDialog(getActivity());
                            dialog.setConfirmButtonTextColor(R.color.trucker_red)
                                    .setConfirmButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    });
                });
    }

    private void mBankcardClicks() {
        // Uses a two-second throttle; the card selection screen opens only when the auth check
        // succeeds.
        RxView.clicks(mBankcard)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UserAuthDialogUtils.ins().getUserAuthStatus(getActivity(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                showFragment(new SelectBankcardFragment(), "SelectBankcard");
                            }
                        });
                    }
                });
    }

    private void mChargeClicks() {
        RxView.clicks(mCharge)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(click -> {
                    UserAuthDialogUtils.ins().getUserAuthStatus(getActivity(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // Charging needs checkPrePay to pass and a freshly fetched card list.
                            // With at least one card ChargeActivity starts; otherwise the
                            // bind-card dialog is offered, which also happens when the fetch fails
                            // and set is null.
                            if (checkPrePay()) {
                                WalletManager.getBankcardSet(new WalletManager.onWalletManagerListener() {
                                    @Override
                                    public void onResult(WalletManager.Type type, boolean success,
                                                         List<TKBankCard> set, TKBankCard info, String errorMessage) {
                                        if (set != null && set.size() > 0) {
                                            Intent intent = new Intent(getActivity(), ChargeActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showBindCardDialog();
                                        }
                                    }
                                });
                            }
                        }
                    });
                });
    }

    private void mWithdrawalClicks() {
        RxView.clicks(mWithdrawal)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        UserAuthDialogUtils.ins().getUserAuthStatus(getActivity(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();

                                // Uses the same gate as charging; when cards are present, withdraw
                                // reads them back from WalletManager's cache, which getBankcardSet
                                // has just filled.
                                if (checkPrePay()) {
                                    WalletManager.getBankcardSet(new WalletManager.onWalletManagerListener() {
                                        @Override
                                        public void onResult(WalletManager.Type type, boolean success,
                                                             List<TKBankCard> set, TKBankCard info, String errorMessage) {
                                            if (set != null && set.size() > 0) {
                                                withdraw();
                                            } else {
                                                showBindCardDialog();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
    }

    private void updateUi() {
        // The balance is shown with two decimals. For example, 25.5 shows as 25.50 and, being at
        // least 20, sets mHasChange; 19.99 leaves it false.
        DecimalFormat df = new DecimalFormat("0.00");
        mSmallChange.setText(df.format(WalletManager.getUserBalance()));
        mHasChange = WalletManager.getUserBalance() - WalletManager.MIN_BALANCE_WITHDRAW >= 0;
    }

    /**
     * Shows the list when the adapter holds any row. Otherwise it shows the empty view, either as
     * a plain no-bill message after a successful load or with a retry button after a failure.
     */
    public void isEmpty(boolean isSuccess) {
        Boolean bool = false;
        if (mAdapter.getCount() > 0) {
            bool = true;
        } else {
            if (isSuccess) {
                mEmptyView.setMessage(R.string.now_not_bill_info);
                mEmptyView.setButtonVisibility(false);
            } else {
                mEmptyView.setButtonText(R.string.tip_restart_load_data);
                mEmptyView.setButtonVisibility(true);
                // Retry shows a loading dialog, passing 1000L, and reloads from page 1.
                mEmptyView.setOnEmptyButtonClickListener(view -> {
                    showLoadingDialog(1000L);
                    onRefresh();
                });
            }
        }
        mListView.setVisibility(bool ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(bool ? View.GONE : View.VISIBLE);
    }

    private void queryWalletDetail(final int p) {
        // Captured so the callback can tell whether a newer refresh started meanwhile; onLoadMore
        // keeps the same stamp, so its replies still pass.
        final long stamp = mFirstTimeStamp;
        TKQuery.queryWalletDetail(p, mTKPageList.limit,
                mFirstTimeStamp, new TKGetCallback<TKPage<List<TKWalletDetail>>>() {
                    @Override
                    public void onSuccess(TKPage<List<TKWalletDetail>> page) {
                        // A reply from before the latest refresh is ignored.
                        if (stamp != mFirstTimeStamp) {
                            return;
                        }
                        // Ends the list's loading state and hides the loading dialog before any
                        // data is handled. In the null-page case the existing rows stay and only
                        // the empty view is re-evaluated.
                        onLoad();
                        if (page == null) {
                            isEmpty(true);
                            return;
                        }

                        List<TKWalletDetail> listTKWalletDetails = page.data;

                        if (listTKWalletDetails == null) {
                            isEmpty(true);
                            return;
                        }
                        // Uses the requested page p, so a page-1 reply replaces the rows
                        // instead of appending.
                        if (p == 1) {
                            mAdapter.clearData();
                        }
                        // Another page is assumed only when the server reports more pages than
                        // were requested and this reply is full. For example, p=1, pages=3 and 10
                        // rows set the next page to 2 and enable load-more, while 7 rows disable
                        // it.
                        if (page.pages > p && listTKWalletDetails.size() == mTKPageList.limit) {
                            // 有下一页
                            mTKPageList.page = page.page + 1;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                        mAdapter.addDatas(listTKWalletDetails);

                        isEmpty(true);
                    }

                    @Override
                    public void onFail(String why) {
                        // Failure replies are not checked against the stamp; the toast shows the
                        // server's reason, and the empty view offers a retry if the list has no
                        // rows.
                        onLoad();
                        showToast(why);
                        isEmpty(false);
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 明细
        if (R.id.action_details == item.getItemId()) {
            showDetails();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true only when StartAuthUtils reports a positive result, UserUtils.isPerfectUserInfo
     * returns false for the current user, and that user has a payment password. A missing password
     * shows a toast and opens SetPaymentPasswordActivity; every false result stops the caller's
     * flow.
     */
    final boolean checkPrePay() {
        boolean result = false;
        if (StartAuthUtils.ins().authResult()) {
            if (UserUtils.isPerfectUserInfo(TKUser.getCurrentUser())) {
                showToast("您尚未认证,功能使用受限,请完成认证");
            } else if (!TKUser.getCurrentUser().isHasPayPass()) {
                showToast(R.string.please_set_pay_password);
                SetPaymentPasswordActivity.start(getActivity());
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reads the cached card list instead of fetching it. With cards present it routes through this
     * fragment's onResult as a successful GETBANKCARD result, so the withdraw screen opens for the
     * first card.
     */
    final void withdraw() {
        List<TKBankCard> cardList = WalletManager.getBankCardList();
        if (cardList != null && cardList.size() > 0) {
            // 已绑定
            onResult(WalletManager.Type.GETBANKCARD, true, cardList, null, "");
        } else {
            // 没有绑定
            showBindCardDialog();
        }
    }


    /**
     * Confirm opens AddBankcardFragment; cancel only closes the dialog.
     */
    final void showBindCardDialog() {
        new ConfirmAndCancelDialog(getActivity())
                .setMessage(R.string.please_add_a_savings_card)
                .setMessageSize(18)
                .setContentGone(true)
                .setTitleGone(true)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setConfirmButton(R.string.add, (dialog, which) -> {
                    dialog.dismiss();
                    showFragment(new AddBankcardFragment(), "AddBankcard");
                })
                .setCancelButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void phoneCharge() {
        // Reuses a PhoneChargeFragment already registered under its tag, otherwise creates a new
        // one.
        Fragment fragment = getFragmentManager().findFragmentByTag(PhoneChargeFragment.tag);
        if (fragment != null && fragment instanceof PhoneChargeFragment) {
            showFragment(fragment, PhoneChargeFragment.tag);
        } else {
            fragment = new PhoneChargeFragment();
            showFragment(fragment, PhoneChargeFragment.tag);
        }
    }


    private void refreshUserInfo() {
        // Does nothing when logged out, so the balance is not redrawn. Both success and failure of
        // TKUser.refresh post to mHandle, so updateUi runs either way; only success clears the
        // user-info-changed flag.
        if (LoginManager.getInstance().isLogin()) {
            UserUtils.countUserVersion(getActivity(), "钱包刷新");
            TKUser.refresh(new TKCallback() {
                @Override
                public void onSuccess() {
                    UserUtils.setUserInfoChanged(false);
                    mHandle.obtainMessage().sendToTarget();
                }

                @Override
                public void onFail(String why) {

                    mHandle.obtainMessage().sendToTarget();
                }
            });
        }
    }

    private void showDetails() {
        FragmentManager fManager = getFragmentManager();
        // Looks up an existing bill fragment first, then pops the top back-stack entry immediately
        // before showing either that fragment or a new one.
        Fragment fragment = fManager.findFragmentByTag(WalletBillFragment.tag);
        fManager.popBackStackImmediate();
        if (fragment != null && fragment instanceof WalletBillFragment) {
            showFragment(fragment, WalletBillFragment.tag);
        } else {
            fragment = new WalletBillFragment();
            showFragment(fragment, WalletBillFragment.tag);
        }
    }

    @Override
    public void onResult(WalletManager.Type type, boolean success, List<TKBankCard> cardList, TKBankCard info, String msg) {
        // Hides any loading dialog for every result type; only GETBANKCARD results act further,
        // and only while the fragment is added.
        hideLoadingDialog();
        // 提现
        if (type == WalletManager.Type.GETBANKCARD && isAdded()) {
            // The first card in the list is handed to WithdrawFragment. With no cards, an empty
            // message opens WithdrawFragment without a card, and a non-empty one is shown as a
            // failure toast.
            if (cardList != null && cardList.size() >= 1) {
                TKBankCard bankCard = cardList.get(0);
                if (bankCard != null) {
                    showFragment(WithdrawFragment.newInstance(bankCard, false), "withdraw");
                }
            } else {
                if (msg.isEmpty()) {
                    showFragment(new WithdrawFragment(), "withdraw");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.toast_get_message_fail) + msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume, or one after a missed event, redraws the cached balance at once and
        // then refreshes the user. Otherwise the user is refreshed only if flagged as changed,
        // else the cached balance is redrawn. The bill list reloads on every resume.
        if (mNeedRefreshOnResume) {
            mNeedRefreshOnResume = false;
            updateUi();
            refreshUserInfo();
        } else {
            if (UserUtils.isUserInfoChanged()) {
                refreshUserInfo();
            } else {
                updateUi();
            }
        }
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // Resets to page 1 and takes a new stamp, so replies to earlier requests are dropped.
        mTKPageList.page = 1;
        mFirstTimeStamp = System.currentTimeMillis();
        queryWalletDetail(mTKPageList.page);
    }

    @Override
    public void onLoadMore() {
        // mTKPageList.page was advanced by the last reply that reported another page.
        queryWalletDetail(mTKPageList.page);
    }

    public void onLoad() {
        // Called at the start of each query reply to end the list's pull or load state.
        hideLoadingDialog();
        mListView.stopLoad(this);
    }
}
