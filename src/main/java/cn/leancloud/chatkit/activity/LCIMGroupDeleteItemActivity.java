/*
 * Lets the user pick members of a group conversation and remove them from it. The launch extras
 * carry the member list under "kick_member" and the conversation id under GROUP_CHAT_ATTR, which
 * is resolved through the chat client. ChatInfoAdapter shows each member with a checkbox and keeps
 * the ids of checked members in its userList. The toolbar's confirm button reads that list and
 * calls kickMembers. On success it posts an LCIMRefreshEvent tagged with KICKMEMBER, refreshes the
 * stored conversation info and closes the screen. With nothing selected, the button just goes
 * back.
 */
package cn.leancloud.chatkit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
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
import cn.leancloud.chatkit.view.LCIMCircleImageView;
import cn.leancloud.chatkit.view.LCIMToolBarView;
import cn.leancloud.chatkit.viewholder.LCIMViewHolder;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class LCIMGroupDeleteItemActivity extends LCIMBaseActivity {
    /**
     * Put into the refresh event's kickGroup field so subscribers can tell the refresh came from
     * removing members.
     */
    public static final String KICKMEMBER = "kickmember";
    protected LinearLayoutManager layoutManager;
    private ChatInfoAdapter mItemAdapter;
    private ArrayList<ChatInfo> mList;
    private LCIMToolBarView mToolbar;
    private AVIMConversation mConversation;
    private ListView mListView;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mList = (ArrayList<ChatInfo>) bundle.getSerializable("kick_member");
            mId = bundle.getString(LCIMConstants.GROUP_CHAT_ATTR);
            // Without an id, mConversation stays null and is handed to the adapter as null.
            if (null != mId) {
                mConversation = LCChatKit.getInstance().getClient().getConversation(mId);
            }
            initActionBar("选择联系人");
        }
        setActivityContentView(R.layout.lcim_add_group_member);
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lcim_add_group_listview);
        // The adapter is built once over mList; a later findViews call only redraws it, so the
        // selection in userList is kept.
        if (mItemAdapter == null) {
            mItemAdapter = new ChatInfoAdapter(mList, mConversation);
            mListView.setAdapter(mItemAdapter);
        } else {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initViews() {

    }

    protected void initActionBar(String title) {
        mToolbar = getToolbar();
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        mToolbar.setRightTextColor(R.color.lcim_chat_name).setRightText(
                "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the adapter's own list, holding the ids of every checked row at
                        // the moment of the tap.
                        List<String> userList = mItemAdapter.getUserList();
                        // An empty selection makes no server call and simply leaves the screen.
                        if (null != userList && userList.size() > 0) {
                            // The removal runs asynchronously, and the screen stays open until the
                            // callback reports the result.
                            mConversation.kickMembers(userList, new AVIMConversationCallback() {
                                @Override
                                public void done(AVIMException e) {
                                    if (null == e) {
                                        LCIMRefreshEvent event = new LCIMRefreshEvent();
                                        // Subscribers get the conversation together with the
                                        // KICKMEMBER tag, so they can refresh that group's member
                                        // display.
                                        event.mAVIMConversation = mConversation;
                                        event.kickGroup = KICKMEMBER;
                                        EventBus.getDefault().post(event);
                                        // Brings the locally stored info for this conversation up
                                        // to date after the membership change.
                                        LCIMConversationUtils.updateInfoChat(mConversation);
                                        LCIMShowToast.showToast(LCIMGroupDeleteItemActivity.this, R.string.lcim_delete_group_friend);
                                        finish();
                                    } else {
                                        // On failure the selection and the screen remain, so the
                                        // user can confirm again.
                                        LCIMShowToast.showToast(LCIMGroupDeleteItemActivity.this, e.getMessage());
                                    }
                                }
                            });
                        } else {
                            onBackPressed();
                        }
                    }
                });
        if (null != mToolbar) {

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

    /**
     * Backs the ListView with chatList and records selection as member ids in userList, not in the
     * row views, so a checked state survives row recycling.
     */
    public class ChatInfoAdapter extends BaseAdapter {
        private List<String> userList = new ArrayList<>();
        private List<ChatInfo> chatList;
        private AVIMConversation mConversation;

        public ChatInfoAdapter(List<ChatInfo> list, AVIMConversation mConversation) {
            // A null list becomes an empty one, so getCount returns 0 instead of failing.
            if (list == null) {
                this.chatList = new ArrayList<>();
            } else {
                this.chatList = list;
            }
            this.mConversation = mConversation;
        }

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
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view gets its listener and checkbox state reset from userList below.
            if (view == null) {
                view = View.inflate(getApplicationContext(),
                        R.layout.lcim_group_chat_list_item, null);
            }
            final ChatInfo mChatInfo = chatList.get(i);
            LCIMCircleImageView avatarView = (LCIMCircleImageView) LCIMViewHolder.findViewById(view,
                    R.id.conversation_item_iv_avatar);
            final TextView textView = (TextView) LCIMViewHolder.findViewById(view, R.id.conversation_item_tv_name);
            final CheckBox mCbItem =(CheckBox) LCIMViewHolder.findViewById(view, R.id.conversation_item_cb);
            RelativeLayout rlItem = (RelativeLayout) LCIMViewHolder.findViewById(view, R.id.conversation_item_rl);
            // Selection is rebuilt from userList on every bind. For example, if member "u1" was
            // checked, scrolled away and scrolled back into a recycled row, the box shows checked
            // again.
            boolean isSelected = userList.contains(mChatInfo.getId());
            mCbItem.setChecked(isSelected);
            mCbItem.setBackgroundResource(isSelected?R.drawable.lcim_cancel_order_press:R.drawable.lcim_cancel_order_normal);
            // The old listener is cleared first because a recycled view may still carry a listener
            // bound to another member. Otherwise the current user's row could toggle that member.
            rlItem.setOnClickListener(null);
            // Hidden by default and shown below only for members other than the current user.
            mCbItem.setVisibility(View.GONE);
            // The current user can't be selected for removal
            if(!mChatInfo.getId().equals(LCChatKit.getInstance().getCurrentUserId())){
                mCbItem.setVisibility(View.VISIBLE);
                rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCbItem.setChecked(!mCbItem.isChecked());
                        mCbItem.setBackgroundResource(mCbItem.isChecked()?R.drawable.lcim_cancel_order_press:R.drawable.lcim_cancel_order_normal);
                        // Because the box was set from userList at bind time, a check here only
                        // happens when the id is absent, so the id is never added twice.
                        if(mCbItem.isChecked()){
                            userList.add(mChatInfo.getId());
                        }else{
                            if(userList.contains(mChatInfo.getId())){
                                // The argument is a String, so this is remove(Object) and deletes
                                // the matching id, not an index.
                                userList.remove(mChatInfo.getId());
                            }
                        }
                    }
                });
            }
            // An empty or null URL falls back to the default avatar. Setting it explicitly also
            // replaces any image left in a recycled row.
            if (!TextUtils.isEmpty(mChatInfo.getUrl())) {
                ImageLoaderUtils.getImageLoader().displayImage(mChatInfo.getUrl(), avatarView, ImageLoaderUtils.getOptions());
            } else {
                avatarView.setImageResource(R.drawable.lcim_default_avatar_icon);
            }
            // The name is set on every bind, so a recycled row never shows the previous member's
            // name.
            textView.setText(mChatInfo.getName());
            return view;
        }
    }


}
