/*
 * Binds wallet notification records into a two-layout list, filling the wallet layout from the
 * TKNewsWallet each item carries. convert picks a title, text and amount by the record's type
 * string, and most branches hand them to setWalletItemInfo, which also decides whether the amount
 * row is shown and how the body text is colored. Fare receipts are laid out inline instead, with
 * an extra driver block. The shared nowTime, set through setNowDate, is passed with each record's
 * creation time when the time label is formatted.
 */
package com.norvifen.truckerdriver.adapter.news;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.NewsWalletItem;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.jalvalor.sdk.TKNewsWallet;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class NewsWalletAdapter extends BaseMultiItemQuickAdapter<NewsWalletItem, BaseViewHolder> {

    /**
     * Reference date handed to CalendarUtils.getDateTime for every row; it stays null until
     * setNowDate is called, so set it before the list binds.
     */
    private Date nowTime;

    public NewsWalletAdapter(List<NewsWalletItem> data) {
        super(data);

        // View type 1 maps to the wallet layout and type 2 to the history layout; each item's
        // getItemType picks which one the base adapter inflates.
        addItemType(1, R.layout.layout_news_wallet_item);
        addItemType(2, R.layout.layout_news_history_item);
    }

    public void setNowDate(Date now) {
        this.nowTime = now;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsWalletItem item) {
        if (item.getItemType() == 1) {
            TKNewsWallet tkNewsWallet = item.getTkNewsWallet();
            helper.setText(R.id.tv_time, CalendarUtils.getDateTime(nowTime, tkNewsWallet.getCreatedAt()));

            // Row views are recycled, so the driver block is hidden first and only the fare branch
            // turns it back on; setGone(id, true) shows a view and false hides it.
            helper.setGone(R.id.tv_driver_info, false);
            helper.setGone(R.id.tv_driver_info_title, false);

            if (tkNewsWallet.getType().equals("FARE") ||
                    tkNewsWallet.getType().equals("FLEET_FARE")) {
                helper.setText(R.id.tv_title, "收到运费");
                helper.setGone(R.id.tv_content, true);
                helper.setGone(R.id.tv_price, true);
                helper.setGone(R.id.tv_driver_info_title, true);
                helper.setGone(R.id.tv_driver_info, true);
                helper.setText(R.id.tv_content, "实收运费");
                // The amount arrives in cents: 12345 divides to 123.45 and prints as "123.45元",
                // while 12300 prints as "123.0元" because the double keeps one decimal. Dividing by
                // 100 always terminates, so BigDecimal.divide needs no scale here.
                helper.setText(R.id.tv_price, new BigDecimal(tkNewsWallet.getDetail().getAmount()).divide(new BigDecimal(100)).doubleValue() + "元");
                // A fare with no attached transport hides the driver block again; otherwise plate
                // number, phone and name are filled into the news_wallet_driver_info format.
                if (tkNewsWallet.getDetail().getTransport() == null) {
                    helper.setGone(R.id.tv_driver_info_title, false);
                    helper.setGone(R.id.tv_driver_info, false);
                } else {
                    helper.setText(R.id.tv_driver_info_title, "司机信息");
                    helper.setText(R.id.tv_driver_info, mContext.getString(R.string.news_wallet_driver_info, tkNewsWallet.getDetail().getTransport().getTrailerPlateNumber(), tkNewsWallet.getDetail().getTransport().getMobilePhoneNumber(), tkNewsWallet.getDetail().getTransport().getName()));

                }

            } else if (tkNewsWallet.getType().equals("WITHDRAWAL")) {
                // Any withdrawal status other than "FAIL", including null, is shown as a success;
                // TextUtils.equals accepts a null status.
                if (TextUtils.equals("FAIL", tkNewsWallet.getDetail().getStatus())) {
                    setWalletItemInfo(helper, "提现失败", "提现金额", mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(tkNewsWallet.getDetail().getAmount() / 100d, 2)), 1);
                } else {
                    setWalletItemInfo(helper, "提现成功", "提现金额", mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(tkNewsWallet.getDetail().getAmount() / 100d, 2)), 1);
                }
            } else if (tkNewsWallet.getType().equals("OFFICIAL_CHARGE")) {
                setWalletItemInfo(helper, "官方充值", "充值金额", mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(tkNewsWallet.getDetail().getAmount() / 100d, 2)), 1);
            } else if (tkNewsWallet.getType().equals("OFFICIAL_WITHHOLD")) {
                setWalletItemInfo(helper, "官方扣款", "扣款金额", mContext.getString(R.string.goods_price, OrderUtils.getScaledDecimal(tkNewsWallet.getDetail().getAmount() / 100d, 2)), 1);
            } else if (tkNewsWallet.getType().equals("FARE_NOTICE") ||
                    tkNewsWallet.getType().equals("FLEET_FARE_NOTICE") ||
                    tkNewsWallet.getType().equals("FLEET_FARE_FC_NOTICE")) {
                // Notice-style types show the record's own text with no amount, so type 0 hides
                // the price row.
                setWalletItemInfo(helper, "运费收取提醒", tkNewsWallet.getText(), "", 0);
            } else if (tkNewsWallet.getType().equals("TRUCKER_WITHDRAW_FARE") ||
                    tkNewsWallet.getType().equals("FFLEET_CAPTAIN_WITHDRAW_FARE") ||
                    tkNewsWallet.getType().equals("FLEET_CAPTAIN_WITHDRAW_FARE") ||
                    tkNewsWallet.getType().equals("TRUCKER_WITHDRAW_COLLECT_FARE") ||
                    tkNewsWallet.getType().equals("TRUCKER_WITHDRAW_FLEET_FARE") ||
                    tkNewsWallet.getType().equals("TRUCKER_WITHDRAW_FLEET_COLLECT_FARE")) {
                setWalletItemInfo(helper, "运费提取结果", tkNewsWallet.getText(), "", 0);
            } else {
                setWalletItemInfo(helper, "消息", tkNewsWallet.getText(), "", 0);
            }
        }

    }

    /**
     * Sets the three texts, then type 1 shows the price and uses the lighter A3A3A3 color for the
     * body, while any other type hides the price and uses the darker 3A3A3A. Both branches set
     * visibility and color, so a recycled row never keeps the previous record's look.
     */
    private void setWalletItemInfo(BaseViewHolder helper, String title, String content, String price, int type) {
        helper.setText(R.id.tv_title, title);
        helper.setText(R.id.tv_content, content);
        helper.setText(R.id.tv_price, price);
        if (type == 1) {
            helper.setGone(R.id.tv_price, true);
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_A3A3A3));
        } else {
            helper.setGone(R.id.tv_price, false);
            helper.setTextColor(R.id.tv_content, mContext.getResources().getColor(R.color.color_3A3A3A));
        }
    }
}
