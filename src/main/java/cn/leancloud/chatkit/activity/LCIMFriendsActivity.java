/*
 * Lets the user pick people they follow and add them to an existing group conversation. The
 * conversation id comes from the GROUP_CHAT_ATTR extra. Followees load asynchronously into a list
 * that the adapter shares, and existing members are shown checked and cannot be clicked. Picked
 * ids collect in the adapter's userList. The toolbar's confirm button adds them with addMembers,
 * posts an LCIMRefreshEvent, and finishes.
 */
package cn.leancloud.chatkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.bean.ChatInfo;
import cn.leancloud.chatkit.event.LCIMRefreshEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMShowToast;
import cn.leancloud.chatkit.utils.LCIMUserUilts;
import cn.leancloud.chatkit.view.LCIMCircleImageView;
import cn.leancloud.chatkit.view.LCIMToolBarView;
import cn.leancloud.chatkit.viewholder.LCIMViewHolder;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * 好友列表
 */
public class LCIMFriendsActivity extends LCIMBaseActivity {

    /**
     * Stored in LCIMRefreshEvent.kickGroup so receivers can tell this event is a member addition.
     */
    public static final String ADDMEMBER = "addmember";
    private AVIMConversation mConversation;
    protected LinearLayoutManager layoutManager;
    private String mId;
    private ListView mListView;
    private ChatInfoAdapter mItemAdapter;
    private ArrayList<ChatInfo> mList;
    private LCIMToolBarView mToolbar;
    /**
     * Member count taken in onCreate, before any addition, and sent as membersSize. For example, a
     * 4-member group that gains 2 still reports 4.
     */
    private int size;
    private ProgressBar mPro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString(LCIMConstants.GROUP_CHAT_ATTR);
            if (id != null) {
                mId = id;
                mConversation = LCChatKit.getInstance().getClient().getConversation(mId);
                // The conversation is looked up in the client by id, and its member count is read
                // at this point.
                size = mConversation.getMembers().size();
            }
        }
        // mConversation must be set before this line, because setActivityContentView runs
        // initViews, which hands it to the adapter.
        setActivityContentView(R.layout.lcim_add_group_member);
        initActionBar(getResources().getString(R.string.lcim_selct_contacts));
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lcim_add_group_listview);
        mPro = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void initViews() {
        mPro.setVisibility(View.VISIBLE);
        // getFriendsItem returns mList at once, usually still empty. The adapter keeps that same
        // list object, so items added later by the query callback show up after
        // notifyDataSetChanged.
        mItemAdapter = new ChatInfoAdapter(getFriendsItem(), mConversation);
        mListView.setAdapter(mItemAdapter);
    }

    private List<ChatInfo> getFriendsItem() {
        mList = new ArrayList<>();

        // With no object id no query is made: the list stays empty and the progress bar stays
        // visible.
        if (TKUser.getCurrentUser().getObjectId() != null) {
            TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
                @Override
                public void onSuccess(List<TKUser> list) {
                    // Clearing first means a repeated callback replaces entries instead of
                    // duplicating them.
                    mList.clear();
                    for (TKUser user : list) {
                        final ChatInfo item = new ChatInfo();
                        item.setName(user.getName());
                        item.setId(user.getObjectId());
                        // The avatar URL is set on the item whenever OssUtils calls back. getView
                        // reads it at bind time and shows the default avatar while it is still
                        // empty.
                        OssUtils.instance().dealUrl(LCIMUserUilts.getUserHeadUrl(user), new IOssCallBack() {
                            @Override
                            public void oss(String url) {
                                item.setUrl(url);
                            }
                        });
                        mList.add(item);
                    }
                    mPro.setVisibility(View.GONE);
                    mItemAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(String msg) {
                    mPro.setVisibility(View.GONE);
                    LCIMShowToast.showToast(LCIMFriendsActivity.this, msg);
                }
            });
        }

        return mList;
    }

    public class ChatInfoAdapter extends BaseAdapter {

        private List<ChatInfo> chatList;
        private AVIMConversation mConversation;
        private List<String> userList = new ArrayList<>();

        /**
         * A null list becomes an empty one. Otherwise the given list is kept as is, which is how
         * mList updates reach the adapter.
         */
        public ChatInfoAdapter(List<ChatInfo> chatList, AVIMConversation conversation) {
            if (chatList == null) {
                this.chatList = new ArrayList<>();
            } else {
                this.chatList = chatList;
            }
            this.mConversation = conversation;
        }

        /**
         * Returns the live list of ids the user has ticked; the confirm button reads it.
         */
        public List<String> getUserList() {
            return userList;
        }

        @Override
        public int getCount() {
            return chatList.size();
        }

        @Override
        public ChatInfo getItem(int position) {
            return chatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused, so every widget state below must be set again for the
            // current item.
            if (view == null) {
                view = View.inflate(getApplicationContext(), R.layout.lcim_group_chat_list_item,
                        null);
            }
            final ChatInfo chatInfo = chatList.get(position);
            LCIMCircleImageView mUserHead = (LCIMCircleImageView) LCIMViewHolder.findViewById(view,
                    R.id.conversation_item_iv_avatar);
            TextView mTvName = (TextView) LCIMViewHolder.findViewById(view, R.id.conversation_item_tv_name);
            final CheckBox mCbItem = (CheckBox) LCIMViewHolder.findViewById(
                    view, R.id.conversation_item_cb);
            mCbItem.setVisibility(View.VISIBLE);
            RelativeLayout rl = (RelativeLayout) LCIMViewHolder.findViewById(view, R.id.conversation_item_rl);
            if (!TextUtils.isEmpty(chatInfo.getUrl())) {
                ImageLoaderUtils.getImageLoader().displayImage(chatInfo.getUrl(), mUserHead,
                        ImageLoaderUtils.getOptions());
            } else {
                mUserHead.setImageResource(R.drawable.lcim_default_avatar_icon);
            }
            mTvName.setText(chatInfo.getName());

            // Existing members stay checked with the pressed style. Their click listener is
            // cleared so that a recycled row keeps no toggle handler from an earlier item.
            if (mConversation.getMembers().contains(chatInfo.getId())) {
                mCbItem.setChecked(true);
                mCbItem.setBackgroundResource(R.drawable.lcim_cancel_group_press);
                rl.setOnClickListener(null);
            } else {
                // The checked state comes from userList, not from the recycled CheckBox, so
                // scrolling does not move ticks onto other rows.
                mCbItem.setChecked(userList.contains(chatInfo.getId()));
                mCbItem.setBackgroundResource(mCbItem.isChecked() ? R.drawable.lcim_cancel_order_press : R.drawable.lcim_cancel_order_normal);
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each click flips the box and keeps userList in step: the id is added on
                        // check and removed on uncheck. remove(Object) deletes one matching entry.
                        mCbItem.setChecked(!mCbItem.isChecked());
                        mCbItem.setBackgroundResource(mCbItem.isChecked() ? R.drawable.lcim_cancel_order_press : R.drawable.lcim_cancel_order_normal);
                        if (mCbItem.isChecked()) {
                            userList.add(chatInfo.getId());
                        } else {
                            if (userList.contains(chatInfo.getId()))
                                userList.remove(chatInfo.getId());
                        }
                    }
                });
            }
            return view;
        }
    }

    protected void initActionBar(String barTitle) {
        mToolbar = getToolbar();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        mToolbar.setRightTextColor(R.color.lcim_chat_name)
                .setRightText("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> list = mItemAdapter.getUserList();
                        // With nothing selected, confirming acts like the back button and changes
                        // nothing.
                        if (list != null && list.size() > 0) {
                            mConversation.addMembers(list, new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    // Only a null exception counts as success: the refresh event
                                    // is posted, the conversation info is updated, and the screen
                                    // closes. Any error just shows its message and keeps the
                                    // screen open.
                                    if (e == null) {
                                        LCIMRefreshEvent refreshEvent = new LCIMRefreshEvent();
                                        refreshEvent.mAVIMConversation = mConversation;
                                        refreshEvent.kickGroup = ADDMEMBER;
                                        refreshEvent.membersSize = size;
                                        EventBus.getDefault().post(refreshEvent);
                                        LCIMConversationUtils.updateInfoChat(mConversation);
                                        LCIMShowToast.showToast(LCIMFriendsActivity.this, R.string.lcim_add_friend_success);
                                        finish();
                                    } else {
                                        LCIMShowToast.showToast(LCIMFriendsActivity.this, e.getMessage());
                                    }
                                }
                            });
                        } else {
                            onBackPressed();
                        }
                    }
                });
        if (mToolbar != null) {
            if (barTitle != null) {
                mToolbar.setCenterText(barTitle);
            }
            this.finishActivity(Activity.RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
