/*
 * Shows the signed-in user's friends, incoming add requests and user search results in one
 * swipe-refresh list, under a header that holds a search box, the user's own phone number, and
 * entries for contacts, code scanning and the user's own QR code. When the search box is blank, a
 * refresh runs the pending-request and followee queries, which fill userList and userBackupList.
 * When it has text, a refresh runs a paged user search. Every callback changes the shared lists
 * and then posts MSG_LIST_REFRESH, and mHandler copies userList into the adapter. userBackupList
 * restores the friend view when the box is cleared, and userIdList lets a scanned code for an
 * existing friend be rejected.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.bean.FriendsItem;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumEvent;
import com.norvifen.truckerdriver.listener.UserAddFriendListener;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.ScanCodeUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UserAddFriendUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.dialog.QRCodeDialog;
import com.jalvalor.sdk.TKAddRequest;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class ForumAddFriendsActivity extends NewBaseActivity {

    private static final int REQUEST_CODE = 100;
    private EditText searchContent = null;
    /**
     * Paging state for the user search. page is the next page to ask for and limit is the page
     * size; initViews sets them to 1 and 10, and each new search resets page and stamps
     * firstTimeStamp.
     */
    private TKPage<TKUser> mSearchUsers = new TKPage<>();
    /**
     * Set only by a search success. It is true when the server reported more pages and the last
     * page came back full, and the scroll listener checks it before loading more search results.
     */
    private boolean mIsLoadMoreSserch = false;
    /**
     * Checked by the scroll listener before it calls onLoadMoreFreind while the search box is
     * blank.
     */
    private boolean mIsLoadMoreFriend = false;
    /**
     * Delete mode, flipped by the toolbar's right button. While it is true, onBindViewHolder shows
     * the delete icon on friend rows only.
     */
    private boolean       deleteFriends = false;
    private SwipRecycleView mSwipRecycleView;
    private static final int MSG_LIST_REFRESH = 0x10;
    private FriendsListAdapter    friendsListAdapter;
    /**
     * Rows to display. Callbacks add to it, but the adapter sees changes only when setData copies
     * it, on MSG_LIST_REFRESH or in the methods that reset the list.
     */
    private List<FriendsItem>     userList       = new ArrayList<>();
    /**
     * Object ids of the followees loaded by the last friend refresh, plus users accepted from this
     * screen. A scanned friend code is checked against it before a request is sent.
     */
    private List<String> userIdList     = new ArrayList<>();
    /**
     * Pending-request and friend rows from the last friend refresh. Clearing the search box copies
     * them back into userList, and search results reuse matching rows from it so they keep their
     * friend or pending status.
     */
    private List<FriendsItem>     userBackupList = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor while the activity's fields are set up, so it
     * is bound to that thread's looper. Callbacks post here so that adapter updates run on that
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_REFRESH:
                    mSwipRecycleView.setRefreshing(false);
                    // setData copies userList and notifies, so rows added to userList later stay
                    // hidden until the next refresh message.
                    friendsListAdapter.setData(userList);
                    friendsListAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };
    private View mHeaderView;
    private TextView mTvMyNumber;
    private TextView mTvAddFriend;
    private TextView mTvQRCode;
    private LinearLayout mLLQRCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_forum_addfriends);
        // The right text starts as the delete label, and each tap toggles delete mode through
        // onRightTitleClick.
        getToolbar().setCenterText(R.string.fragment_friends_title)
                .setRightText(getString(R.string.fragment_friends_delete), v -> {
                    onRightTitleClick();
                });
    }

    /**
     * Must run before initViews, which uses the header views and the recycler found here.
     */
    @Override
    public void findViews() {
        // The header is inflated without a parent and later added to the recycler as its header
        // row, which is why ViewHolder clicks subtract one from the layout position.
        mHeaderView = View.inflate(this, R.layout.layout_forum_friends, null);
        mTvMyNumber = mHeaderView.findViewById(R.id.forum_add_tv_my_number);
        mTvAddFriend = mHeaderView.findViewById(R.id.forum_add_tv_phone_person);
        mTvQRCode = mHeaderView.findViewById(R.id.forum_add_tv_qrcode);
        mLLQRCode = mHeaderView.findViewById(R.id.forum_add_ll_qrcode);
        searchContent = mHeaderView.findViewById(R.id.forum_friends_search_content);
        mSwipRecycleView = findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        // Only the QR container gets its listener here; the phone-contact and scan entries get
        // theirs in initViews. All three go to onClick.
        mLLQRCode.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Search paging starts at page 1, with 10 users per page.
        mSearchUsers.page = 1;
        mSearchUsers.limit = 10;
        mSwipRecycleView.addRecycleHeaderView(mHeaderView);

        // The adapter must exist before onRefreshFriend, because that method calls
        // friendsListAdapter.setData straight away.
        friendsListAdapter = new FriendsListAdapter();
        mSwipRecycleView.setRefreshing(true);
        onRefreshFriend();
        mSwipRecycleView.setRecycleAdapter(friendsListAdapter)
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        Utils.hideSoftwaredisk(ForumAddFriendsActivity.this);
                        // Pull-to-refresh reloads whichever view the search box selects: blank or
                        // whitespace-only text reloads friends, and any other text repeats the
                        // search from page 1.
                        if (StringUtils.isBlank(searchContent.getText().toString().trim())) {
                            onRefreshFriend();
                        } else {
                            onRefreshSearchUser();
                        }
                    }

                    @Override
                    public void onScrolled(int dx, int dy) {

                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView mainRecyclerView, int newState) {
                        // More rows are loaded only when scrolling stops at the bottom and no
                        // refresh is running, so two requests for the same list don't overlap.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (RecyclerViewUtils.isVisBottom(mainRecyclerView) &&
                                    !mSwipRecycleView.isRefreshing()) {
                                if (StringUtils.isBlank(searchContent.getText().toString().trim())) {
                                    if (mIsLoadMoreFriend) {
                                        onLoadMoreFreind();
                                    }
                                } else {
                                    if (mIsLoadMoreSserch) {
                                        onLoadMoreSearchUser();
                                    }
                                }
                            }
                        }
                    }
                });
        mTvAddFriend.setOnClickListener(this);
        mTvQRCode.setOnClickListener(this);
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Only an emptied box acts here. The friend and pending rows come back from
                // userBackupList with no network call. Typing text does not search; only the
                // keyboard's search action does.
                if (TextUtils.isEmpty(arg0)) {
                    userList.clear();
                    userList.addAll(userBackupList);
                    friendsListAdapter.setData(userList);
                    mSwipRecycleView.setRecycleAdapter(friendsListAdapter);
                    friendsListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a new search, and returning true consumes it.
                // Other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftwaredisk(ForumAddFriendsActivity.this);
                    onRefreshSearchUser();
                    return true;
                }
                return false;
            }
        });
        // Needs a signed-in user. TKUser.getCurrentUser() is dereferenced directly, so a null user
        // would throw NullPointerException here.
        mTvMyNumber.setText(getString(R.string.forum_my_account_number,TKUser.getCurrentUser().getMobilePhoneNumber()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forum_add_tv_phone_person:
                // Opens the phone-contacts screen.
                startActivity(new Intent(this, ContactsActivity.class));
                break;
            case R.id.forum_add_tv_qrcode:
                // The scan result comes back through onActivityResult.
                ScanCodeUtils.scanCode(this);
                break;
            case R.id.forum_add_ll_qrcode:
                QRCodeDialog dialog = new QRCodeDialog(this);
                // The dialog shows the current user's name, their resolved head image, and a QR
                // code built from their object id.
                TKUser currentUser = TKUser.getCurrentUser();
                dialog.setTvName(currentUser.getName());
                String userId = currentUser.getObjectId();
                //url转换
                OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(currentUser), new IOssCallBack() {
                    @Override
                    public void oss(String oss) {
                        dialog.setCIVHeader(oss);
                    }
                });
                // The QR bitmap is 400 by 400 pixels and encodes the user's object id. The scan
                // handler in onActivityResult reads such an id back as the friend to add.
                dialog.setIvHeader(ScanCodeUtils.createAddFriendsQRcode(userId,400,400,null));
                dialog.show();
                break;
        }
    }

    //点击删除就会刷新
    public void onRightTitleClick() {
        // Each tap flips delete mode and swaps the right text between cancel and delete. Setting
        // the adapter again redraws the rows, so the icons appear or disappear to match
        // deleteFriends.
        deleteFriends = !deleteFriends;
        getToolbar().setRightText(deleteFriends?R.string.cancel:R.string.delete);
        mSwipRecycleView.setRecycleAdapter(friendsListAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned group-chat code closes this screen once handled. A scanned friend code whose
        // id is already in userIdList only shows a toast; any other id gets an add request.
        ScanCodeUtils.onActivityResult(this, requestCode, data, new ScanCodeUtils().new ActivityResult()
                .setOnAddGroupChatListener(status1 -> finish())
                .setOnAddFriendsListener(userId -> {
                    if (userIdList.contains(userId)) {
                        showToast(R.string.add_friend_after);
                    } else {
                        // On success, only a redraw is posted, because userList itself is
                        // unchanged. Other screens are told through the event bus to refresh their
                        // new-friend data.
                        UserAddFriendUtils.sendAddRequest(true, userId, new UserAddFriendListener().setOnAddFriedSuccessListener(() -> {
                                    Message msg = new Message();
                                    msg.what = MSG_LIST_REFRESH;
                                    mHandler.sendMessage(msg);
                                    showToast(R.string.forum_add_friend_success);
                                    EventBus.getDefault().post(new RefreshForumEvent("REFRESH_NEW_FRIENDS"));
                                }).setOnFailListener(errorMessage -> showToast(errorMessage)
                        ));
                    }
                })
        );
    }

    /**
     * Starts a new search. It empties the displayed rows at once, goes back to page 1 and stamps
     * the start time on the paging object before querying.
     */
    public void onRefreshSearchUser() {
        userList.clear();
        friendsListAdapter.setData(userList);
        mSwipRecycleView.setRecycleAdapter(friendsListAdapter);
        mSearchUsers.page = 1;
        mSearchUsers.firstTimeStamp = System.currentTimeMillis();
        searchUser();
    }

    /**
     * Reuses mSearchUsers.page, which the last successful search already moved to the next page.
     */
    public void onLoadMoreSearchUser() {
        searchUser();
    }

    private void searchUser() {
        String content = searchContent.getText().toString().trim();
        // A blank query only shows a toast. No request is sent and the spinner is not started.
        if (content.equals("")) {
            showToast(R.string.search_content_empty);
        } else {
            mSwipRecycleView.setRefreshing(true);
            TKQuery.queryUser(content, mSearchUsers, new TKGetCallback<TKPage<List<TKUser>>>() {
                @Override
                public void onSuccess(TKPage<List<TKUser>> t) {
                    if (t != null) {
                        List<TKUser> users = t.data;
                        if (users != null) {
                            // Example: with pages=3, page=1 and 10 users returned, the next page
                            // becomes 2 and load-more stays on. If only 7 users come back, or the
                            // last page was asked for, load-more turns off. The next page is taken
                            // from the page in the response, not the one requested.
                            if (t.pages > mSearchUsers.page && users.size() == mSearchUsers.limit) {
                                mSearchUsers.page = t.page + 1;
                                mIsLoadMoreSserch = true;
                            } else {
                                mIsLoadMoreSserch = false;
                            }
                            // Page 1 replaces the rows, and later pages are appended.
                            if (t.page == 1) {
                                userList.clear();
                            }
                            // Each result is matched by object id against userBackupList, a linear
                            // scan for every user. A match reuses the existing friend or pending
                            // row; otherwise a new row is marked self for the current user and
                            // stranger for anyone else.
                            for (TKUser tkUser : users) {
                                int num = userBackupList.size();
                                boolean contain = false;
                                for (int i = 0; i < num && !contain; i++) {
                                    FriendsItem item = userBackupList.get(i);
                                    if (item.getUser().getObjectId().equals(tkUser.getObjectId())) {
                                        contain = true;
                                        userList.add(item);
                                    }
                                }
                                if (!contain) {
                                    FriendsItem resultItem = new FriendsItem(getApplicationContext());
                                    resultItem.setUser(tkUser);
                                    if (!TKUser.getCurrentUser().getObjectId()
                                            .equals(tkUser.getObjectId())) {
                                        resultItem.setStatus(FriendsItem.friendsStatus.stranger);
                                    } else {
                                        resultItem.setStatus(FriendsItem.friendsStatus.self);
                                    }
                                    userList.add(resultItem);
                                }
                            }
                        }
                    }
                    // The no-results toast depends on ValidUtils' check of the combined rows. The
                    // refresh message is sent in every success case, so the spinner always stops.
                    if (!ValidUtils.isValid(userList)) {
                        showToast(R.string.not_search_keyword_try);
                    }
                    Message msg = new Message();
                    msg.what = MSG_LIST_REFRESH;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFail(String errorMsg) {
                    // On failure the spinner stops, and the paging state and load-more flag keep
                    // their old values.
                    showToast(errorMsg);
                    mSwipRecycleView.setRefreshing(false);
                }
            });
        }
    }

    private void onRefreshFriend() {
        // All three lists are cleared and the adapter is emptied before the queries start. Rows
        // then come back through the query callbacks and the refresh messages they post.
        userList.clear();
        userBackupList.clear();
        userIdList.clear();
        friendsListAdapter.setData(userList);
        mSwipRecycleView.setRefreshing(true);
        getFriendsItem();
    }

    /**
     * Returns userList as it stands when the queries are issued. The rows are filled later by the
     * callbacks, and onRefreshFriend ignores the return value. With no signed-in user or a blank
     * id, no query is sent.
     */
    private List<FriendsItem> getFriendsItem() {
        // A one-element array, so the anonymous count callback can write the value the method
        // declares.
        final int[] unreadAddFriendsRequest = {0};
        if (TKUser.getCurrentUser() != null && !StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) {
            //初始化待处理个数
            TKQuery.queryUnreadAddRequestCount(TKUser.getCurrentUser().getObjectId(), new TKCountCallback() {
                @Override
                public void onSuccess(int t) {
                    unreadAddFriendsRequest[0] = t;
                    Toast.makeText(getApplicationContext(), getString(R.string.wait_handle_news, "" + unreadAddFriendsRequest[0]), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });
            //初始化添加关系
            TKQuery.queryUnreadAddRequests(TKUser.getCurrentUser().getObjectId(), unreadAddFriendsRequest[0], 20, new TKQueryCallback<TKAddRequest>() {
                @Override
                public void onSuccess(List<TKAddRequest> t) {
                    // Requests sent by the current user are skipped. Pending rows go into both
                    // userList and userBackupList, but not into userIdList, so a scanned code from
                    // a pending sender still sends a request.
                    for (TKAddRequest unReadAddFriendsRequest : t) {
                        if (!unReadAddFriendsRequest.getFromUser().getObjectId().equals(TKUser
                                .getCurrentUser().getObjectId())) {//避免查出自己的添加请求
                            FriendsItem unreadItem = new FriendsItem(getApplicationContext());
                            unreadItem.setUser(unReadAddFriendsRequest.getFromUser());
                            unreadItem.setStatus(FriendsItem.friendsStatus.waitingAddmit);
                            userList.add(unreadItem);
                            userBackupList.add(unreadItem);
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_LIST_REFRESH);
                }

                @Override
                public void onFail(String errorMsg) {

                }
            });

            //初始化好友关系
            TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
                @Override
                public void onSuccess(List<TKUser> users) {
                    // Each followee becomes a friend row in both lists, and its id is recorded in
                    // userIdList for the scan check.
                    for (TKUser user : users) {
                        FriendsItem userItem = new FriendsItem(getApplicationContext());
                        userItem.setUser(user);
                        userItem.setStatus(FriendsItem.friendsStatus.friends);
                        userIdList.add(user.getObjectId());
                        userList.add(userItem);
                        userBackupList.add(userItem);
                    }
                    // Both this and the pending requests callback send a refresh message, so
                    // whichever answers last is shown with the other.
                    Message msg = new Message();
                    msg.what = MSG_LIST_REFRESH;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFail(String errorMsg) {
                    // Only this failure stops the spinner; a failed pending-request query leaves
                    // it to the followee callback.
                    mSwipRecycleView.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
            return userList;
        } else {
            return userList;
        }
    }

    private void onLoadMoreFreind() {}

    /**
     * Keeps its own copy of the rows in mFriendsItemList. Every position in a bind or click refers
     * to that copy, which changes only through setData or the delete path.
     */
    class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> {
        private List<FriendsItem> mFriendsItemList = new ArrayList<>();

        public FriendsListAdapter() {}

        /**
         * Replaces the contents with a copy of list and notifies the recycler. An empty list
         * leaves the adapter empty.
         */
        public void setData(List<FriendsItem> list) {
            if (mFriendsItemList.size() > 0) {
                mFriendsItemList.clear();
            }
            mFriendsItemList.addAll(list);
            this.notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so full-width, wrap-height layout params are set
            // explicitly.
            View v = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.fragment_forum_friends_item, null);
            v.setLayoutParams(new RecyclerView.LayoutParams (
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final FriendsItem item = mFriendsItemList.get(position);
            // Views are looked up by id on every bind instead of being cached in the ViewHolder.
            final ImageView mIvPortrait = holder.itemView.findViewById(R.id.forum_friends_item_head);
            OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(item.getUser()), new IOssCallBack() {
                @Override
                public void oss(String oss) {
                    // The placeholder and image options depend on whether the user's role is a
                    // goods owner.
                    ImageLoaderUtils.getImageLoader().displayImage(oss,mIvPortrait,ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(item.getUser().getRole())));
                }
            });
            TextView showName = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_id);
            TKUser tkUser = mFriendsItemList.get(position).getUser();
            String userName;
            // A null name shows the anonymous label. A TKGoodsOwner also gets the company in
            // parentheses, as "<name>(<company>)", with a blank company replaced by the no-company
            // string.
            if (tkUser.getName() == null){
                userName = getString(R.string.anonymous);
            }else {
                userName = item.getUser().getName();
            }
            if (tkUser instanceof TKGoodsOwner){
                String companyName = ((TKGoodsOwner) tkUser).getCompanyName();
                if (StringUtils.isBlank(companyName)){
                    companyName = getString(R.string.not_company_name);
                }
                userName = userName+"("+companyName+")";
            }
            showName.setText(userName);
            final TextView tvContent = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_content);
            final TextView tvAddFriend = holder.itemView.findViewById(R.id.add_friends);
            // Reset on every bind, because a recycled view may still have the button hidden from a
            // sendRequest or self row.
            tvAddFriend.setVisibility(View.VISIBLE);
            final ImageView  itemDel      = holder.itemView.findViewById(R.id.item_delete);
            // The icon is decoded fresh and shown unrotated on each bind, whatever the item's
            // confirm flag is.
            Bitmap bitmap   = BitmapFactory.decodeResource(getResources(), R.drawable.icon_friends_delete);
            itemDel.setImageBitmap(bitmap);
            itemDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the confirm flag, but only friend rows act on it. When the
                    // flag becomes true, the icon is rotated 90 degrees and the unfollow is sent
                    // under the spinner. When it becomes false, the unrotated icon is restored.
                    item.setDelConfirm(!item.isDelConfirm());
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_friends_delete);
                    // For non-friend rows a tap only flips the confirm flag and changes nothing on
                    // screen.
                    if (item.status == FriendsItem.friendsStatus.friends) {
                        if (item.isDelConfirm() == true) {
                            bitmap = BitmapUtils.rotateBitmapByDegree(bitmap, 90);
                            itemDel.setImageBitmap(bitmap);
                            mSwipRecycleView.setRefreshing(true);
                            TKUser.getCurrentUser().unfollow(item.getUser().getObjectId(), new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSwipRecycleView.setRefreshing(false);
                                            EventBus.getDefault().post(new RefreshForumEvent
                                                    ("REFRESH_NEW_FRIENDS"));
                                            showToast(R.string.forum_delete_firend_success);
                                            // Removes the entry at the position captured when this
                                            // row was bound, and the friend from the lists that
                                            // refreshes and the search box restore.
                                            mFriendsItemList.remove(position);
                                            userList.remove(item);
                                            userBackupList.remove(item);
                                            userIdList.remove(item.getUser().getObjectId());
                                            FriendsListAdapter.this.notifyDataSetChanged();
                                        }
                                    });
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    mSwipRecycleView.setRefreshing(false);
                                    showToast(errorMsg);
                                }
                            });
                        } else {
                            itemDel.setImageBitmap(bitmap);
                        }
                    }
                }
            });

            // The delete icon shows only in delete mode, and only on friend rows.
            if (deleteFriends == true && item.getStatus() == FriendsItem.friendsStatus.friends) {
                itemDel.setVisibility(View.VISIBLE);
            } else {
                itemDel.setVisibility(View.GONE);
            }

            // The status chooses the subtitle and the action button: strangers and pending senders
            // get an orange add button, friends get a blue chat button, and sendRequest and self
            // rows hide the button.
            switch (item.status) {
                case stranger:
                    tvContent.setText(R.string.forum_pelease_add_friend);
                    tvAddFriend.setText(R.string.forum_add_friend);
                    tvAddFriend.setTextColor(Color.parseColor("#F58B13"));
                    tvAddFriend.setBackgroundDrawable(getResources().getDrawable
                            (R.drawable.shape_yellow_5dipline_bg));
                    break;
                case waitingAddmit:
                    tvContent.setText(R.string.forum_new_friend_wait_agree);
                    tvAddFriend.setText(R.string.forum_add_friend);
                    tvAddFriend.setTextColor(Color.parseColor("#F58B13"));
                    tvAddFriend.setBackgroundDrawable(getResources().getDrawable
                            (R.drawable.shape_yellow_5dipline_bg));
                    break;
                case friends:
                    tvContent.setText(R.string.forum_we_are_friend);
                    tvAddFriend.setBackgroundDrawable(getResources().getDrawable
                            (R.drawable.shape_blue_line_bg));
                    tvAddFriend.setTextColor(Color.parseColor("#007aff"));
                    tvAddFriend.setText(R.string.forum_go_chat);
                    break;
                case sendRequest:
                    tvAddFriend.setVisibility(View.GONE);
                    break;
                case self:
                    tvContent.setText(R.string.forum_oneself);
                    tvAddFriend.setVisibility(View.GONE);
                    break;
            }
            // The action is chosen by the item's status when the button is tapped, not when the
            // row was bound.
            tvAddFriend.setOnClickListener(v -> {
                switch (item.status) {
                    case stranger:
                        if (TKUser.getCurrentUser().getObjectId().equals(item.getUser()
                                .getObjectId())) {
                            showToast(getString(R.string.follow_self_tip));
                            return;
                        }
                        // Sends a new request only if the server reports that none was sent
                        // before, and a failed check does nothing. On success the item, which may
                        // be shared with userList, becomes sendRequest and the redraw hides its
                        // button.
                        TKUser.getCurrentUser().hasSendAddRequest(item.getUser().getObjectId(), new TKGetCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean t) {
                                if (t) {
                                    showToast(R.string.you_has_send_request);
                                } else {
                                    TKUser.getCurrentUser().sendAddRequest(item.getUser().getObjectId(), new TKCallback() {
                                        @Override
                                        public void onSuccess() {
                                            item.setStatus(FriendsItem.friendsStatus.sendRequest);
                                            Toast.makeText(getApplicationContext(), R.string.request_success, Toast.LENGTH_SHORT).show();
                                            Message msg = new Message();
                                            msg.what = MSG_LIST_REFRESH;
                                            mHandler.sendMessage(msg);
                                        }

                                        @Override
                                        public void onFail(String errorMsg) {
                                            Toast.makeText(getApplicationContext(), errorMsg, Toast
                                                    .LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {

                            }
                        });
                        break;
                    case waitingAddmit:
                        // Guards against accepting one's own request, as in the stranger case.
                        if (TKUser.getCurrentUser().getObjectId().equals(item.getUser()
                                .getObjectId())) {
                            showToast(getString(R.string.follow_self_tip));
                            return;
                        }
                        mSwipRecycleView.setRefreshing(true);
                        // Accepting a pending request follows the sender. The row then shows them as
                        // a friend and other screens are told to refresh their friend lists.
                        TKUser.getCurrentUser().follow(item.getUser().getObjectId(), new TKCallback() {
                            @Override
                            public void onSuccess() {
                                mSwipRecycleView.setRefreshing(false);
                                item.setStatus(FriendsItem.friendsStatus.friends);
                                // Recording the id makes a later scan of this user's code show the
                                // already-friend toast.
                                userIdList.add(item.getUser().getObjectId());
                                // Only this row is rebound, so it shows the friend subtitle and
                                // the chat button.
                                notifyItemChanged(position);
                                EventBus.getDefault().post(new RefreshForumEvent("REFRESH_NEW_FRIENDS"));
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                mSwipRecycleView.setRefreshing(false);
                                showToast(errorMsg);
                            }
                        });
                        break;
                    case friends:
                        // Sets up the friend's chat head data by id, name and user, then opens a
                        // one-to-one chat named after them.
                        TKUser user = mFriendsItemList.get(position).getUser();
                        String targetId = user.getObjectId();
                        LCChitUserUtil.onSetUserHeadIcon(targetId,user.getName(),user);
                        ChatUtils.chatWith(ForumAddFriendsActivity.this, Arrays.asList(targetId), user.getName());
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
                itemView.setOnClickListener(v -> {
                    // The header row sits at layout position 0, so data index is position minus
                    // one. Example: the first friend is at position 1 and maps to index 0, and a
                    // tap on the header is ignored.
                    final int position = getLayoutPosition();
                    if (position > 0) {
                        UserInfoActivity.startUserInfoActivity(getApplicationContext(), mFriendsItemList.get(position - 1).getUser().getObjectId());
                    }
                });
            }
        }
    }
}
