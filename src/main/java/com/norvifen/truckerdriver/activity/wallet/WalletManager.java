/*
 * Holds static wallet state shared across screens: a cached list of bound bank cards, lists of
 * wallet details keyed by string, and the balance conversion. getBankcardSet, bindBankCard and
 * unBindBankCard wrap the current TKUser's card calls. They update the card cache on success and
 * report through onWalletManagerListener with a Type that names the operation; a null listener is
 * allowed. bindBankCard and unBindBankCard also show a toast with the outcome, using the Context
 * they were given when the callback runs.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.Context;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKBankCard;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletManager {

    private static String TAG = "WalletManager";

    /**
     * Compared against getUserBalance, so it is in the same divided-by-100 units; WalletFragment
     * uses it to set mHasChange.
     */
    public static final float MIN_BALANCE_WITHDRAW = 20F;
    /**
     * Created on the first non-empty set; until then the getter returns null.
     */
    private static Map<String,List<TKWalletDetail>> mTKWalletDetails ;
    private static List<TKBankCard> mBankCardList;

    /**
     * Returns null when the map has not been created yet or the key has no entry; the exception
     * from a missing map is swallowed.
     */
    public static List<TKWalletDetail> getWalletDetailData(String key){
        try{
            return mTKWalletDetails.get(key);
        }catch (Exception e){
            return null;
        }
    }

    public synchronized static void setWalletDetailData(boolean cleanData,String key,List<TKWalletDetail> walletDetails){
        // An empty batch changes nothing, not even with cleanData set, so a cleared reload that
        // returns no rows keeps the old list.
        if(walletDetails.isEmpty()) return;
        if(mTKWalletDetails == null){
            mTKWalletDetails = new HashMap<String, List<TKWalletDetail>>();
        }
        // When cleanData is set the existing list is cleared in place and then the batch is
        // appended. For a new key, clearWalletDetailData finds no entry and prints the exception,
        // and the fresh list is used.
        List<TKWalletDetail> list = mTKWalletDetails.get(key);
        if(list == null){
            list = new ArrayList<>();
        }
        if(cleanData){
            clearWalletDetailData(key);
        }
        list.addAll(walletDetails);
        mTKWalletDetails.put(key,list);
    }

    public static void clearWalletDetailData(String key){
        try{
            // A missing map or key raises an exception that is printed and ignored.
            mTKWalletDetails.get(key).clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static double getUserBalance() {
        Number balance = TKUser.getCurrentUser().getWallet();
        // The stored wallet value is truncated to a long and divided by 100; for example, 2550
        // gives 25.5, and a null value gives 0.
        return balance == null ? 0 : new BigDecimal(balance.longValue()).divide(new BigDecimal(100)).doubleValue();
    }

    public static void getBankcardSet(final onWalletManagerListener listener) {
        TKUser.getCurrentUser().getBindedBankCards(new TKQueryCallback<TKBankCard>() {
            @Override
            public void onSuccess(List<TKBankCard> cardList) {
                // Replaces the cache with the server's list, which withdraw in WalletFragment
                // later reads.
                mBankCardList = cardList;
                if(listener != null){
                    listener.onResult(Type.GETBANKCARD, true, mBankCardList, null, "");
                }
            }

            @Override
            public void onFail(String s) {
                if(listener != null){
                    // On failure the cache is left unchanged, and the listener gets a null list
                    // with the error text.
                    listener.onResult(Type.GETBANKCARD, false, null, null, s);
                }
            }
        });
    }

    public static void bindBankCard(final Context context, final TKBankCard info, final onWalletManagerListener listener) {
        TKUser.getCurrentUser().bindBankCard(info, new TKGetCallback<TKBankCard>() {
            @Override
            public void onSuccess(TKBankCard result) {
                showToast(context, context.getString(R.string.wallet_bankcard_bind_success));
                // clearBankCard may have nulled the cache, so it is recreated before the bound
                // card is appended.
                if (mBankCardList == null) {
                    mBankCardList = new ArrayList<>();
                }
                mBankCardList.add(result);
                if(listener != null){
                    listener.onResult(Type.BINDBACK, true, null, result, "");
                }
            }

            @Override
            public void onFail(String s) {
                showToast(context, s);
                if(listener != null){
                    // On failure the submitted card, not a server result, is passed back.
                    listener.onResult(Type.BINDBACK, false, null, info, s);
                }
            }
        });
    }

    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int id){
        showToast(context, context.getString(id));
    }

    public static void clearBankCard() {
        mBankCardList = null;
    }

    public static void unBindBankCard(final Context context, final TKBankCard info, final onWalletManagerListener listener) {
        TKUser.getCurrentUser().unbindBankCard(info, new TKCallback() {
            @Override
            public void onSuccess() {
                // The listener is notified before the card is removed from the cache, so it still
                // sees the card there.
                if(listener != null){
                    listener.onResult(Type.UNBINDBANKCARD, true, null, info, "");
                }
                showToast(context, context.getString(R.string.wallet_bankcard_unbind_success));
                if (mBankCardList != null) {
                    mBankCardList.remove(info);
                }
            }

            @Override
            public void onFail(String s) {
                if(listener != null){
                    listener.onResult(Type.UNBINDBANKCARD, false, null, info, s);
                }
                showToast(context, s);
            }
        });
    }

    /**
     * 获取银行卡列表
     */
    public static List<TKBankCard> getBankCardList(){
        // Null until getBankcardSet succeeds or bindBankCard adds a card, and null again after
        // clearBankCard.
        return mBankCardList;
    }

    /**
     * 钱包操作回调
     */
    public static interface onWalletManagerListener {
        void onResult(Type type, boolean success, List<TKBankCard> set, TKBankCard info, String errorMessage);
    }

    public static enum Type{
        BINDBACK, GETBANKCARD, UNBINDBANKCARD
    }

}
