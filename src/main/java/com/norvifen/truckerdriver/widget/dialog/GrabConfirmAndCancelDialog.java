/*
 * Shows a non-cancelable confirmation dialog with a list of route details for a "grab" (accept)
 * action and two buttons. setTKRoute turns a TKRoute into label/value rows in the shared list, and
 * RouteInfoAdapter renders them in the RecyclerView. Rows with a label use normal styling, and
 * label-less rows are red notes. Each button dismisses the dialog first and then calls its
 * listener, which the setConfirmButton/setCancelButton overloads register. The remaining setters
 * return this so calls can be chained before show().
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.OrderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.jalvalor.sdk.TKRoute;
import com.jalvalor.sdk.TKTask;

import java.util.ArrayList;
import java.util.List;

public class GrabConfirmAndCancelDialog extends Dialog {

    private TextView mTitle;
    private Context mContext;
    private Button mBtnConfirm, mBtnCancel;
    private LinearLayout mLLTwoBtn;
    private DialogInterface.OnClickListener mConfirmListener;
    private DialogInterface.OnClickListener mCancelListener;
    private RecyclerView mSwipRecycleview;
    private RouteInfoAdapter mAdapter;

    /**
     * Backing rows for the adapter, created once in the constructor and refilled by each
     * setTKRoute call.
     */
    List<InfoBean> list;

    public GrabConfirmAndCancelDialog(Context context) {
        this(context, R.style.ThemeDialogCustom);
    }

    public GrabConfirmAndCancelDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        setContentView(R.layout.layout_grab_confirm_cancel_dialog);
        setCanceledOnTouchOutside(false);//点击外部不可dismiss
        // Together with the line above, neither an outside touch nor the back key closes the
        // dialog, so only the two buttons dismiss it.
        setCancelable(false);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mBtnConfirm = (Button) findViewById(R.id.btn_dialog_confirm);
        mBtnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
        mLLTwoBtn = (LinearLayout) findViewById(R.id.ll_confirm_cancel);
        mSwipRecycleview = (RecyclerView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mSwipRecycleview.setLayoutManager(linearLayoutManager);

        // The dialog is dismissed before the listener runs, and the listener receives this dialog
        // with BUTTON_POSITIVE, so it can tell which button was pressed if one listener is shared.
        mBtnConfirm.setOnClickListener(view -> {
            dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(GrabConfirmAndCancelDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
        mBtnCancel.setOnClickListener(view -> {
            dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(GrabConfirmAndCancelDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        list = new ArrayList<>();

    }

    /**
     * A null route leaves the rows unchanged. Otherwise the rows are rebuilt from scratch in a
     * fixed order: an optional broker row, the publisher, from, to, goods type, unit price, an
     * optional low-remaining note, and a closing note that is always added.
     */
    public GrabConfirmAndCancelDialog setTKRoute(TKRoute route) {
        if (route == null) return this;
        String fromPlace, toPlace, goodsType;
        // Uses the load-address name when it is non-empty, and otherwise falls back to the detail
        // address; the same rule is applied to the destination below.
        fromPlace = TextUtils.isEmpty(route.getFromAddress().getLoadAddressName()) ? route.getFromAddress().getDetailAddress()
                : route.getFromAddress().getLoadAddressName();
        toPlace = TextUtils.isEmpty(route.getToAddress().getLoadAddressName()) ? route.getToAddress().getDetailAddress()
                : route.getToAddress().getLoadAddressName();
        goodsType = route.getGoodsType();
        // Maps the raw goods-type code to the description of the TKTaskGoodsType constant with
        // that name. If no constant matches, valueOf throws, the exception is only printed, and
        // the raw code is shown instead.
        try {
            if (!StringUtils.isBlank(goodsType)) {
                goodsType = TKTask.TKTaskGoodsType.valueOf(goodsType).getDes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        list.clear();
        // The broker row is added only when a fleet caption exists and has a non-empty name.
        if (route.getFleetCaption() != null && !TextUtils.isEmpty(route.getFleetCaption().getName())) {
            list.add(new InfoBean(mContext.getString(R.string.broker), route.getFleetCaption().getName()));
        }
        list.add(new InfoBean("发布企业", UserUtils.getOwnerName(route.getOwner())));
        list.add(new InfoBean(mContext.getString(R.string.order_history_list_business_from), fromPlace));
        list.add(new InfoBean(mContext.getString(R.string.order_history_list_business_to), toPlace));
        list.add(new InfoBean(mContext.getString(R.string.order_details_goods_category), goodsType));
        // The unit price is parsed with Long.valueOf, formatted by OrderUtils.getTaskPrice, and
        // inserted with the unit into the how_many_yuan_ton string. A blank unit name falls back
        // to "吨".
        list.add(new InfoBean(mContext.getString(R.string.unit_freight_price),
                mContext.getString(R.string.how_many_yuan_ton, OrderUtils.getTaskPrice(Long.valueOf(route.getUnitPrice())), StringUtils.isBlank(route.getUnitName()) ? "吨" : route.getUnitName())));
        // The extra red note appears only when the flag is exactly the string "0". Null, empty or
        // any other value adds nothing.
        if (route.getIsLeavingAmountEnough() != null && !TextUtils.isEmpty(route.getIsLeavingAmountEnough()) && route.getIsLeavingAmountEnough().equals("0")) {
            list.add(new InfoBean("此货源余量较少，请抢单后尽快装货"));
        }
        list.add(new InfoBean("注：报名后需要车队长审核同意后才可运输"));

        // A new adapter is bound on every call, so the RecyclerView always shows the latest rows.
        mAdapter = new RouteInfoAdapter(R.layout.layout_route_info_item, list);
        mAdapter.bindToRecyclerView(mSwipRecycleview);
        mAdapter.setNewData(list);

        return this;
    }

    public class RouteInfoAdapter extends BaseQuickAdapter<InfoBean, BaseViewHolder> {

        public RouteInfoAdapter(int layoutResId, List<InfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, InfoBean item) {
            TextView tvValue = (TextView) helper.getView(R.id.tv_value);
            tvValue.setText(item.getValue());
            if (!TextUtils.isEmpty(item.getKey())) {
                helper.setText(R.id.tv_key, item.getKey());
                // In BaseQuickAdapter, setGone(id, true) makes the view VISIBLE and false makes it
                // GONE.
                helper.setGone(R.id.tv_key, true);
                tvValue.setTextColor(mContext.getResources().getColor(R.color.color_3A3A3A));
                tvValue.setTextSize(14);
            } else {
                helper.setGone(R.id.tv_key, false);
                tvValue.setTextColor(mContext.getResources().getColor(R.color.trucker_red));
                tvValue.setTextSize(12);
            }
        }
    }

    /**
     * One display row; key is null for note rows built with the single-argument constructor.
     */
    class InfoBean {
        String key;
        String value;

        public InfoBean() {
        }

        public InfoBean(String value) {
            this.value = value;
        }


        public InfoBean(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public GrabConfirmAndCancelDialog setTitleSize(int size) {
        mTitle.setTextSize(size);
        return this;
    }

    public GrabConfirmAndCancelDialog setTitleColor(int resId) {
        mTitle.setTextColor(resId);
        return this;
    }

    /**
     * The title view is switched to VISIBLE each time a title is set.
     */
    public GrabConfirmAndCancelDialog setTitle(String title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public GrabConfirmAndCancelDialog setDialogTitle(CharSequence title) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
        return this;
    }

    public GrabConfirmAndCancelDialog setDialogTitle(int resId) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(resId);
        return this;
    }

    public GrabConfirmAndCancelDialog setCancelTextColor(int resId) {
        mBtnCancel.setTextColor(resId);
        return this;
    }

    public GrabConfirmAndCancelDialog setConfirmTextColor(int resId) {
        mBtnConfirm.setTextColor(resId);
        return this;
    }

    /**
     * The listener is stored here and is called only after the dialog has dismissed itself in the
     * click handler.
     */
    public GrabConfirmAndCancelDialog setConfirmButton(int textId, final DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(textId);
        this.mConfirmListener = listener;
        return this;
    }

    public GrabConfirmAndCancelDialog setConfirmButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mBtnConfirm.setText(text);
        this.mConfirmListener = listener;
        return this;
    }

    public GrabConfirmAndCancelDialog setConfirmTextStyle(boolean isBold) {
        mBtnConfirm.getPaint().setFakeBoldText(isBold);
        return this;
    }

    /**
     * Resolves a color-state-list resource id, unlike setConfirmTextColor, which passes its
     * argument straight to setTextColor as a color value.
     */
    public GrabConfirmAndCancelDialog setConfirmButtonTextColor(int colorId) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnConfirm.setTextColor(colorStateList);
        return this;
    }

    public GrabConfirmAndCancelDialog setCancelButtonTextColor(int colorId) {
        ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
        mBtnCancel.setTextColor(colorStateList);
        return this;
    }

    public GrabConfirmAndCancelDialog setCancelButton(int textId, final DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(textId);
        this.mCancelListener = listener;
        return this;
    }

    public GrabConfirmAndCancelDialog setCancelButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mBtnCancel.setText(text);
        this.mCancelListener = listener;
        return this;
    }


}
