/*
 * Shows a list of chat contacts handed in through the launch intent and, when a row is tapped,
 * opens the chat client for the current user and moves to a one-to-one conversation with that
 * contact. onCreate reads the contact list and the toolbar title from the extras, then sets the
 * content view. findViews gives that list to the RecyclerView adapter, so the list must be
 * assigned before findViews runs. The row click listener connects the client, announces the switch
 * on the default EventBus, starts the conversation screen and closes this one.
 */
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.adapter.LCIMGroupChatListAdapter;
import cn.leancloud.chatkit.bean.ChatInfo;
import cn.leancloud.chatkit.event.LCIMGroupChatFinishEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.view.LCIMDividerItemDecoration;
import cn.leancloud.chatkit.view.LCIMToolBarView;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class LCIMGroupChatListItemActivity extends LCIMBaseActivity {
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private LCIMGroupChatListAdapter mItemAdapter;
    private ArrayList<ChatInfo> mList;
    private LCIMToolBarView mToolbar;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the "kit_user_idlist" key is absent, mList stays null and is passed as-is to
            // the adapter in findViews.
            mList = (ArrayList<ChatInfo>) bundle.getSerializable("kit_user_idlist");
            mTitle = bundle.getString("title");
            // The toolbar is only set up when extras exist, so a launch without extras keeps the
            // base toolbar untouched.
            initActionBar(mTitle);
        }
        setActivityContentView(R.layout.lcim_group_chat_list);
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.fragment_conversation_srl_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LCIMDividerItemDecoration(this));
        mItemAdapter = new LCIMGroupChatListAdapter(this, mList);
        recyclerView.setAdapter(mItemAdapter);
        mItemAdapter.setOnItemClickLintener(new LCIMGroupChatListAdapter.onRecycleViewItemClickLintener() {
            @Override
            public void onItemClick(View view, String toPeerId) {
                // The client is opened for the current user id before navigating, so the
                // conversation screen only starts once the connection succeeded.
                LCChatKit.getInstance().open(LCChatKit.getInstance().getCurrentUserId(), new AVIMClientCallback() {
                    @Override
                    public void done(AVIMClient avimClient, AVIMException e) {
                        if (null == e) {
                            // Posted before the new conversation is started, so subscribers hear
                            // of the switch first.
                            EventBus.getDefault().post(new LCIMGroupChatFinishEvent());
                            Intent intent = new Intent(LCIMGroupChatListItemActivity.this, LCIMConversationActivity.class);
                            intent.putExtra(LCIMConstants.PEER_ID, toPeerId);
                            startActivity(intent);
                            finish();
                        } else {
                            // On failure the user stays on this list and sees the exception text.
                            Toast.makeText(LCIMGroupChatListItemActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initViews() {

    }

    protected void initActionBar(String title) {
        mToolbar = getToolbar();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        if (null != mToolbar) {

            // A null title leaves the toolbar's center text unchanged.
            if (null != title) {
                mToolbar.setCenterText(title);
            }

            finishActivity(-1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
