/*
 * Hosts the group chat list fragment declared in the layout, under the base toolbar. findViews
 * finds the fragment by id, and initViews styles the toolbar with a centred title.
 */
package cn.leancloud.chatkit.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.view.LCIMToolBarView;

/**
 * 群聊列表
 */
public class LCIMGroupChatListActivity extends LCIMBaseActivity {

    private LCIMGroupChatListFragment mFragment;
    private LCIMToolBarView mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.lcim_conversation_group_list_fragment);
    }

    @Override
    public void findViews() {
        mFragment = (LCIMGroupChatListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_chat);
    }

    @Override
    public void initViews() {
        initActionBar(getResources().getString(R.string.lcim_group_chat_title));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void initActionBar(String barTitle) {
        mToolbar = getToolbar();
        // Line type 0 and a white background replace the line type 1 and role-based colour that
        // the base doCreate set.
        mToolbar.setToolbarLineType(0).setBackgroundColor(getResources().getColor(R.color.white));
        if (mToolbar != null) {
            if (barTitle != null) {
                mToolbar.setCenterText(barTitle);
            }
            this.finishActivity(Activity.RESULT_OK);
        }
    }
}
