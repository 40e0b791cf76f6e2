/*
 * Shows a list screen that holds only a header view; tapping the header's option returns RESULT_OK
 * with an empty address under NOWADDRESS and closes the screen.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.LatLng;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.widget.SwipRecycleView;

/**
 * 功能：当前位置界面。
 */
public class CurrentAddrActivity extends NewBaseActivity {

    /**
     * Result extra key under which the caller reads the address.
     */
    public static final String NOWADDRESS = "nowaddress";

    private SwipRecycleView mSwipRecycleView;
    private LatLng mLatLng;
    private View mHideAddr;

    private int pageNum = 0;
    private boolean isLoadmore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_forum_addfriends);
        getToolbar().setCenterText(R.string.tab_current_addr);
    }

    @Override
    public void findViews() {
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
    }

    @Override
    public void initViews() {
        View mTransmitView = View.inflate(this, R.layout.activity_current_addr, null);
        // The search bar inside the header layout is hidden on this screen.
        mTransmitView.findViewById(R.id.forum_friends_searchbar).setVisibility(View.GONE);

        RelativeLayout mCurrentAddrNoShow = (RelativeLayout)mTransmitView.findViewById(R.id.current_addr_no_show);
        mCurrentAddrNoShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // An empty string is the value returned for this choice.
                intent.putExtra(NOWADDRESS, "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // No adapter is set, so the header is the only content in the list.
        mSwipRecycleView.addRecycleHeaderView(mTransmitView).setRecycleAdapter(null);
    }

}
