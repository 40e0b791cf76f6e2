/*
 * Feeds an endlessly scrolling banner pager. getCount reports Integer.MAX_VALUE, and each page
 * position maps to a data entry by position modulo the data size, and to a pre-built image view by
 * position modulo the view count. A null or empty list is replaced by one blank TKNavigation, so
 * both modulos always have a non-zero divisor. A tap logs an analytics event with the data index
 * and opens the entry's action and value.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.utils.UrlActionUtils;
import com.norvifen.truckerdriver.widget.RoundRectImageView;
import com.jalvalor.sdk.TKNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏轮播
 */
public class NavigationAdapter extends PagerAdapter {
    
    private final String ACTION_WEB = "WEB";
    
    private Context mContext;
    private List<RoundRectImageView> mViewList;
    private List<TKNavigation> mDataList;
    
    public NavigationAdapter(Context context, List<TKNavigation> dataList) {
        mContext = context;
        
        if (dataList == null || dataList.size() < 1) {
            mDataList = new ArrayList<>();
            mDataList.add(new TKNavigation());
        } else {
            mDataList = dataList;
        }
        
        mViewList = new ArrayList<>();
        // getViewCount reads mDataList, so the list must be settled before this loop runs.
        for(int i = 0, size = getViewCount(); i < size; ++i){
            RoundRectImageView item = new RoundRectImageView(context);
            item.setType(1);
            item.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(item);
        }
    }
    
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int pos) {
        final int realPos = getRealPos(pos);
        // With 2 entries there are 4 views: page 5 shows entry 5 % 2 = 1 in view 5 % 4 = 1.
        RoundRectImageView view = mViewList.get(pos % getViewCount());
        // Replaces the FIT_XY set at construction.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Entries without a picture keep whatever image the reused view last held, unless
        // destroyItem has cleared it.
        if (mDataList.get(realPos) != null){
            if (mDataList.get(realPos).getPicture() != null){
                view.setImageURI(Uri.parse(mDataList.get(realPos).getPicture()));
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开链接
                TKNavigation data = mDataList.get(realPos);
                if(data == null){
                    return;
                }
                UmengUtils.onEvent(mContext, UmengConstant.EVENT_HOME_PAGER_CLICK, new String[]{"index", "" + realPos});
                UrlActionUtils.openUrl(mContext, data.getAction(), data.getValue());
            }
        });
        
        container.addView(view);
        
        return view;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo as instantiateItem, so it clears and removes the view that page
        // used.
        int pos = position % getViewCount();
        mViewList.get(pos).setImageDrawable(null);
        container.removeView(mViewList.get(pos));
    }
    
    /**
     * 根据界面position得到当前展现的数据位置
     */
    public int getRealPos(int pos) {
        return pos % mDataList.size();
    }
    
    /**
     * 获取数据源的数量
     */
    public int getRealCount() {
        return mDataList.size();
    }
    
    /**
     * 获取View实例的数量
     */
    public int getViewCount() {
        // 1 entry gives 4 views, 2 give 4, 3 give 6, and 4 or more give one each. So there are
        // always at least four views, and three pages in a row never share a view.
        int size = mDataList.size();
        if(1 == size){
            return size * 4;
        } else if(2 == size){
            return size * 2;
        } else if(3 == size){
            return size * 2;
        }
        
        return size;        
    }
    
}
