/*
 * Builds a compound address row from layout_order_address: an icon, a company line, an address
 * line, a name-and-phone line, a description line and a select button inside a right-hand block.
 * Every constructor funnels into init. Init reads four visibility flags and an icon resource from
 * the OrderAddress styled attributes, inflates the layout into this view, and applies those flags
 * before any setter can run. The setters then change the child views directly, and the show
 * setters also keep the stored flags in step. Button clicks go by default to the legacy
 * OnSelectAddrListener, which stops being consulted once a plain click listener replaces the
 * button's handler.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class OrderAddressView extends RelativeLayout {

    private ImageView mIvDirtction;
    private TextView mTvCompany;
    private TextView mTvAddress;
    private TextView mTvNameAndPhone;
    private TextView mTvDes;
    private Button mBtnSelectAddr;
    private RelativeLayout rlight;

    private OnSelectAddrListener mListener;

    /**
     * These flags mirror the visibility of the address, name, button and description; init and the
     * show setters update them, while setHideReceiver and setHideSelectAddr change visibility
     * without touching them.
     */
    private boolean isShowLocation;
    private boolean isShowOwnerName;
    private boolean isShowSelectImage;
    private boolean isShowInfoDes;
    private Context mContext;

    public OrderAddressView(Context context) {
        super(context);
        init(context, null);
    }

    public OrderAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // When an attribute has no value, each flag below defaults to false, which hides its view,
        // and the icon defaults to res_ic_goods_z.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderAddress);

        // Attribute indices within the OrderAddress styleable
        isShowLocation = typedArray.getBoolean(2, false);
        isShowOwnerName = typedArray.getBoolean(3, false);
        isShowSelectImage = typedArray.getBoolean(4, false);
        int redId = typedArray.getResourceId(1, R.drawable.res_ic_goods_z);
        isShowInfoDes = typedArray.getBoolean(0, false);

        // Inflating with this as root attaches the layout's views as children, so the findViewById
        // calls below only find them after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_order_address, this);

        mIvDirtction = findViewById(R.id.from_address_iv);
        mTvCompany = findViewById(R.id.tv_from_company);
        mTvAddress = findViewById(R.id.tv_from_address);
        mTvNameAndPhone = findViewById(R.id.tv_from_name);
        mBtnSelectAddr = findViewById(R.id.btn_from_address);
        rlight = findViewById(R.id.rl_right);
        mTvDes = findViewById(R.id.tv_des);

        // The company line and icon have no flag, so they stay as the layout defines them; the
        // other four start hidden unless their flag is true.
        mTvAddress.setVisibility(isShowLocation ? VISIBLE : GONE);
        mTvNameAndPhone.setVisibility(isShowOwnerName ? VISIBLE : GONE);
        mBtnSelectAddr.setVisibility(isShowSelectImage ? VISIBLE : GONE);
        mTvDes.setVisibility(isShowInfoDes ? VISIBLE : GONE);

        mIvDirtction.setImageResource(redId);

        // The listener may still be null here, and the null check turns clicks made before one is
        // set into no-ops.
        mBtnSelectAddr.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.selectAddr();
            }
        });

        // Recycling hands the array back for reuse, so it must come after every read above.
        typedArray.recycle();
    }

    public void setTvCompanyVisibility(int visibility){
        mTvCompany.setVisibility(visibility);
    }

    public void setIvDirtction(int imgRid){
        mIvDirtction.setImageResource(imgRid);
    }

    public void setTvCompany(String company) {
        mTvCompany.setText(company);
    }

    /**
     * Caps the company width at digit ems on a single line and cuts overflow with a trailing
     * ellipsis.
     */
    public void setTvCompanyMaxEms(int digit){
        mTvCompany.setMaxEms(digit);
        mTvCompany.setSingleLine(true);
        mTvCompany.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Takes an already resolved color value, unlike setTvDes, which takes a color resource id.
     */
    public void setTvCompanyTextColor(int color){
        mTvCompany.setTextColor(color);
    }

    public void setTvAddress(CharSequence charSequence){
        mTvAddress.setText(charSequence);
    }

    public void setTvNameAndPhone(String name) {
        mTvNameAndPhone.setText(name);
    }

    /**
     * Hides the name line without clearing isShowOwnerName.
     */
    public void setHideReceiver(){
        mTvNameAndPhone.setVisibility(GONE);
    }

    public void setHideSelectAddr(){
        mBtnSelectAddr.setVisibility(GONE);
    }

    /**
     * Passing true makes the right-hand block INVISIBLE, so it still takes up layout space;
     * returns this for chaining.
     */
    public OrderAddressView setRlightGone(boolean isGone){
        rlight.setVisibility(isGone? INVISIBLE:VISIBLE);
        return this;
    }

    /**
     * colorId is resolved through the resources as a color state list, so it must be a resource
     * id, not a packed color value.
     */
    public void setTvDes(String des, int colorId){
        ColorStateList color = mContext.getResources().getColorStateList(colorId);
        mTvDes.setTextColor(color);
        mTvDes.setText(des);
    }

    /**
     * Width is fixed at 7 ems on one line, and overflow ends in an ellipsis.
     */
    public void setTvDesSingleLine(){
        mTvDes.setMaxEms(7);
        mTvDes.setSingleLine(true);
        mTvDes.setEllipsize(TextUtils.TruncateAt.END);
    }
    public void setShowLocation(boolean showLocation) {
        isShowLocation = showLocation;
        mTvAddress.setVisibility(isShowLocation ? VISIBLE : GONE);
    }

    public void setShowOwnerName(boolean showOwnerName) {
        isShowOwnerName = showOwnerName;
        mTvNameAndPhone.setVisibility(isShowOwnerName ? VISIBLE : GONE);
    }

    public void setShowSelectImage(boolean showSelectImage) {
        isShowSelectImage = showSelectImage;
        mBtnSelectAddr.setVisibility(isShowSelectImage ? VISIBLE : GONE);
    }

    public void setBtnSelectAddr(String content) {
        mBtnSelectAddr.setText(content);
    }

    /**
     * Only the default button handler installed in init calls this listener.
     */
    @Deprecated
    public void setOnSelectAddrListener(OnSelectAddrListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the handler set in init, so after this call a listener given to the other overload
     * is no longer called.
     */
    public void setOnSelectAddrListener(OnClickListener listener) {
        mBtnSelectAddr.setOnClickListener(listener);
    }


    public interface OnSelectAddrListener {
        void selectAddr();
    }
}
