package com.norvifen.truckerdriver.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The paged lists' ListView; screens that refresh and load more pages implement its
 * IXListViewListener.
 */
public class XListView extends ListView {
    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
