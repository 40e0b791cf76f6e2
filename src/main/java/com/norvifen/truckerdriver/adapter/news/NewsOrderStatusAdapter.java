/*
 * Binds transport-status notification rows: item type 1 shows a status card, and item type 2 uses
 * the history layout and is not filled here. For a card, the message type and status log decide
 * what it shows: a plain text notice, an order reminder, or an origin-to-current status pair. The
 * current status picks the colour of the end label. The card also shows time, companies, trailer
 * plate and, when nonzero, the price, with the tail of the plate and price strings tinted by
 * setTextColor.
 */
package com.norvifen.truckerdriver.adapter.news;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.bean.NewsTransportItem;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.jalvalor.sdk.TKNewsTransportStatus;
import com.jalvalor.sdk.TKNewsTransportStatusLog;

import java.util.Date;
import java.util.List;

public class NewsOrderStatusAdapter extends BaseMultiItemQuickAdapter<NewsTransportItem, BaseViewHolder> {
    /**
     * Reference date passed to CalendarUtils.getDateTime with each card's creation time; it is
     * null until setNowDate is called.
     */
    private Date nowTime;

    public NewsOrderStatusAdapter(List<NewsTransportItem> data) {
        super(data);
        addItemType(1,R.layout.layout_news_order_status_item);
        addItemType(2,R.layout.layout_news_history_item);
    }

    public void setNowDate(Date nowTime) {
        this.nowTime = nowTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsTransportItem item) {
        if(item.getItemType() == 1){
            // Row views are reused, so each binding first hides the bottom bar and shows the start
            // label and arrow before the branches below adjust them.
            helper.setGone(com.norvifen.jntrucker.R.id.ll_bottom,false);
            helper.setGone(R.id.tv_start_status,true);
            helper.setGone(R.id.iv_change_status,true);
            TKNewsTransportStatus tkNewsTransportStatus = item.getTkNewsTransport();
            // A picture-upload message, or a log with no origin status, is shown as text rather
            // than as a status transition.
            if(tkNewsTransportStatus.getType().equals("UPLOAD_SEND_PIC") || tkNewsTransportStatus.getTransportStatusLog().getOriginStatus() == null){
                //显示TextView
                if(tkNewsTransportStatus.getType().equals("ROUTE_LEAVING_AMOUNT")){
                    //订单提醒
                    helper.setGone(com.norvifen.jntrucker.R.id.ll_bottom,true);
                    // An order reminder shows the bottom bar, a fixed start label and the message
                    // text, but hides the arrow and the end label.
                    helper.setGone(R.id.tv_start_status,true);
                    helper.setGone(R.id.iv_change_status,false);
                    helper.setGone(R.id.tv_end_status,false);
                    helper.setGone(R.id.tv_news_text,true);
                    helper.setText(R.id.tv_news_text,tkNewsTransportStatus.getText());
                    helper.setText(R.id.tv_start_status,"订单提醒");
                }else{
                    // Other text notices hide the start label and keep the end label's space with
                    // INVISIBLE rather than removing it, while the arrow stays shown.
                    helper.setGone(R.id.tv_start_status,false);
                    ((TextView)helper.getView(R.id.tv_end_status)).setVisibility(View.INVISIBLE);
                    helper.setGone(R.id.iv_change_status,true);
                    helper.setGone(R.id.tv_news_text,true);
                    helper.setText(R.id.tv_news_text,tkNewsTransportStatus.getText());
                }
            }else{
                //显示竖排列
                helper.setGone(R.id.tv_start_status,true);
                helper.setGone(R.id.iv_change_status,true);
                helper.setGone(R.id.tv_end_status,true);
                // Before the status switch below, the end label colour is reset to gray. A reused
                // view may still hold another status colour, and statuses outside that switch rely
                // on this gray.
                helper.setGone(R.id.tv_news_text,true);
                ((TextView)helper.getView(R.id.tv_end_status)).setTextColor(mContext.getResources().getColor(R.color.gray_color3));//先可以写死
                helper.setText(R.id.tv_news_text,tkNewsTransportStatus.getText());
                // When the origin and current status are both WAIT_CONFIRMED, the start label
                // shows the fixed grab-order label; otherwise it shows the origin status
                // description.
                if(tkNewsTransportStatus.getTransportStatusLog().getOriginStatus() == null
                        || tkNewsTransportStatus.getTransportStatusLog().getStatus() == null){
                    helper.setText(R.id.tv_start_status,tkNewsTransportStatus.getTransportStatusLog().getOriginStatus().getDes());
                }else if(tkNewsTransportStatus.getTransportStatusLog().getOriginStatus() == TKNewsTransportStatusLog.TKNewsStatus.WAIT_CONFIRMED
                        && tkNewsTransportStatus.getTransportStatusLog().getOriginStatus() == tkNewsTransportStatus.getTransportStatusLog().getStatus()){
                    helper.setText(R.id.tv_start_status,"抢单");
                }else{
                    helper.setText(R.id.tv_start_status,tkNewsTransportStatus.getTransportStatusLog().getOriginStatus().getDes());
                }
                // A missing current status leaves the end label empty.
                helper.setText(R.id.tv_end_status,tkNewsTransportStatus.getTransportStatusLog().getStatus() == null
                        ? "" : tkNewsTransportStatus.getTransportStatusLog().getStatus().getDes());
            }

            // Colour is applied only when both statuses exist; otherwise the end label keeps the
            // colour it already has.
            if(tkNewsTransportStatus.getTransportStatusLog().getStatus() == null || tkNewsTransportStatus.getTransportStatusLog().getOriginStatus() == null){

            }else{
                // The colour starts as gray, so a status not matched below keeps it. The four
                // payment-in-progress statuses share one colour.
                int colorResId = mContext.getResources().getColor(R.color.gray_color3);
                switch (tkNewsTransportStatus.getTransportStatusLog().getStatus()) {
                    case WAIT_CONFIRMED: // 上家等待确认 @color/color_FF874C
                        colorResId = mContext.getResources().getColor(R.color.color_FF874C);
                        break;
                    case APPLY_CANCEL: // 与下家的运单点击取消申请 @color/color_state_apply_cancel
                        colorResId = mContext.getResources().getColor(R.color.color_state_apply_cancel);
                        break;
                    case PROCESS: // 进行中 @color/owner_blue
                        colorResId = mContext.getResources().getColor(R.color.owner_blue);
                        break;
                    case CANCEL: // 与上家的运单取消申请通过 @color/color_state_cancel
                        colorResId = mContext.getResources().getColor(R.color.color_state_cancel);
                        break;
                    case CHECKING: // 待审核 @color/color_FFBA06
                        colorResId = mContext.getResources().getColor(R.color.color_FFBA06);
                        break;
                    case REJECT: // 上家拒绝 @color/trucker_red
                        colorResId = mContext.getResources().getColor(R.color.trucker_red);
                        break;
                    case DONE: // 上家已完成 @color/color_D5D5D5
                        colorResId = mContext.getResources().getColor(R.color.color_D5D5D5);
                        break;
                    case WAIT_PAY: // 待上家支付给下家
                    case WAIT_FLEET_CAPTAIN_PAY: // 二级待配队长支付给司机
                    case FLEET_CAPTAIN_PAYING: // 配队长支付司机中
                    case PAYING: // 上家支付中
                        colorResId = mContext.getResources().getColor(R.color.color_FF8742);
                        break;
                }
                helper.setTextColor(R.id.tv_end_status, colorResId);
            }

            helper.setText(R.id.tv_time,CalendarUtils.getDateTime(nowTime,tkNewsTransportStatus.getCreatedAt()));
            helper.setText(R.id.tv_from_address,tkNewsTransportStatus.getFromCompany());
            helper.setText(R.id.tv_to_address,tkNewsTransportStatus.getToCompany());

            // The price view is shown only for a nonzero price; a price of 0 hides it.
            helper.setGone(R.id.tv_order_price,tkNewsTransportStatus.getPrice()!=0);
            TextView plate_num = (TextView) helper.getView(R.id.tv_plate_num);
            TextView order_price = (TextView) helper.getView(R.id.tv_order_price);

            setTextColor(plate_num,mContext.getResources().getString(R.string.plate_num2,tkNewsTransportStatus.getTrailerPlateNumber()),true);
            // The price is stored in hundredths: 250000 becomes 2500.0, which goes to
            // getScaledDecimal with scale 2 and then into the transport_price string.
            setTextColor(order_price,mContext.getResources().getString(R.string.transport_price,OrderUtils.getScaledDecimal(tkNewsTransportStatus.getPrice()/100.0, 2)),false);
        }
    }

    /**
     * 设置文字颜色
     */
    private void setTextColor(TextView textView ,String price,boolean islong){
        // Tints from index 3 (when islong) or index 2 to the end of the text with color1, so the
        // first characters keep the view's default colour. For example, a six-character string
        // with islong false gets indices 2 to 5 tinted. The text must be at least that long, or
        // setSpan rejects the range.
        textView.setText("");
        SpannableString spanText;

        spanText = new SpannableString(price);
        spanText.setSpan(new ForegroundColorSpan(mContext.getResources()
                        .getColor(R.color.color1)), islong?3:2, price.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spanText);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
