/*
 * Three-level province, city and county picker. Each of three header rows opens one shared popup
 * that shows just one of three lists. Picking an item writes its name into the row, blanks the
 * labels of the lower levels and notifies the matching listener. Province data comes from
 * setDatas, while the city and county lists are rebuilt on each open from the selected province's
 * or city's getData(). togglePopuWindow records the tapped row in mCurrentId, and the popup's
 * overridden isShowing uses that id to enable or disable the row's icon, divider and text, so the
 * row looks active while its list is open.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.CityAdapter;
import com.norvifen.truckerdriver.adapter.CountyAdapter;
import com.norvifen.truckerdriver.adapter.ProvinceAdapter;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKCity;
import com.jalvalor.sdk.TKCounty;
import com.jalvalor.sdk.TKProvince;

import java.util.ArrayList;
import java.util.List;

public class CityView extends LinearLayout {
    private Context mContext;
    private TextView mTvProvince;
    private TextView mTvCity;
    private TextView mTvCounty;
    /**
     * 分割线
     */
    private TextView mTvProvinceLine;
    private TextView mTvCityLine;
    private TextView mTvCountyLine;

    private RelativeLayout mRlProvince;
    private RelativeLayout mRlCity;
    private RelativeLayout mRlCounty;

    private ImageView mIvProvince;
    private ImageView mIvCity;
    private ImageView mIvCounty;

    /**
     * Province, city and county lists, in that order, all held in the one popup layout;
     * initPopupWindow shows exactly one of them for the codes 1, 2 and 3.
     */
    RecyclerView listView1;
    RecyclerView listView2;
    RecyclerView listView3;

    /**
     * A CityPopuWindow shared by all three rows; besides reporting its state, its isShowing
     * restyles the row whose id is in mCurrentId.
     */
    private PopupWindow mPopupWindow;
    private ProvinceAdapter mProvinceAdapter;
    private CityAdapter mCityAdapter;
    private CountyAdapter mCountyAdapter;

    /**
     * The province list comes only from setDatas and is null until that is called; while it is
     * null the province row click loads the adapter but never toggles the popup.
     */
    private List<TKProvince> mProvinceLists;
    /**
     * The city and county lists are reused buffers: each row click clears them and refills them
     * from the selected parent's getData().
     */
    private List<TKCity> mCityists;
    private List<TKCounty> mCountyLists;

    /**
     * Current selection, written by setProvince, setCity and setCounty from the item click
     * handlers and read back through the getters when listeners are called.
     */
    private TKProvince mProvince;
    private TKCity mCity;
    private TKCounty mCounty;
    //记录当前
    private int mCurrentId;
    //记录是否显示省份列表,有值就显示
    private boolean isShowProvince;
    //记录是否显示市,有值就显示
    private boolean isShowCity;
    //记录是否显示县,有值就显示
    private boolean isShowCounty;

    /**
     * Optional; every callback site checks both this holder and the specific listener inside it
     * for null.
     */
    private OnCityViewListener onCityViewListener;

    public CityView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public CityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    //初始化界面
    private void initView() {
        // Inflates into this view itself, so the three rows looked up below are children of the
        // CityView.
        LayoutInflater.from(mContext).inflate(R.layout.layout_city, this);
        mRlProvince = (RelativeLayout) findViewById(R.id.ll_province);
        // All three rows use the same child ids tv_city, iv_city and tv_line, so each lookup is
        // scoped to its own row container.
        mTvProvince = (TextView) mRlProvince.findViewById(R.id.tv_city);
        mIvProvince = (ImageView) mRlProvince.findViewById(R.id.iv_city);
        mTvProvinceLine = (TextView) mRlProvince.findViewById(R.id.tv_line);

        mRlCity = (RelativeLayout) findViewById(R.id.ll_city);
        mTvCity = (TextView) mRlCity.findViewById(R.id.tv_city);
        mIvCity = (ImageView) mRlCity.findViewById(R.id.iv_city);
        mTvCityLine = (TextView) mRlCity.findViewById(R.id.tv_line);

        mRlCounty = (RelativeLayout) findViewById(R.id.ll_county);
        mTvCounty = (TextView) mRlCounty.findViewById(R.id.tv_city);
        mIvCounty = (ImageView) mRlCounty.findViewById(R.id.iv_city);
        mTvCountyLine = (TextView) mRlCounty.findViewById(R.id.tv_line);
        mRlProvince.setOnClickListener(onClickListener);
        mRlCity.setOnClickListener(onClickListener);
        mRlCounty.setOnClickListener(onClickListener);
        // Starts with all labels empty, their hints set, and every row disabled.
        initCityViewBackgroup();
        mProvinceAdapter = new ProvinceAdapter(R.layout.layout_text_item, mProvinceLists);
        mCityAdapter = new CityAdapter(R.layout.layout_text_item, mCityists);
        mCountyAdapter = new CountyAdapter(R.layout.layout_text_item, mCountyLists);

        mCityists = new ArrayList<>();
        mCountyLists = new ArrayList<>();

        // The popup content is one inflated layout holding three RecyclerViews, each with its own
        // adapter bound once here; later row clicks only swap data in with setNewData.
        mPopupWindow = new CityPopuWindow(mContext);
        View listLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_send_good_map_list, null);
        listView1 = listLayout.findViewById(R.id.lv_list1);
        listView2 = listLayout.findViewById(R.id.lv_list2);
        listView3 = listLayout.findViewById(R.id.lv_list3);
        listView1.setLayoutManager(new LinearLayoutManager(mContext));
        listView2.setLayoutManager(new LinearLayoutManager(mContext));
        listView3.setLayoutManager(new LinearLayoutManager(mContext));
        mProvinceAdapter.bindToRecyclerView(listView1);
        mCityAdapter.bindToRecyclerView(listView2);
        mCountyAdapter.bindToRecyclerView(listView3);
        mPopupWindow.setContentView(listLayout);
        mPopupWindow.setFocusable(true);
        // An empty background drawable together with outside touch lets a tap outside the popup
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);

        mProvinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list closes before the labels change, and the listener is called last, so it
                // sees getProvince() already set to the picked item.
                mPopupWindow.dismiss();
                TKProvince item = mProvinceAdapter.getItem(position);
                setProvince(item);
                //对应的三级地址同时变化
                setCity((TKCity)null);
                setCounty((TKCounty)null);
                //并始终响应接口
                if(onCityViewListener != null && onCityViewListener.mOnProvinceListener != null)
                    onCityViewListener.mOnProvinceListener.onProvince(getProvince());
            }
        });
        mCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPopupWindow.dismiss();
                // Picking a city blanks the county label; the city listener gets the current
                // province with the new city.
                TKCity city = mCityAdapter.getItem(position);
                setCity(city);
                //对应的次级地址同时变化
                setCounty((TKCounty)null);
                //并始终响应接口
                if(onCityViewListener != null && onCityViewListener.mOnCityListener != null)
                    onCityViewListener.mOnCityListener.onCity(getProvince(), getCity());
            }
        });
        mCountyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPopupWindow.dismiss();
                // A county pick changes no other level; the listener gets all three current
                // selections.
                TKCounty county = mCountyAdapter.getItem(position);
                setCounty(county);
                //始终响应接口
                if(onCityViewListener != null && onCityViewListener.mOnCountyListener != null)
                    onCityViewListener.mOnCountyListener.onCounty(getProvince(), getCity(), getCounty());
            }
        });
    }

    /**
     * Keeps a copy, so later changes to the caller's list do not reach the picker; null becomes an
     * empty list, so the province popup will not open. The data reaches the adapter only on the
     * next province row click.
     */
    public void setDatas(List<TKProvince> list) {
        if(list != null) {
            mProvinceLists = new ArrayList<>(list);
        } else {
            mProvinceLists  = new ArrayList<>();
        }
    }

    /**
     * Resets the three labels to empty with their hints and disables all three rows.
     */
    public void initCityViewBackgroup() {
        mTvCity.setHint(mContext.getResources().getString(R.string.city_view_city));
        mTvCity.setText("");
        mTvProvince.setHint(mContext.getResources().getString(R.string.city_view_province));
        mTvProvince.setText("");
        mTvCounty.setHint(mContext.getResources().getString(R.string.city_view_county));
        mTvCounty.setText("");
        setProvinceBackgroup(false);
        setCityBackgroup(false);
        setCountyBackgroup(false);
    }

    /**
     * Sets the enabled flag of the row's icon, divider and text together; the popup's isShowing
     * passes true while this row's list is open.
     */
    private void setProvinceBackgroup(boolean isSeled) {
        mIvProvince.setEnabled(isSeled);
        mTvProvinceLine.setEnabled(isSeled);
        mTvProvince.setEnabled(isSeled);
    }

    private void setCityBackgroup(boolean isSeled) {
        mIvCity.setEnabled(isSeled);
        mTvCityLine.setEnabled(isSeled);
        mTvCity.setEnabled(isSeled);
    }

    private void setCountyBackgroup(boolean isSeled) {
        mIvCounty.setEnabled(isSeled);
        mTvCountyLine.setEnabled(isSeled);
        mTvCounty.setEnabled(isSeled);
    }

    /**
     * Any code other than 1, 2 or 3 leaves the current list visibilities unchanged.
     */
    public void initPopupWindow(int isClick) {
        if(isClick == 1) {
            listView1.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.GONE);
        } else if(isClick == 2) {
            listView1.setVisibility(View.GONE);
            listView2.setVisibility(View.VISIBLE);
            listView3.setVisibility(View.GONE);
        } else if(isClick == 3) {
            listView1.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
            listView3.setVisibility(View.VISIBLE);
        }
    }

    public void togglePopuWindow(View parent, boolean isLoadMoreData){
        // Recorded before isShowing is called, so the overridden isShowing restyles this row.
        mCurrentId = parent.getId();
        // A tap on a row while the popup is open only closes it; the next tap opens it again.
        if(mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // With no items the popup stays closed, and because the row's isShow flag is false as
            // well, isShowing has already left the row disabled.
            if(isLoadMoreData) {
                // Shifted up by 20dp, so the popup overlaps the bottom of
                // the row.
                mPopupWindow.showAsDropDown(parent, 0, -(int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20.0F, mContext.getResources().getDisplayMetrics()));
            }
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case picks the visible list, loads its data, stores whether it has items in the
            // row's isShow flag, then toggles the popup.
            int id = v.getId();
            switch (id) {
                case R.id.ll_province:
                    initPopupWindow(1);
                    mProvinceAdapter.setNewData(mProvinceLists);
                    if(mProvinceLists != null)
                        togglePopuWindow(mRlProvince, isShowProvince = mProvinceLists.size() > 0);
                    break;
                case R.id.ll_city:
                    // The city list is read from the selected province, so nothing happens until
                    // one is picked.
                    if(getProvince() == null)
                    return;
                    initPopupWindow(2);
                    // Refilled from the province on each open, so picking a different province
                    // shows its cities the next time.
                    mCityists.clear();
                    for(TKCity city : getProvince().getData()) {
                        mCityists.add(city);
                    }
                    mCityAdapter.setNewData(mCityists);
                    if(mCityists != null)
                        togglePopuWindow(mRlCity, isShowCity = mCityists.size() > 0);
                    break;
                // The county list needs both a stored city and a non-blank city label; picking a
                // new province blanks that label through setCity(null), so this stops the counties
                // of the earlier city from opening.
                case R.id.ll_county:
                    if(getCity() == null || TextUtils.isEmpty(mTvCity.getText().toString().trim()))
                    return;
                    initPopupWindow(3);
                    mCountyLists.clear();
                    for(TKCounty County : getCity().getData()) {
                        mCountyLists.add(County);
                    }
                    mCountyAdapter.setNewData(mCountyLists);
                    if(mCountyLists != null)
                        togglePopuWindow(mRlCounty, isShowCounty = mCountyLists.size() > 0);
                    break;
            }
        }
    };

    /**
     * Needs a non-null province, since its name is read before anything is stored; there is no
     * null branch as in setCity and setCounty.
     */
    public void setProvince(TKProvince province) {
        mTvProvince.setText(province.getProvince());
        mProvince = province;
    }

    /**
     * Null blanks the label so the row shows its hint again.
     */
    public void setCity(TKCity city) {
        if(city == null) {
            mTvCity.setText("");
            return;
        }
        mTvCity.setText(city.getCity());
        mCity = city;
    }

    public void setCounty(TKCounty county) {
        if(county == null) {
            mTvCounty.setText("");
            return;
        }
        mCounty = county;
        mTvCounty.setText(county.getCounty());
    }

    public TKProvince getProvince() {
        return mProvince;
    }

    public TKCity getCity() {
        return mCity;
    }

    public TKCounty getCounty() {
        return mCounty;
    }

    /**
     * The String overloads only change the label text and leave the stored selection objects as
     * they are.
     */
    public void setProvince(String str) {
        mTvProvince.setText(str);
    }

    public void setCity(String str) {
        mTvCity.setText(str);
    }

    public void setCounty(String str) {
        mTvCounty.setText(str);
    }

    public void setCityViewText(String text1, String text2, String text3) {

    }

    /**
     * Requires all three levels to be selected; the names are joined with no separator, e.g. names
     * A, B and C give "ABC".
     */
    public String getAddressName() {
        return getProvince().getProvince() + getCity().getCity() + getCounty().getCounty();
    }

    private String getString(TextView textView) {
        return textView.getText().toString().trim();
    }

    public void setOnCityViewListener(OnCityViewListener onCityViewListener) {
        this.onCityViewListener = onCityViewListener;
    }

    /**
     * A popup whose isShowing also acts as a styling hook for the row in mCurrentId.
     */
    class CityPopuWindow extends PopupWindow {

        public CityPopuWindow(Context context) {
            super(context);
        }

        /**
         * Example: the province row is tapped with a non-empty list while the popup is closed, so
         * isShow is false and isShowProvince is true; the row is enabled, then the popup is shown.
         * Tapped again while open, isShow is true, so the row is disabled and the popup dismissed.
         * With an empty list the row always ends disabled.
         */
        @Override public boolean isShowing() {
            boolean isShow = super.isShowing();
            switch (mCurrentId) {
                case R.id.ll_province:
                    setProvinceBackgroup(isShowProvince ? !isShow : false);
                    break;
                case R.id.ll_city:
                    setCityBackgroup(isShowCity ? !isShow : false);
                    break;
                case R.id.ll_county:
                    setCountyBackgroup(isShowCounty ? !isShow : false);
                    break;
            }
            // Ids other than the three rows skip the styling and only report the state.
            return super.isShowing();
        }
    }

    /**
     * An inner, non-static class, so instances are made through a CityView (cityView.new
     * OnCityViewListener()); each setter returns this for chaining, and any callback left unset is
     * skipped.
     */
    public class OnCityViewListener {
        private OnCityListener mOnCityListener;
        private OnCountyListener mOnCountyListener;
        private OnProvinceListener mOnProvinceListener;

        public OnCityViewListener setOnProvinceListener(OnProvinceListener onProvinceListener) {
            this.mOnProvinceListener = onProvinceListener;
            return this;
        }

        public OnCityViewListener setOnCityListener(OnCityListener onCityListener) {
            this.mOnCityListener = onCityListener;
            return this;
        }

        public OnCityViewListener setOnCountyListener(OnCountyListener onCountyListener) {
            this.mOnCountyListener = onCountyListener;
            return this;
        }
    }

    /**
     * Each callback gets the selections as stored at the moment of the pick, outer levels first.
     */
    public interface OnProvinceListener {
        void onProvince(TKProvince province);
    }
    public interface OnCityListener {
        void onCity(TKProvince province, TKCity city);
    }
    public interface OnCountyListener {
        void onCounty(TKProvince province, TKCity city, TKCounty county);
    }
}
