/*
 * Lists pending friend requests sent to the current user and lets the user accept each one or,
 * once accepted, open a chat. initViews builds the adapter over the list that getFriendRequest
 * returns at once and fills later from the query callback, so the activity and the adapter share
 * one list. An item stays waitingAddmit until following its sender succeeds; its status then
 * becomes friends and a message to mHandler rebinds the list, turning the button into a chat
 * button. isEmpty shows an empty-state panel, with a button to the add-friends screen, whenever
 * the list has no items.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.bean.FriendsItem;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumEvent;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.jalvalor.sdk.TKAddRequest;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class NewFriendActivity extends NewBaseActivity {

    private List<FriendsItem> userList;
    /**
     * Message code that asks mHandler to redraw the list after a friend request is accepted.
     */
    private static final int MSG_LIST_REFRESH = 16;
    private SwipRecycleView mSwipRecycleView;
    private RelativeLayout mRlEmptyView;
    private ImageView mIvEmpty;
    private TextView mTvEmpty;
    private Button mBtnAddFriend;
    private FriendsListAdapter friendsListAdapter;

    public NewFriendActivity() {
        super();
        // The list is created in the constructor so it exists before getFriendRequest adds to it
        // and before the adapter wraps it.
        userList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getToolbar().setCenterText(getString(R.string.fragment_addr_book_new_friend), null);
        setActivityContentView(R.layout.layout_swip_recycleview);
    }

    @Override
    public void findViews() {
        // This id comes from a different R class than the other views.
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mRlEmptyView = (RelativeLayout) findViewById(R.id.rl_empty_news);
        mIvEmpty = (ImageView) findViewById(R.id.iv_emptyview);
        mTvEmpty = (TextView) findViewById(R.id.tv_emptynews);
        mBtnAddFriend = (Button) findViewById(R.id.btn_empty);
    }

    @Override
    public void initViews() {
        // Swiping is turned off, and the query callbacks still clear the refreshing indicator.
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_line_horizontal_grey)).setSwipEnbale(false);

        // getFriendRequest returns userList before its queries answer, so the adapter starts with
        // what it holds then and shows later results through notifyDataSetChanged.
        friendsListAdapter = new FriendsListAdapter(getFriendRequest());
        mSwipRecycleView.setRecycleAdapter(friendsListAdapter);

        addNewFriend();
    }

    private List<FriendsItem> getFriendRequest() {
        // A one-element array lets the anonymous callback write the count, since locals captured
        // by an inner class must be effectively final.
        int[] unreadAddFriendsRequest = {0};
        showLoadingDialog(true);
        TKQuery.queryUnreadAddRequestCount(TKUser.getCurrentUser().getObjectId(), new TKCountCallback() {
            @Override
            public void onSuccess(int count) {
                unreadAddFriendsRequest[0] = count;
            }

            @Override
            public void onFail(String error) {
                //Do nothing
            }
        });
        // The query takes the current user's id, whatever the array holds when this line runs, and
        // 20.
        TKQuery.queryUnreadAddRequests(TKUser.getCurrentUser().getObjectId(), unreadAddFriendsRequest[0], 20, new TKQueryCallback<TKAddRequest>() {
            @Override
            public void onSuccess(List<TKAddRequest> list) {
                mSwipRecycleView.setRefreshing(false);
                hideLoadingDialog();
                if (ValidUtils.isValid(list)) {
                    // Each request's sender becomes one item marked waitingAddmit, so it gets the
                    // accept button when bound.
                    for (TKAddRequest addRequest : list) {
                        FriendsItem friendsItem = new FriendsItem(getApplicationContext());
                        friendsItem.setUser(addRequest.getFromUser());
                        friendsItem.setStatus(FriendsItem.friendsStatus.waitingAddmit);
                        userList.add(friendsItem);
                        friendsListAdapter.notifyDataSetChanged();
                    }
                }

                // Success and failure both hide the loading dialog and refresh the empty state.
                isEmpty();
            }

            @Override
            public void onFail(String error) {
                mSwipRecycleView.setRefreshing(false);
                hideLoadingDialog();
                isEmpty();
            }
        });
        return userList;
    }

    public void isEmpty() {
        // The empty panel sets its image, text and add-friend button each time, with the button
        // background taken from UserUtils.getBtnBg.
        if (userList.size() == 0) {
            mRlEmptyView.setVisibility(View.VISIBLE);
            mIvEmpty.setImageResource(R.drawable.empty_new_friends);
            mBtnAddFriend.setVisibility(View.VISIBLE);
            mBtnAddFriend.setBackgroundResource(UserUtils.getBtnBg());
            mTvEmpty.setText(R.string.empty_new_friends);
        } else {
            mRlEmptyView.setVisibility(View.GONE);
        }
    }

    public void addNewFriend() {
        // The click opens ForumAddFriendsActivity through ActivityUtils.startActivityByLogin.
        mBtnAddFriend.setOnClickListener(v -> ActivityUtils.startActivityByLogin(NewFriendActivity.this, ForumAddFriendsActivity.class));
    }

    class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> {
        private List<FriendsItem> mFriendsItemList;

        public FriendsListAdapter(List<FriendsItem> friendsItemList) {
            // A null list is replaced by an empty one so getItemCount always has a list; here it
            // receives userList, so mFriendsItemList and userList are the same object.
            if (friendsItemList == null) {
                mFriendsItemList = new ArrayList<>();
            } else {
                mFriendsItemList = friendsItemList;
            }
        }

        @Override
        public FriendsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the root's layout params, so full width and wrapped
            // height are set explicitly.
            View itemView = View.inflate(getApplicationContext(), R.layout.fragment_forum_friends_item, null);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FriendsListAdapter.ViewHolder holder, int position) {
            View itemView = holder.itemView;
            FriendsItem friendsItem = userList.get(position);
            final ImageView mIvPortrait = (ImageView) itemView.findViewById(R.id.forum_friends_item_head);
            // The head URL is resolved through OssUtils and the image loads once the callback
            // gives the final url, with options chosen by whether the user's role is goods owner.
            OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(friendsItem.getUser()), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoaderUtils.getImageLoader().displayImage(url, mIvPortrait,
                            ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(friendsItem.getUser().getRole())));
                }
            });

            TextView nickName = (TextView) itemView.findViewById(R.id.forum_friends_item_id);
            // A null name shows the anonymous string instead.
            nickName.setText(userList.get(position).getUser().getName() == null ? getString(R.string.anonymous) : friendsItem.getUser().getName());

            TextView friendsStatus = (TextView) itemView.findViewById(R.id.forum_friends_item_content);
            final Button btnFriendsStatus = (Button) itemView.findViewById(R.id.add_friends);
            btnFriendsStatus.setVisibility(View.VISIBLE);
            // The status chooses the label, button text and colours; binding a friends item also
            // posts a RefreshForumEvent on the EventBus.
            switch (friendsItem.status) {
                case waitingAddmit:
                    friendsStatus.setText(R.string.forum_new_friend_wait_agree);
                    btnFriendsStatus.setText(R.string.forum_add_friend);
                    btnFriendsStatus.setTextColor(Color.parseColor("#F58B13"));
                    btnFriendsStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_yellow_5dipline_bg));
                    break;
                case friends:
                    friendsStatus.setText(R.string.forum_we_are_friend);
                    btnFriendsStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_blue_line_bg));
                    btnFriendsStatus.setTextColor(Color.parseColor("#007aff"));
                    btnFriendsStatus.setText(R.string.forum_go_chat);
                    EventBus.getDefault().post(new RefreshForumEvent("REFRESH_NEW_FRIENDS"));
                    break;
                default:
                    break;
            }
            // The listener reads the status when clicked, not when bound, so after acceptance the
            // same button opens a chat.
            btnFriendsStatus.setOnClickListener(view -> {
                switch (friendsItem.status) {
                    case waitingAddmit:
                        // Following the sender accepts the request; on success the item becomes
                        // friends and MSG_LIST_REFRESH triggers a rebind.
                        TKUser.getCurrentUser().follow(friendsItem.getUser().getObjectId(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                friendsItem.setStatus(FriendsItem.friendsStatus.friends);
                                showToast(R.string.forum_add_friend_success);
                                Message message = new Message();
                                message.what = MSG_LIST_REFRESH;
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onFail(String error) {
                                showToast(error);
                            }
                        });
                        break;
                    case friends:
                        // The user is looked up by the position captured when the row was bound.
                        TKUser user = mFriendsItemList.get(position).getUser();
                        String userId = user.getObjectId();
                        final String userName = mFriendsItemList.get(position).getUser().getName();
                        // The user's head icon is registered with LCChitUserUtil before the chat
                        // opens with a one-id list.
                        LCChitUserUtil.onSetUserHeadIcon(userId, userName, user);
                        ChatUtils.chatWith(NewFriendActivity.this, Arrays.asList(userId), userName);
                        break;
                    default:
                        break;
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFriendsItemList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * A Handler built with no Looper uses the looper of the thread that creates the activity, so
     * notifyDataSetChanged runs on the UI thread whatever thread the follow callback uses.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LIST_REFRESH) {
                friendsListAdapter.notifyDataSetChanged();

            }

        }
    };

}
