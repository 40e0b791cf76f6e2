/*
 * Binds fleet notification rows and picks the layout by item type. Types 1 to 5 share one card
 * layout and differ only in the fixed title text, while type 6 uses the history layout and gets no
 * data here. The time text depends on the reference date the caller passes to setNowDate.
 */
package com.norvifen.truckerdriver.adapter.news;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.NewsFleetItem;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.jalvalor.sdk.TKNewsFleet;

import java.util.Date;
import java.util.List;

public class NewsFleetAdapter extends BaseMultiItemQuickAdapter<NewsFleetItem, BaseViewHolder> {
    /**
     * Reference date handed to CalendarUtils.getDateTime together with each row's creation time;
     * it stays null until setNowDate is called.
     */
    private Date nowTime;

    public NewsFleetAdapter(List<NewsFleetItem> data) {
        super(data);
        addItemType(1,R.layout.layout_news_fleet_type1);
        addItemType(2,R.layout.layout_news_fleet_type1);
        addItemType(3,R.layout.layout_news_fleet_type1);
        addItemType(4,R.layout.layout_news_fleet_type1);
        addItemType(5,R.layout.layout_news_fleet_type1);
        addItemType(6,R.layout.layout_news_history_item);
    }

    public void setNowDate(Date nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFleetItem item) {
        TKNewsFleet tkNewsFleet = item.getTkNewsFleet();
        // Cases 1 to 5 fill the same three views and change only the title string; case 6 leaves
        // the history row exactly as inflated.
        switch (helper.getItemViewType()){
            case 1://申请车队
                setItemInfo(helper,tkNewsFleet,"入队申请");
                break;
            case 2://允许加入
                setItemInfo(helper,tkNewsFleet,"入队成功");
                break;
            case 3://拒绝入车队
                setItemInfo(helper,tkNewsFleet,"入队失败");
                break;
            case 4://移出车队
                setItemInfo(helper,tkNewsFleet,"退出车队");
                break;
            case 5://邀请入车队
                setItemInfo(helper,tkNewsFleet,"入队邀请");
                break;
            case 6://车队历史记录
                break;
        }

    }

    /**
     * Sets the title, time and content views of the shared card layout; it is called only for rows
     * of types 1 to 5.
     */
    private void setItemInfo(BaseViewHolder helper,TKNewsFleet tkNewsFleet,String type){
        helper.setText(R.id.tv_title,type);
        helper.setText(R.id.tv_time, CalendarUtils.getDateTime(nowTime,tkNewsFleet.getCreatedAt()));
        helper.setText(R.id.tv_content,tkNewsFleet.getText());
    }

}
