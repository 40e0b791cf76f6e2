/*
 * Lists the user's bank cards and lets the user choose a card or unbind one. The KEY_FLAG argument
 * decides what a tap does: when it is set, the tapped card is posted on EventBus and the screen
 * closes; otherwise a WithdrawFragment is opened for that card. Cards come from WalletManager's
 * cached list, or, when that list is empty, from a fetch that answers through onResult. The
 * toolbar's right text toggles isShowDelete, which each bound row reads to show its delete
 * control. Unbinding goes through a confirmation dialog and WalletManager.unBindBankCard, after
 * which the card is dropped from the shared list.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.BankCardUtils;
import com.norvifen.truckerdriver.widget.BankCardView;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.TKBankCard;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectBankcardFragment extends BaseSupportFragment implements WalletManager.onWalletManagerListener, View.OnClickListener {

    private RecyclerView mBankCardRecyclerView;
    private TextView mTvAddBankCard;
    private List<TKBankCard> mBankCards;
    private BankCardAdapter mCardAdapter;
    private LinearLayout mIsEmpty;
    /**
     * True when the screen was opened to pick a card for a caller, as WalletActivity does for the
     * SelectBankcard tag.
     */
    public  boolean isFlag;
    public static final String TAG = "SelectBankcard";
    public static final String KEY_FLAG = "key_flag";

    /**
     * Delete-mode flag read by onBindViewHolder, so each toggle is followed by
     * notifyDataSetChanged to rebind the visible rows.
     */
    boolean isShowDelete = false;

    public static SelectBankcardFragment newInstance(boolean isFlag) {
        SelectBankcardFragment fragment = new SelectBankcardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FLAG, isFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_select_bankcard);
        getToolbar().setCenterText(R.string.mywallet_Mybankcard)
                .setRightText(getString(R.string.wallet_menu_delete_card2), view -> onRightTitleClick());
    }

    @Override
    protected void findView(View view) {
        mBankCardRecyclerView = (RecyclerView) view.findViewById(R.id.rv_bankcard_list);
        mIsEmpty = view.findViewById(R.id.ll_isEmpty);
        mTvAddBankCard = view.findViewById(R.id.tv_add_bankcard);
    }

    @Override
    protected void initView(View view) {//初始化view
        Bundle bundle = getArguments();
        // Without arguments, isFlag keeps its default value of false.
        if (bundle != null) {
            isFlag = bundle.getBoolean(KEY_FLAG, false);
        }
        mBankCardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTvAddBankCard.setOnClickListener(this);
        mBankCards = WalletManager.getBankCardList();
        mCardAdapter = new BankCardAdapter();
        mBankCardRecyclerView.setAdapter(mCardAdapter);
        // Only a null or empty cache triggers a network fetch, shown under a loading dialog that
        // onResult hides.
        if (mBankCards == null || mBankCards.isEmpty()) {
            showLoadingDialog();
            WalletManager.getBankcardSet(this);
        } else {
            mCardAdapter.setData(mBankCards);
        }
    }

    private void isBankCardEmpty() {
        // With cards present, the delete toggle is shown and the empty layout hidden; with no
        // cards, the reverse.
        boolean hasData = mCardAdapter.getCount() > 0;
        getToolbar().setRightTextVisibility(hasData ? View.VISIBLE : View.GONE);
        mIsEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResult(WalletManager.Type type, boolean success, List<TKBankCard> tkBankCards, TKBankCard tkBankCard, String errorMsg) {
        hideLoadingDialog();
        if (success) {
            // A successful fetch that returned no cards leaves the adapter unchanged and only
            // updates the empty state.
            if (WalletManager.Type.GETBANKCARD == type && tkBankCards != null && !tkBankCards.isEmpty()) {
                mBankCards = tkBankCards;
                mCardAdapter.setData(mBankCards);
            } else {
                isBankCardEmpty();
            }
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvAddBankCard) {
            showFragment(new AddBankcardFragment(), false, "AddBankcard");
        }
    }

    public void onRightTitleClick() {
        // The toolbar text reads cancel while delete mode is on and goes back to the delete label
        // when it is off.
        isShowDelete = !isShowDelete;
        getToolbar().setRightText(isShowDelete ? R.string.topbar_cancel : R.string.wallet_menu_delete_card2);
        if (mCardAdapter != null) mCardAdapter.notifyDataSetChanged();
    }

    private class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {

        private List<TKBankCard> mDatas = new ArrayList<>();

        /**
         * Stores the given list itself rather than a copy, so after setData(mBankCards) mDatas and
         * mBankCards are the same list. It also refreshes the empty state.
         */
        public void setData(List<TKBankCard> datata) {
            mDatas = datata;
            notifyDataSetChanged();
            isBankCardEmpty();
        }

        /**
         * Same value as getItemCount; isBankCardEmpty uses it.
         */
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_bank_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            TKBankCard card = mDatas.get(i);
            viewHolder.bankCardView.setBankCard(card);
            viewHolder.bankCardView.setViewVisiable(isShowDelete ? View.VISIBLE : View.GONE);
            // A listener is set on every bind; it builds the unbind message from the bank name and
            // the card's last digits.
            viewHolder.bankCardView.setOnBankCardViewListener(() -> {
                String message = String.format(getActivity().getString(R.string.wallet_bankcard_unbind_desc), card.getBankName(), BankCardUtils.getBankCardLastNum(card));
                new ConfirmAndCancelDialog(getActivity()).setTitle(getActivity().getString(R.string.wallet_bankcard_unbind))
                        .setConfirmButtonTextColor(R.color.order_detail_price_bg)
                        .setCancelButtonTextColor(R.color.order_detail_price_bg)
                        .setMessage(message)
                        .setHideContent(View.GONE)
                        .setConfirmButton(getActivity().getString(R.string.confirm), (dialog, which) -> {
                            showLoadingDialog();
                            // The position is read again when the user confirms, because rows may
                            // have moved while the dialog was open.
                            int position = viewHolder.getLayoutPosition();
                            TKBankCard card1 = mDatas.get(position);
                            WalletManager.unBindBankCard(getActivity(), card1, (type, success, tkBankCards, tkBankCard, errorMsg) -> {
                                hideLoadingDialog();
                                if (success) {
                                    // This is a toggle, so a successful unbind leaves delete mode
                                    // when it was on.
                                    isShowDelete = !isShowDelete;
                                    getToolbar().setRightText(isShowDelete ? R.string.topbar_cancel : R.string.wallet_menu_delete_card2);
                                    // In pick mode the removed card is also posted on EventBus.
                                    if (isFlag) {
                                        tkBankCard.setUserName("");//删除银行卡，设置用户名为空
                                        EventBus.getDefault().post(tkBankCard);
                                    }
                                    // Removing the card from mBankCards also removes it from the
                                    // adapter's list, which is the same object; setData then
                                    // redraws the rows and rechecks whether the list is empty.
                                    mBankCards.remove(tkBankCard);
                                    mCardAdapter.setData(mBankCards);
                                }
                            });
                        }).show();
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            BankCardView bankCardView;

            public ViewHolder(View itemView) {
                super(itemView);
                bankCardView = (BankCardView) itemView;
                bankCardView.setOnClickListener(v -> {
                    int position = getLayoutPosition();
                    TKBankCard card = mDatas.get(position);
                    // While delete mode is on, a tap only leaves delete mode; it does not select
                    // the card.
                    if (isShowDelete) {
                        isShowDelete = !isShowDelete;
                        getToolbar().setRightText(isShowDelete ? R.string.topbar_cancel : R.string.wallet_menu_delete_card2);
                        notifyDataSetChanged();
                    } else if (card != null) {
                        if (isFlag) {
                            EventBus.getDefault().post(card);
                            // popBackStackImmediate returns false when there is nothing to pop, as
                            // when WalletActivity shows this fragment as its first screen without
                            // a back stack entry; in that case the activity is finished instead.
                            if (!getFragmentManager().popBackStackImmediate() && getActivity() != null) {
                                getActivity().finish();
                            }
                        } else {
                            showFragment(WithdrawFragment.newInstance(card, true), "withdraw");
                        }
                    }
                });
            }
        }
    }
}
