/*
 * Binds one summary row per message category: the category icon, an unread-count badge, the
 * category name, the latest message text and its time. The badge background depends on the count
 * and the tips type. The time format depends on whether the message falls in the same year as a
 * reference date, which the caller may supply through setNowDate before binding. Tapping a row
 * sends an analytics event for most categories and opens that category's activity, passing the
 * summary id and title as intent extras.
 */
package com.norvifen.truckerdriver.adapter.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.news.NewsFleetActivity;
import com.norvifen.truckerdriver.activity.news.NewsOrderStatusActivity;
import com.norvifen.truckerdriver.activity.news.NewsRouteActivity;
import com.norvifen.truckerdriver.activity.news.NewsSignUpActivity;
import com.norvifen.truckerdriver.activity.news.NewsSystemActivity;
import com.norvifen.truckerdriver.activity.news.NewsWalletActivity;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.jalvalor.sdk.TKSummaryMsgs;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAdapter extends BaseQuickAdapter<TKSummaryMsgs, BaseViewHolder> {
    /**
     * Reference instant for the same-year test in getDateTime; if it is still null at the first
     * binding, it is filled with the current time and then kept for later rows.
     */
    private Date nowDate;

    public NewsAdapter(int layoutResId, List<TKSummaryMsgs> data) {
        super(layoutResId, data);
    }

    public void setNowDate(Date nowDate) {
        this.nowDate = nowDate;
    }

    @Override
    protected void convert(BaseViewHolder helper, TKSummaryMsgs item) {
        // Only the last row in the data list hides the view with id line. Both branches are needed
        // because a recycled row keeps the visibility set by its previous binding.
        if(helper.getAdapterPosition() == getData().size()-1){
            helper.setVisible(R.id.line,false);
        }else{
            helper.setVisible(R.id.line,true);
        }
        ImageView iv_icon = helper.getView(R.id.iv_icon_msg);
        GlideUtils.getInstance().showImage2(mContext,item.getIconLink(),iv_icon);
        // A count of 0 gives empty badge text; any other count is shown as its digits, even in
        // point mode where only the dot background is used.
        helper.setText(R.id.iv_icon_red_circle,item.getNum()!=0?item.getNum()+"":"");

        if(item.getNum() != 0){
            helper.setGone(R.id.iv_icon_red_circle,true);
            // An empty or "point" tips type uses the single-dot background whatever the count.
            // Otherwise the background follows the number of digits: with another tips type, 150
            // gives the three-digit background, 42 the two-digit one and 7 the one-digit one.
            if(TextUtils.isEmpty(item.getTipsType()) || item.getTipsType().equals("point")){
                helper.setBackgroundRes(R.id.iv_icon_red_circle,R.drawable.icon_one_news);//红点
            }else if(item.getNum()>99){
                helper.setBackgroundRes(R.id.iv_icon_red_circle,R.drawable.icon_three_news);//>=100
            }else if(item.getNum()>9){
                helper.setBackgroundRes(R.id.iv_icon_red_circle,R.drawable.icon_two_news);//10~99
            }else{
                helper.setBackgroundRes(R.id.iv_icon_red_circle,R.drawable.icon_one_news);
            }
        }else{
            helper.setGone(R.id.iv_icon_red_circle,false);//隐藏
        }
        helper.setText(R.id.tv_my_news,item.getMessageTypeCn());
        helper.setText(R.id.tv_news_date,item.getRecentText());
        helper.setText(R.id.tv_msg_time,getDateTime(item.getRecentTime()));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getMessageTypeCn());
                Map<String,String> map = new HashMap<String, String>();
                // A message type not listed here makes the tap do nothing. SIGN_UP opens its
                // activity without an analytics event; each other case sends its own event with
                // the type under the key newsType.
                switch (item.getMessageType()){
                    case "TRANSPORT_STATUS":
                        map.put("newsType","TRANSPORT_STATUS");
                        UTUtils.onEvent(mContext,UTUtils.EVENT_REMINDER_ORDERSTATE,map);
                        intent.setClass(mContext, NewsOrderStatusActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "WALLET_CHANGE":/**我的钱包*/
                        map.put("newsType","WALLET_CHANGE");
                        UTUtils.onEvent(mContext,UTUtils.EVENT_REMINDER_MYWALLET,map);
                        intent.setClass(mContext, NewsWalletActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "SYSTEM_MSG":/**系统通知*/
                        map.put("newsType","SYSTEM_MSG");
                        UTUtils.onEvent(mContext,UTUtils.EVENT_REMINDER_SYSTEMINFO,map);
                        intent.setClass(mContext, NewsSystemActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "FLEET_MSG":/**车队消息*/
                        map.put("newsType","FLEET_MSG");
                        UTUtils.onEvent(mContext,UTUtils.EVENT_REMINDER_FLEETINFO,map);
                        intent.setClass(mContext, NewsFleetActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "ROUTE_MSG":/**货源信息*/
                        map.put("newsType","ROUTE_MSG");
                        UTUtils.onEvent(mContext,UTUtils.EVENT_REMINDER_SOURCEOFGOODS,map);
                        intent.setClass(mContext, NewsRouteActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "SIGN_UP":/**报名*/
                        map.put("newsType","SIGN_UP");
                        intent.setClass(mContext, NewsSignUpActivity.class);
                        mContext.startActivity(intent);
                        break;
                }

            }
        });
    }

    private String getDateTime(Date time) {
        // The first call with no date set stores the current time in the field, so every row bound
        // afterwards compares against that same instant until setNowDate replaces it.
        if(nowDate == null){
            nowDate = new Date();
        }

        // Messages from the reference year get the month-day-hour-minute format from
        // CalendarUtils; any other year gets the format that includes the year.
        if (isNowYear(time,nowDate)){
            return CalendarUtils.getMonthDayHourMinByTimeStamp(time.getTime());
        }else{
            return CalendarUtils.getDataYMDMTime(time.getTime());
        }
    }
    /**
     *  判断是不是同一年
     */
    private boolean isNowYear(Date time,Date nowDate){
        // One Calendar in the default time zone reads the reference year first and then the
        // message year. So a message late in one year and a reference early in the next count as
        // different years.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        int nowYear = calendar.get(Calendar.YEAR);

        calendar.setTime(time);
        int year = calendar.get(Calendar.YEAR);
        return nowYear == year;
    }

}
