/*
 * Lists the driver's trucks and routes each tap according to the truck's verification status.
 * getDriverTruckList refreshes the current user, then fetches the truck list, hands it to the
 * adapter, and recomputes tag and whether the add-truck button is visible. It runs from initViews,
 * on pull-to-refresh, on every onResume and on RefreshDriverTruck events. tag ends true only when
 * every fetched truck is VERIFY_SUCCESS, and the add button refuses a new truck while it is false.
 */
package com.norvifen.truckerdriver.activity.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.adapter.DriverAuthTruckAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshDriverTruck;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKTruck;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import java.util.ArrayList;
import java.util.List;

public class AuthTrucksActivity extends NewBaseActivity {


    private TextView mTvAddNewTruck;
    private SwipRecycleView mSwiplayout;

    /**
     * Bound once to the recycler view; each load replaces its rows through setNewData.
     */
    private DriverAuthTruckAdapter truckAdapter;

    // 防止多次添加车辆
    private boolean tag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_auth_trucks);
        getToolbar().setCenterText("我的车辆");
    }

    @Override
    public void findViews() {
        mTvAddNewTruck = (TextView) findViewById(R.id.auth_add_new_truck);
        mSwiplayout = (SwipRecycleView) findViewById(R.id.swip_refresh_layout);
    }

    @Override
    public void initViews() {
        mTvAddNewTruck.setOnClickListener(this);

        // The adapter starts with an empty list until the first load returns.
        List<TKTruck> trucks = new ArrayList<>();
        truckAdapter = new DriverAuthTruckAdapter(R.layout.layout_auth_truck_item, trucks);
        truckAdapter.bindToRecyclerView(mSwiplayout.getRecyclerView());

        // Shows the refresh indicator; every callback in getDriverTruckList clears it again.
        mSwiplayout.setRefreshing(true);
        mSwiplayout.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                getDriverTruckList();
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        getDriverTruckList();

        truckAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Status routing: VERIFY_FAILED opens the edit form; VERIFYING shows a toast;
                // VERIFY_SUCCESS opens the edit form if getPoundInfoError() is 1 and the detail
                // screen otherwise. Any other status opens the edit form only when that flag is 1,
                // and does nothing otherwise.
                TKTruck tkTruck = (TKTruck) adapter.getItem(position);
                if (null != tkTruck) {
                    if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_FAILED.name())){
                        AddTrukcInfoActivity.start(AuthTrucksActivity.this, tkTruck);
                    }else if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFYING.name())){
                        showToast("车辆审核中");
                    }else if (tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_SUCCESS.name())){
                        // 已经认证成功后,相关信息有错误
                        if (tkTruck.getPoundInfoError()==1){
                            AddTrukcInfoActivity.start(AuthTrucksActivity.this, tkTruck);
                        }else {
                            DriverAuthTruckActivity.start(AuthTrucksActivity.this, tkTruck);
                        }
                    }else{
                        if (tkTruck.getPoundInfoError()==1){
                            AddTrukcInfoActivity.start(AuthTrucksActivity.this, tkTruck);
                        }
                    }
                }


            }
        });
    }

    private void getDriverTruckList() {
        showLoadingDialog();
        // Reset before each request so that a false left over from an earlier list does not block
        // adding. It stays true if the refresh or the fetch fails or if the list is null.
        tag = true;
        // The user is refreshed before the trucks are fetched; if the refresh fails, no trucks are
        // fetched and no message is shown.
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                TKTruck.getListDriverTruck(new TKGetCallback<List<TKTruck>>() {
                    @Override
                    public void onSuccess(List<TKTruck> tkTrucks) {
                        hideLoadingDialog();
                        mSwiplayout.setRefreshing(false);
                        // A null result leaves the previous rows and add-button
                        // visibility unchanged.
                        if (null != tkTrucks) {

                            // Example: statuses [VERIFY_SUCCESS, VERIFYING] set tag to false; an
                            // empty list leaves it true.
                            for (TKTruck tkTruck : tkTrucks) {
                                if (!tkTruck.getVerifyStatus().equals(TKUser.TKVerifyStatus.VERIFY_SUCCESS.name())) {
                                    tag = false;
                                }
                            }

                            truckAdapter.setNewData(tkTrucks);
                            // The configured maximum is parsed as an integer. With a maximum of 3,
                            // three trucks hide the add button and two show it.
                            mTvAddNewTruck.setVisibility(tkTrucks.size() >= Integer.valueOf(Config.getMaxCarCount()) ? View.GONE : View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        hideLoadingDialog();
                        mSwiplayout.setRefreshing(false);
                        showToast(s);
                    }
                });
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                mSwiplayout.setRefreshing(false);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, so changes made in screens opened
        // from here show up.
        getDriverTruckList();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.auth_add_new_truck:
                // 未完善的车辆
                if (!tag) {
                    // The same gate as in onClick elsewhere: a new truck can be added only when no
                    // truck is pending, failed or incomplete.
                    ToastUtils.getInstance().showLongToast("请先完成审核中、审核失败或未完善的车辆");
                } else {
                    AddTrukcInfoActivity.start(this , null);
                }

                break;
            default:
                break;

        }

    }


    /**
     * Reloads the list when a RefreshDriverTruck event is delivered.
     */
    public void onEventMainThread(RefreshDriverTruck truck) {
        getDriverTruckList();
    }

}
