/*
 * Lists the current user's representative trucks in a pull-to-refresh list. Opening the screen and
 * each pull both run onRefresh, which shows the spinner, asks the server for page 1 and puts that
 * page's rows into the adapter in place of the rows shown before. The spinner is cleared whether
 * the request succeeds or fails.
 */
package com.norvifen.truckerdriver.activity.mine;

import android.os.Bundle;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.mine.RepresentativeTruckListAdapter;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKRepresentativeTruck;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.List;

/**
 * The truck owner's representative trucks: the trucks whose freight the owner collects
 * (v1/user/representativeTruckList); a row opens the truck's details.
 */
public class RepresentativeTruckActivity extends NewBaseActivity {

    private SwipRecycleView mSwipRecyclerView;
    private RepresentativeTruckListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_transport_price_collection);
    }

    @Override
    public void findViews() {
        mSwipRecyclerView = findViewById(R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        getToolbar().setCenterText("代表车");
        // The adapter is bound to the swipe widget's inner RecyclerView, so setNewData in
        // onRefresh redraws that list.
        mAdapter = new RepresentativeTruckListAdapter(R.layout.layout_representative_truck_item);
        mAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());
        mSwipRecyclerView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            // The scroll callbacks stay empty: only page 1 is ever requested, so nothing more
            // loads on scrolling.
            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(int dx, int dy) {
            }
        });
        onRefresh();
    }

    private void onRefresh() {
        mSwipRecyclerView.setRefreshing(true);
        TKQuery.representativeTruckList(1, new TKGetCallback<TKPage<List<TKRepresentativeTruck>>>() {
            @Override
            public void onSuccess(TKPage<List<TKRepresentativeTruck>> page) {
                mSwipRecyclerView.setRefreshing(false);
                // A null page keeps the rows already shown; otherwise page.data replaces them
                // whole, so repeated refreshes never stack duplicate rows.
                if (page != null) mAdapter.setNewData(page.data);
            }

            @Override
            public void onFail(String message) {
                mSwipRecyclerView.setRefreshing(false);
                // The server's message is shown as a toast and the rows from the last success stay
                // in place.
                showToast(message);
            }
        });
    }
}
