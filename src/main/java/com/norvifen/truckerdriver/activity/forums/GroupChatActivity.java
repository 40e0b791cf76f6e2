/*
 * Lets the user pick people they follow and start a group chat with them. The followee list is
 * fetched a page at a time from TKUser into userList, which the adapter shows directly until a
 * search swaps in a filtered copy. Tapping a row adds or removes that TKUser in the adapter's
 * selection, which survives filtering because it holds users, not positions. The toolbar's ok
 * button gathers the selected ids plus the current user's, asks for a group name in an InputDialog
 * and creates the conversation through ChatUtils, closing the screen on success. A side letter
 * index, handled by CustomOnLetterChangeListener over the same list, briefly pops up the touched
 * letter.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.bean.FriendsItem;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumEvent;
import com.norvifen.truckerdriver.listener.CustomOnLetterChangeListener;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.PinYinUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.QuickIndexView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.InputDialog;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class GroupChatActivity extends NewBaseActivity implements XListView.IXListViewListener{

    private static final int MSG_LIST_REFRESH = 0x10;
    private SwipRecycleView mSwipRecycleView;
    private FriendsListAdapter mFriendsListAdapter;
    private TextView mTvLetter;
    private QuickIndexView mQIVLetter;
    private EditText mEtContent;
    private View mHeaderView;
    /**
     * True while the letter pop-up's show animation is running, so showCurrentLetter does not
     * start it again mid-run.
     */
    private boolean startAnim = false;
    /**
     * Set only by getFriendsItem; the scroll listener loads another page only while this is true.
     */
    private boolean mIsLoadMore;
    /**
     * Conversation member ids built by onRightTitleClick; rebuilt on each click.
     */
    private List<String> userIdList = new ArrayList<>();
    /**
     * Master list of loaded followees, kept sorted; the adapter and the letter index listener are
     * both given this same list object.
     */
    private List<FriendsItem> userList = new ArrayList<>();
    /**
     * Paging request state: page, limit and firstTimeStamp are set by onRefresh, and page is
     * advanced by getFriendsItem.
     */
    private TKPage<TKUser> mTKPageUsers = new TKPage<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.fragment_address_book);
        getToolbar()
                .setCenterText(R.string.fragment_addr_book_more_chat)
                .setRightText(getString(R.string.ok), v -> onRightTitleClick());
    }

    @Override
    public void findViews() {
        mTvLetter = (TextView) findViewById(R.id.forum_address_letter);
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mQIVLetter = (QuickIndexView) findViewById(R.id.forum_address_qiv);
        mEtContent = (EditText) findViewById(R.id.forum_friends_search_content);
        mHeaderView = View.inflate(this, R.layout.fragment_address_book_head, null);
    }

    @Override
    public void initViews() {
        RelativeLayout rlNewFriend = (RelativeLayout) mHeaderView.findViewById(R.id.address_book_rl_new_friend);
        RelativeLayout  mLlChat = (RelativeLayout) mHeaderView.findViewById(R.id.address_book_rl_more_chat);
        // The header's group chat entry is hidden on this screen; only the new friend row stays
        // active.
        mLlChat.setVisibility(View.GONE);
        rlNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GroupChatActivity.this,NewFriendActivity.class);
                startActivity(intent);
            }
        });
        // The adapter gets userList by reference, so changes made by getFriendsItem show after
        // notifyDataSetChanged without passing the list again.
        mFriendsListAdapter = new FriendsListAdapter(userList);
        mSwipRecycleView.setRecycleAdapter(mFriendsListAdapter)
                .addRecycleHeaderView(mHeaderView)
                .addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_line_horizontal_grey))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {

                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView view, int newState) {
                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // More is loaded only when scrolling stops with the bottom visible
                                // and the last page reported more to come.
                                if (RecyclerViewUtils.isVisBottom(view) && mIsLoadMore)
                                    onLoadMore();
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {

                    }

                });

        //获取首字母索引列View的数据，并填充
        mTvLetter.setVisibility(View.GONE);
        CustomOnLetterChangeListener onLetterChangeListener = new CustomOnLetterChangeListener(userList, mSwipRecycleView);
        onLetterChangeListener.setOnShowCurrentLetterListener(s -> showCurrentLetter(s));
        mQIVLetter.setOnLetterChangeListener(onLetterChangeListener);
        initData();
        // The loading dialog is hidden by onLoadComplete on either callback of the first fetch.
        showLoadingDialog();
        onRefresh();
    }

    private void getFriendsItem(){
        // Fetches one page of the people the current user follows, using mTKPageUsers for page,
        // limit and timestamp.
        TKUser.getCurrentUser().getFollowees(mTKPageUsers, new TKGetCallback<TKPage<List<TKUser>>>() {
            @Override
            public void onSuccess(TKPage<List<TKUser>> list) {
                onLoadComplete();
                // A null response leaves the list, mIsLoadMore and the page counter as they were.
                // An empty page leaves mIsLoadMore and the page counter as they were.
                if(list == null || list.data == null){
                    return;
                }
                // Page 1 means a refresh, so the old list is dropped only now that replacement
                // data has arrived.
                if(mTKPageUsers.page == 1) {
                    userList.clear();
                }
                if(list.data.size() > 0){
                    // Example: with limit 10 on page 1 and 3 pages reported, 10 users returned set
                    // mIsLoadMore and move to page 2; 7 users, or page already equal to pages,
                    // stop further loads.
                    if(list.pages > mTKPageUsers.page && list.data.size() == mTKPageUsers.limit){
                        mIsLoadMore = true;
                        mTKPageUsers.page = mTKPageUsers.page + 1;
                    }else{
                        mIsLoadMore = false;
                    }
                }
                // Each user becomes a FriendsItem named after the user; the whole list is then
                // re-sorted, so users from later pages are merged into their sorted place rather
                // than appended at the end.
                for (TKUser user:list.data
                     ) {
                    FriendsItem item = new FriendsItem(user.getName());
                    item.setUser(user);
                    userList.add(item);
                }
                //对通讯录进行升序排序
                Collections.sort(userList);
            }

            @Override
            public void onFail(String errorMsg) {
                onLoadComplete();
                showToast(errorMsg);
            }
        });
    }

    /**
     * Shared by both callbacks: hides the dialog, stops the pull-to-refresh spinner and redraws
     * the list.
     */
    private void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecycleView.setRefreshing(false);
        mFriendsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Every refresh restarts from page 1 with ten per page. getFriendsItem clears the list
        // only once that page returns.
        mTKPageUsers.page = 1;
        // The timestamp is reset to now on each refresh and kept for the later pages of the same
        // pass.
        mTKPageUsers.firstTimeStamp = System.currentTimeMillis();
        mTKPageUsers.limit = 10;
        getFriendsItem();
    }

    @Override
    public void onLoadMore() {
        // Continues with whatever page getFriendsItem last advanced to; it does not check
        // mIsLoadMore itself.
        getFriendsItem();
    }

    /**
     * Event bus handler: only a RefreshForumEvent carrying "REFRESH_NEW_FRIENDS" reloads the list
     * from page 1.
     */
    public void onEventMainThread(RefreshForumEvent event) {
        if (event != null && "REFRESH_NEW_FRIENDS".equals(event.getmMsg())) {
            onRefresh();
        }
    }

    /**
     * Does nothing when no one is selected.
     */
    public void onRightTitleClick() {
        List<TKUser> userInfoList = mFriendsListAdapter.getUserIdList();
        if (userInfoList != null && userInfoList.size() > 0) {
            // Cleared first so repeated taps do not add the same ids twice.
            userIdList.clear();
            for (TKUser userInfo : userInfoList) {
                // Each member's id, name and user object are passed to
                // LCChitUserUtil.onSetUserHeadIcon before the conversation is created.
                LCChitUserUtil.onSetUserHeadIcon(userInfo.getObjectId(), userInfo.getName(), userInfo);
                userIdList.add(userInfo.getObjectId());
            }
            TKUser currentUser = TKUser.getCurrentUser();
            String currentUserId = currentUser.getObjectId();
            LCChitUserUtil.onSetUserHeadIcon(currentUserId, currentUser.getName(), currentUser);
            // The current user is added last; with two friends selected the list holds three ids.
            userIdList.add(currentUserId);
            final InputDialog inputDialog = new InputDialog(this);
            inputDialog.setTitle(R.string.forum_group_chat_create_name);
            inputDialog.requestFocus();
            inputDialog.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            inputDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog's message becomes the conversation name and is sent with all
                    // member ids; on error the screen stays open and shows the exception's
                    // message.
                    ChatUtils.chatWith(GroupChatActivity.this, userIdList, inputDialog.getMessage(), new AVCallback() {
                        @Override
                        protected void internalDone0(Object conversation, AVException e) {
                            if (e == null) {//说明聊天是建立的
                                finish();
                            } else {
                                showToast(e.getMessage());
                            }
                        }
                    });
                }
            });
            inputDialog.show();
        }
    }

    /**
     * Shows FriendsItem rows with a check box each and keeps the checked users in its own
     * userIdList, which onRightTitleClick reads.
     */
    private class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder>{

        private List<FriendsItem> mFriendsItem;
        private List<TKUser> userIdList = new ArrayList<>();

        public FriendsListAdapter(List<FriendsItem> friendsItemList) {
            // Sorting here sorts the caller's list in place, because the same object is kept.
            Collections.sort(friendsItemList);
            mFriendsItem = friendsItemList;
        }

        /**
         * Replaces the shown list without copying it; used to switch between userList and a search
         * result.
         */
        public void setFriendsItemList(List<FriendsItem> friendsItemList){
            mFriendsItem = friendsItemList;
            notifyDataSetChanged();
        }

        public List<TKUser> getUserIdList() {
            return userIdList;
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, which may be a search result rather than all of userList.
            return mFriendsItem.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public FriendsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.activity_group_chat_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new GroupChatActivity.FriendsListAdapter.ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(FriendsListAdapter.ViewHolder holder, int position) {
            FriendsItem item = mFriendsItem.get(position);
            ImageView mIvPortrait = (ImageView) holder.itemView.findViewById(R.id.forum_friends_item_head);
            TextView mTvLetter = (TextView) holder.itemView.findViewById(R.id.address_book_letter);
            TextView mTvNumber = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_number);
            mTvNumber.setText(item.getUser().getMobilePhoneNumber());
            CheckBox  mCbAddChat = (CheckBox) holder.itemView.findViewById(R.id.forum_friends_item_cb);
            // Check state comes from the selection, not the recycled view, so a reused row does
            // not keep another user's tick.
            mCbAddChat.setChecked(userIdList.contains(item.getUser()));
            mCbAddChat.setBackgroundResource(mCbAddChat.isChecked()? R.drawable.cancel_order_press:R.drawable.cancel_order_normal);
            RelativeLayout rlItem = (RelativeLayout) holder.itemView.findViewById(R.id.forum_item_group_chat);
            rlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole row toggles the box; the selection list gains or loses this row's
                    // TKUser to match.
                    mCbAddChat.setChecked(!mCbAddChat.isChecked());
                    mCbAddChat.setBackgroundResource(mCbAddChat.isChecked()? R.drawable.cancel_order_press:R.drawable.cancel_order_normal);
                    if(mCbAddChat.isChecked()){
                        userIdList.add(item.getUser());
                    }else{
                        if(userIdList.contains(item.getUser())){
                            userIdList.remove(item.getUser());
                        }
                    }
                }
            });
            mIvPortrait.setOnClickListener(view -> UserInfoActivity.startUserInfoActivity(GroupChatActivity.this, item.getUser().getObjectId()));
            // The head image URL goes through OssUtils.dealUrl and is loaded in its callback, with
            // display options picked by whether the user is a goods owner.
            OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(item.getUser()), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoaderUtils.getImageLoader()
                            .displayImage(url, mIvPortrait, ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(item.getUser().getRole())));
                }
            });
            TextView mName = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_id);
            String name = item.getUser().getName();
            String currentLetter = PinYinUtil.getPinYinFirstChar(name);
            //获取前一个position，如果与当前字母索引相同则隐藏，反之显示
            if (position > 0) {
                int previousPosition = position - 1;
                FriendsItem previousItem = mFriendsItem.get(previousPosition);
                String previousLetter = PinYinUtil.getPinYinFirstChar(previousItem.getUser().getName());
                if (currentLetter.equals(previousLetter)) {
                    mTvLetter.setVisibility(View.GONE);
                } else {
                    mTvLetter.setVisibility(View.VISIBLE);
                    mTvLetter.setText(currentLetter);
                }
            } else {//第一个字母
                mTvLetter.setVisibility(View.VISIBLE);
                mTvLetter.setText(currentLetter);
            }
            // A null name shows the anonymous string.
            mName.setText(name == null ? getString(R.string.anonymous) : name);
        }
        class ViewHolder extends RecyclerView.ViewHolder{
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void initData() {
        // Clearing the search box restores the full list without needing Enter.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    resetData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the search; returning false lets the key event continue to the
                // EditText.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    //隐藏软键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    searchFriends();
                }
                return false;
            }
        });
    }

    private void resetData() {
        mFriendsListAdapter.setFriendsItemList(userList);
    }
    /**
     * Filters userList by substring match on name or phone, case-sensitive through
     * String.contains; for example "138" keeps anyone whose phone contains 138. Matches keep
     * userList's order, and an empty query restores the full list.
     */
    private void searchFriends() {
        String search = mEtContent.getText().toString();
        if(search.equals("")){
            resetData();
            return;
        }else{
            // A new list is built so userList itself stays whole for resetData.
            List<FriendsItem> friendsList = new ArrayList<>();
            for (FriendsItem item : userList
                    ) {
                String name = item.getUser().getName();
                String phone = item.getUser().getMobilePhoneNumber();
                if((name != null && name.contains(search)) || (phone != null && phone.contains(search))){
                    friendsList.add(item);
                }
            }
            mFriendsListAdapter.setFriendsItemList(friendsList);
        }
    }

    /**
     * Tracks through startAnim whether the letter show animation is running.
     */
    private class MyAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            startAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            startAnim = false;
        }
    }

    /**
     * Sets the letter at once; the grow animation runs only if one is not already in progress.
     */
    private void showCurrentLetter(String currentLetter) {
        mTvLetter.setText(currentLetter);
        if (!startAnim) {
            //每次进入屏幕，都是消失的
            mTvLetter.setVisibility(View.VISIBLE);
            //要对该View进行属性动画的展示
            mTvLetter.animate().scaleX(1f).scaleY(1f).setDuration(200).setListener(new MyAnimatorListener()).start();
        }
        //重置
        mHandler.removeCallbacksAndMessages(null);
        // Earlier pending hides are removed just above, so the letter shrinks 1500 ms after the
        // last change; letters shown at 0 ms and 1000 ms hide at 2500 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //隐藏要对View进行属性动画
                mTvLetter.animate().scaleX(0f).scaleY(0f).setDuration(200).start();
            }
        }, 1500);
    }
}
