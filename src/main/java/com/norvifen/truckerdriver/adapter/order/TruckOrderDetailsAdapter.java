/*
 * Binds each transport record to one list row: order number, a batch-of-total line, three weights,
 * read-only start and end time fields, and a status label. The total count is adapter-wide state.
 * It is set through setTotalTransport and read on every bind, so it must be set before rows bind,
 * or the rows must be rebound afterwards to show it. Whether the end time is blank decides which
 * of the two status labels shows and whether the end-time field shows. The status value then sets
 * the label text and colour.
 */
package com.norvifen.truckerdriver.adapter.order;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.GoodsInfoView;
import com.jalvalor.sdk.TKCygTransport;

import java.util.List;

public class TruckOrderDetailsAdapter extends BaseQuickAdapter<TKCygTransport, BaseViewHolder> {
    /**
     * Null until setTotalTransport runs. Setting it only stores the value, so rows already bound
     * keep their old details text until they are bound again.
     */
    private String totalTransportCount;

    public TruckOrderDetailsAdapter(int layoutResId, List<TKCygTransport> data) {
        super(layoutResId, data);
    }

    public void setTotalTransport(String totalTransportCount) {
        this.totalTransportCount = totalTransportCount;
    }

    /**
     * Called for each row as it is bound, including recycled rows, so every view whose content
     * varies between items has to be written here each time.
     */
    @Override
    protected void convert(BaseViewHolder helper, TKCygTransport item) {
        helper.setText(R.id.tv_orderno, item.getOrderNo());
        helper.setText(R.id.tv_details, mContext.getString(R.string.transport_all_current,
                item.getBatch(),
                totalTransportCount));

        // Weights are divided by 1000 before being scaled to two decimals, so 12500 becomes 12.5
        // first. The double cast keeps the fraction when the getter returns an integer type. A
        // weight of exactly 0 shows "--" instead of a number; the arrival and loss weights below
        // follow the same rule.
        String w = item.getGoodsWeight() == 0 ? "--" : OrderUtils.getScaledDecimal((double) item.getGoodsWeight() / 1000, 2);
        helper.setText(R.id.tv_send_goodsweight, w);

        w = item.getArrivalGoodsWeight() == 0 ? "--" : OrderUtils.getScaledDecimal((double) (item.getArrivalGoodsWeight()) / 1000, 2);
        helper.setText(R.id.tv_receive_goodsweight, w);

        w = item.getLossWeight() == 0 ? "--" : OrderUtils.getScaledDecimal((double) (item.getLossWeight()) / 1000, 2);
        helper.setText(R.id.tv_loss_goodsweight, w);
        // Exactly one status label is visible: the start label while the end time is blank, and
        // the end label once it is set. The end-time field below uses the same blank test.
        helper.setGone(R.id.tv_start_status, StringUtils.isBlank(item.getEndTime()));
        helper.setGone(R.id.tv_end_status, !StringUtils.isBlank(item.getEndTime()));

        GoodsInfoView start_time = helper.getView(R.id.start_time);
        GoodsInfoView end_time = helper.<GoodsInfoView>getView(R.id.end_time);
        // Both time fields are display-only, with editing turned off and the unit label hidden.
        // Their titles are fixed literal text, not string resources.
        start_time.setEditTextWidth(-1)      //设置文本宽度
                .setTvTitle("开始时间")   //设置文本标题
                .setEditText(item.getCreatedAt())      //设置文本内容
                .setEditTextEnable(false)    //设置文本是否可以编辑
                .setTvUnitVisibility(false);

        end_time.setEditTextWidth(-1)      //设置文本宽度
                .setTvTitle("结束时间")   //设置文本标题
                .setEditText(item.getEndTime())      //设置文本内容
                .setEditTextEnable(false)    //设置文本是否可以编辑
                .setTvUnitVisibility(false);
        end_time.setVisibility(StringUtils.isBlank(item.getEndTime()) ? View.GONE : View.VISIBLE);
        // Rows are recycled. A status matching none of these branches leaves both labels with the
        // text and colour of the last item bound to this view. PROCESS writes only the start
        // label, which is the visible one only while the end time is blank.
        if (item.getStatus() == TKCygTransport.TKTransportStatus.REJECT) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_reject));
            helper.setText(R.id.tv_end_status, mContext.getString(R.string.order_reject));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.trucker_red));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.trucker_red));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.DONE) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_done));
            helper.setText(R.id.tv_end_status, mContext.getString(R.string.order_done));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_D5D5D5));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.color_D5D5D5));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.CHECKING) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_wait_receive));
            helper.setText(R.id.tv_end_status, mContext.getString(R.string.order_wait_receive));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_FFBA06));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.color_FFBA06));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.PROCESS) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_progressing));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_blue));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.WAIT_PAY) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_no_transfer));
            helper.setText(R.id.tv_end_status, mContext.getString(R.string.order_no_transfer));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_7F93FE));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.color_7F93FE));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.CANCEL) {
            helper.setText(R.id.tv_start_status, "已取消");
            helper.setText(R.id.tv_end_status, "已取消");
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_D5D5D5));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.color_D5D5D5));
        } else if (item.getStatus() == TKCygTransport.TKTransportStatus.WAIT_CONFIRMED) {
            helper.setText(R.id.tv_start_status, mContext.getString(R.string.order_wait_confirm));
            helper.setText(R.id.tv_end_status, mContext.getString(R.string.order_wait_confirm));
            helper.setTextColor(R.id.tv_start_status, mContext.getResources().getColor(R.color.color_7F93FE));
            helper.setTextColor(R.id.tv_end_status, mContext.getResources().getColor(R.color.color_7F93FE));
        }
    }
}
