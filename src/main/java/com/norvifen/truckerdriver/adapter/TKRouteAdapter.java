/*
 * Feeds a RecyclerView of route cards from a list of TKRoute, with a one-row empty state. A list
 * holding exactly one route whose status equals the tip_empty_data text is drawn as an EmptyView
 * with a reload button instead of a card. Normal cards show shortened from and to addresses, a
 * validity window, goods type, unit price, distance, owner name and avatar, and a grab-order
 * button. Tapping a card reaches the registered OnItemOnClickListener through onClick, with the
 * position read from the view's tag. addData replaces the whole list rather than appending to it.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.common.eventbus.HomeRefreshOrderEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshRouteEvent;
import com.norvifen.truckerdriver.utils.CalendarUtils;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class TKRouteAdapter extends RecyclerView.Adapter<TKRouteAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * The adapter's own list; the constructor and addData copy elements into it, so later changes
     * to a caller's list are not seen.
     */
    private List<TKRoute> mItems;
    private Context mContext;
    private OnItemOnClickListener mListener;
    private TKGoodsOwner mTKGoodsOwner;
    private static final int TYPE_NORMAL = 11;
    private static final int TYPE_EMPTY = 12;

    public TKRouteAdapter(Context context) {
        this(context,null);
    }

    /**
     * A null list yields an empty adapter.
     */
    public TKRouteAdapter(Context ctx, List<TKRoute> tkGoodsOwnerSources) {
        mContext = ctx;
        mItems = new ArrayList<>();
        if (tkGoodsOwnerSources != null) {
            mItems.addAll(tkGoodsOwnerSources);
        }
        Dlog.d("HashCode adapter1:  : "+mItems.hashCode());
    }

    /**
     * Replaces rather than appends: existing items are cleared and notified first, then every
     * element of items is added and notified again. A null items makes addAll throw.
     */
    public void addData(List<TKRoute> items) {
        if (mItems.size() > 0) {
            mItems.clear();
            notifyDataSetChanged();
        }
        mItems.addAll(items);
        Dlog.d("HashCode adapter2: "+items.hashCode()+" : "+mItems.hashCode());
        Dlog.d("HashCode size: "+items.size()+" : "+mItems.size());
        notifyDataSetChanged();
    }

    public void clear(){
        mItems.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class NormalViewHolder extends ViewHolder{

        public NormalViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends ViewHolder{

        public EmptyViewHolder(EmptyView itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_NORMAL;
        // Example: a list of one route whose status equals tip_empty_data gives TYPE_EMPTY, while
        // the same route among two or more items is a normal card. The test depends only on the
        // list, so every position shares one type.
        if(mItems.size() == 1 && mContext.getString(R.string.tip_empty_data).equals(mItems.get(0).getStatus())){
            type = TYPE_EMPTY;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if(viewType == TYPE_NORMAL){
            // Inflated without a parent, so the root's layout params from XML are dropped; card
            // clicks go to this adapter's onClick.
            View normal = View.inflate(mContext, R.layout.layout_goods_owner_source_list_item,null);
            normal.setOnClickListener(this);
            return new NormalViewHolder(normal);
        }else if(viewType == TYPE_EMPTY){
            RecyclerView.LayoutParams  emptyParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            EmptyView emptyView = new EmptyView(mContext);
            emptyView.setButtonVisibility(true);
            emptyView.setButtonText(R.string.tip_restart_load_data);
            emptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
            // This listener posts HomeRefreshOrderEvent, but onBindViewHolder replaces it, so once
            // bound the button posts RefreshRouteEvent.
            emptyView.setOnEmptyButtonClickListener((View v) -> {
                EventBus.getDefault().post(new HomeRefreshOrderEvent());
            });
            emptyView.setLayoutParams(emptyParams);
            emptyView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            holder = new EmptyViewHolder(emptyView);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder instanceof EmptyViewHolder){
            EmptyView emptyView = (EmptyView) ((EmptyViewHolder) holder).itemView;
            emptyView.setButtonText(R.string.tip_restart_load_data);
            emptyView.setButtonVisibility(true);
            emptyView.setOnEmptyButtonClickListener((View v) -> {
                EventBus.getDefault().post(new RefreshRouteEvent());
            });
        }else if(holder instanceof  NormalViewHolder){
            TKRoute route = mItems.get(position);
            // The position that onClick reads back when the card is tapped.
            holder.itemView.setTag(position);
            TextView order_list_item_tv_path_from = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_path_from);
            TextView order_list_item_validity_time = (TextView) holder.itemView.findViewById(R.id.order_list_item_validity_time);
            order_list_item_tv_path_from.setText(OrderUtils.getMinAddress(route.getFromAddress()));

            TextView order_list_item_tv_path_to = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_path_to);
            order_list_item_tv_path_to.setText(OrderUtils.getMinAddress(route.getToAddress()));
            TextView order_list_item_tv_goods_style = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_goods_style);

            String type = route.getGoodsType();
            String time = mContext.getString(R.string.validity_time);
            // Example: with both times set the text is the validity label, the start date, " ~ "
            // and the last date; with only the start it ends after the start date; with neither it
            // is the label followed by " ~ ".
            if (!StringUtils.isBlank(route.getStartLoadTime())) {
                time += CalendarUtils.formatStringTime(route.getStartLoadTime(), "yyyy.MM.dd");
            }
            if (!StringUtils.isBlank(route.getLastLoadTime())) {
                time += " ~ " + CalendarUtils.formatStringTime(route.getLastLoadTime(), "yyyy.MM.dd");
            }
            if (StringUtils.isBlank(route.getStartLoadTime()) && StringUtils.isBlank(route.getLastLoadTime())) {
                time += " ~ ";
            }
            order_list_item_validity_time.setText(time);
            try {
                // A goods type naming a TKTaskGoodsType constant is replaced by its description; a
                // name that matches no constant makes valueOf throw, and the raw text is kept.
                if (!StringUtils.isBlank(type)) {
                    TKTask.TKTaskGoodsType myTkTaskGoodsType = TKTask.TKTaskGoodsType.valueOf(type);
                    if (ValidUtils.isValid(myTkTaskGoodsType)) {
                        type = myTkTaskGoodsType.getDes();
                    }
                }
            } catch (Exception e) {

            }
            order_list_item_tv_goods_style.setText(type);
            if(!StringUtils.isBlank(type)){
                order_list_item_tv_goods_style.setVisibility(View.VISIBLE);
            }

            TextView order_list_item_tv_style_value = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_style_value);
            // The unit price goes through getTaskPrice, and a blank unit name falls back to the
            // default unit string.
            order_list_item_tv_style_value.setText(mContext.getString(R.string.how_many_yuan_ton, OrderUtils.getTaskPrice(Long.valueOf(route.getUnitPrice())),StringUtils.isBlank(route.getUnitName())?"吨":route.getUnitName()));

            TextView order_list_item_distance = (TextView) holder.itemView.findViewById(R.id.order_list_item_distance);
            // Haul distance is divided by 1000 and scaled to two decimals: 8500 gives 8.5 before
            // scaling.
            order_list_item_distance.setText(mContext.getString(R.string.start_end_distance, OrderUtils.getScaledDecimal(route.getHaulDistance() / 1000.0, 2)));


            TextView order_list_item_tv_head_date = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_head_date);
            order_list_item_tv_head_date.setText(Utils.formatTimeWithCurrent(route.getLastTransportTime()));
            TextView order_list_item_tv_company = (TextView) holder.itemView.findViewById(R.id.order_list_item_tv_company);
            ImageView mHeadPortrait = (ImageView) holder.itemView.findViewById(R.id.order_list_item_iv_portrait);
            order_list_item_tv_company.setText(UserUtils.getOwnerName(route.getOwner()));
            String head_url = UserUtils.getUserHeadUrl(route.getOwner());
            // The tag records which route this image view belongs to now; the async OSS callback
            // compares it so a recycled view does not get an earlier route's avatar.
            mHeadPortrait.setTag(R.id.order_list_item_iv_portrait, route);
            OssUtils.instance().dealUrl(head_url, new IOssCallBack() {
                @Override
                public void oss(String oriUrl) {
                    if (mHeadPortrait.getTag(R.id.order_list_item_iv_portrait) != route) {
                        return;
                    }
                    ImageLoader.getInstance().displayImage(oriUrl, mHeadPortrait, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
                }
            });
            holder.itemView.findViewById(R.id.tv_grab_order).setOnClickListener((View v) -> {
                // Casts the context to NewBaseActivity, so the adapter must be built with such an
                // activity for this button to work.
                OrderUtils.getInstance().perfectUserInfo((NewBaseActivity) mContext, route.getObjectId(), false);
            });

        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        if (null != mListener) {
            // 注意这里使用getTag方法获取数据
            mListener.onItemClick(v, (Integer) v.getTag());
        }

    }

    /**
     * Receives the tapped card view and its bound position.
     */
    public interface OnItemOnClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemOnClickListener(OnItemOnClickListener l) {
        this.mListener = l;
    }

}
