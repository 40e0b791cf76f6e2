/*
 * Binds route notification rows. Item type 1 shows owner, origin and destination companies,
 * creation time, unit price and distance, while item type 2 uses the history layout and is not
 * filled here. The time text depends on the reference date the caller passes to setNowDate.
 */
package com.norvifen.truckerdriver.adapter.news;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.NewsRouteItem;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKNewsRoute;

import java.util.Date;
import java.util.List;

public class NewsRouteAdapter extends BaseMultiItemQuickAdapter<NewsRouteItem, BaseViewHolder> {
    /**
     * Reference date passed to CalendarUtils.getDateTime with each row's creation time; it is null
     * until setNowDate is called.
     */
    private Date nowTime;

    public NewsRouteAdapter(List<NewsRouteItem> data) {
        super(data);
        addItemType(1,R.layout.layout_news_route_item);
        addItemType(2,R.layout.layout_news_history_item);
    }

    public void setNowDate(Date nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsRouteItem item) {
        if(item.getItemType() == 1){
            TKNewsRoute newsRoute = item.getTkNewsRoute();
            helper.setText(R.id.tv_time, CalendarUtils.getDateTime(nowTime,newsRoute.getCreatedAt()));
            helper.setText(R.id.tv_company_name,newsRoute.getRoute().getOwnerCompany());
            helper.setText(R.id.tv_from_address,newsRoute.getRoute().getFromCompany());
            helper.setText(R.id.tv_to_address,newsRoute.getRoute().getToCompany());

            TextView plate_num = (TextView) helper.getView(R.id.tv_plate_num);
            TextView order_price = (TextView) helper.getView(R.id.tv_order_price);

            // The view with id tv_plate_num gets the unit price line. The price is stored in
            // hundredths, so 4550 becomes 45.5 before getScaledDecimal with scale 2, and a blank
            // unit name falls back to 吨.
            setTextColor(plate_num,mContext.getResources().getString(R.string.news_unit_goods_price,
                    OrderUtils.getScaledDecimal(newsRoute.getRoute().getUnitPrice()/100.0, 2),
                    StringUtils.isBlank(newsRoute.getRoute().getUnitName())?"吨":newsRoute.getRoute().getUnitName()));

            // The view with id tv_order_price gets the distance line: the stored distance divided
            // by 1000, so 25300 becomes 25.3 before getScaledDecimal with scale 2.
            setTextColor(order_price,mContext.getResources().getString(R.string.start_end_distance,
                    OrderUtils.getScaledDecimal(newsRoute.getRoute().getDistance()/1000.0, 2)));
        }
    }

    /**
     * 设置文字颜色
     */
    private void setTextColor(TextView textView ,String price){
        // Tints from index 2 to the end of the text with color1, so the first two characters keep
        // the default colour. The text needs at least two characters for the span range to be
        // valid.
        textView.setText("");
        SpannableString spanText;

        spanText = new SpannableString(price);
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.color1)), 2, price.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
