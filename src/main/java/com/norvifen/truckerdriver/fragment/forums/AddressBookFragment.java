/*
 * Shows the signed-in user's followees as a sorted list grouped by letter, where each row can be
 * swiped to reveal a delete (unfollow) button. A header row opens the new-friend and group-chat
 * screens, a side index jumps by letter, and a search box filters rows on the device. onRefresh
 * resets the page cursor mTKPs and calls getFriendsItem, which asks TKUser.getFollowees for one
 * page, appends it to userList and userBackList, sorts, and rebinds the adapter. Scrolling to the
 * bottom calls onLoadMore for the next page, while mIsLoadMore stops requests after the last page.
 * Search filters userBackList into filterItems, and clearing the text restores the full list from
 * userBackList.
 */
package com.norvifen.truckerdriver.fragment.forums;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.chatkit.activity.LCIMGroupChatListActivity;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.activity.forums.NewFriendActivity;
import com.norvifen.truckerdriver.bean.FriendsItem;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.common.eventbus.TabEvent;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.listener.CustomOnLetterChangeListener;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.PinYinUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UTUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.QuickIndexView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.SwipeLayout;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class AddressBookFragment extends NewBaseFragment {

    private SwipRecycleView mSwipRecycleView;

    private TextView mTvLetter;
    private EditText mEtContent;
    /**
     * Set and cleared only by MyListener, which is attached to the show animation and not the hide
     * one, so this tracks just the appearing bubble.
     */
    private boolean startAnim = false; //标记动画是否在执行
    private QuickIndexView mQIVLetter;

    /**
     * 好友列表适配器
     */
    private FriendsListAdapter mAdapter;

    /**
     * The rows currently loaded. The letter-index listener gets this same instance, so the code
     * clears and refills it in place rather than reassigning it, which keeps the listener reading
     * the current rows.
     */
    private List<FriendsItem> userList = new ArrayList<>();

    //分页查询相关
    private TKPage<List<TKUser>> mTKPs = new TKPage<>();
    /**
     * True only when the last response said more pages exist and returned a full page, and it
     * gates the scroll-to-bottom load in onScrollStateChanged.
     */
    private boolean mIsLoadMore;   //是否加载更多

    //数据备份，用于模糊搜索时快速返回之前的数据
    private List<FriendsItem> userBackList  = new ArrayList<>();
    /**
     * Reused by each search: it is cleared and refilled from userBackList, then handed to the
     * adapter.
     */
    private ArrayList<FriendsItem> filterItems = new ArrayList<>();
    /**
     * Last visible position recorded before a load-more, and getFriendsItem scrolls back to it
     * after each successful page. onRefresh does not reset it.
     */
    private int oldPosition = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_address_book);
        getToolbar().hide();
    }

    @Override
    protected void findView(View rootView) {
        mTvLetter = rootView.findViewById(R.id.forum_address_letter);

        mSwipRecycleView = rootView.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);

        mQIVLetter = rootView.findViewById(R.id.forum_address_qiv);

        mEtContent = rootView.findViewById(R.id.forum_friends_search_content);
    }

    @Override
    protected void initView(View rootView) {
        // These paging values are overwritten by the onRefresh call at the end of this method,
        // which sets limit to 4, so the first request asks for 4 rows, not 10.
        mTKPs.limit = 10;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        //添加头布局
        View headerView = View.inflate(getActivity(), R.layout.fragment_address_book_head, null);


        RelativeLayout newFriend = (RelativeLayout) headerView.findViewById(R.id.address_book_rl_new_friend);
        RelativeLayout groupChat = (RelativeLayout) headerView.findViewById(R.id.address_book_rl_more_chat);

        //新朋友
        newFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //新朋友
                UTUtils.onEvent(getActivity(), "event_addressBook_newFriend");
                ActivityUtils.startActivityByLogin(getActivity(), NewFriendActivity.class);
            }
        });

        //群聊
        groupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //群聊
                UTUtils.onEvent(getActivity(), "event_addressBook_groupChat");
                Intent intent = new Intent(getActivity(), LCIMGroupChatListActivity.class);
                startActivity(intent);
            }
        });
        // The letter bubble stays hidden until showCurrentLetter first runs.
        mTvLetter.setVisibility(View.GONE);

        //1、创建adapter
        mAdapter = new FriendsListAdapter();

        //2、为SwipRecycleView添加头布局并添加分割线
        mSwipRecycleView
                .addRecycleHeaderView(headerView) //添加头布局
                .addRecycleItemDecoration(new LinearItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL,
                        R.drawable.divider_line_horizontal_grey))
                .setRecycleAdapter(mAdapter).setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void onScrolled(int x, int dx) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only once scrolling has settled with the bottom in view.
                // Checking mIsLoadMore and isRefreshing keeps it from requesting after the last
                // page or while a request is already running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)) {//加载更多
                    if (mIsLoadMore && !mSwipRecycleView.isRefreshing()) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        // Saved so that getFriendsItem can return to this row after the adapter is
                        // rebound with the grown list.
                        oldPosition = linearLayoutManager.findLastVisibleItemPosition();
                        onLoadMore();
                    }
                }
            }

            // A pull-down with an empty or blank search box reloads from the server. With search
            // text, it only filters the rows already loaded.
            @Override
            public void refreshing() {
                //设置刷新
                if (StringUtils.isBlank(mEtContent.getText().toString().trim())) {
                    //下拉刷新
                    onRefresh();
                } else {
                    searchFriends();
                }
            }
        });


        //快速索引
        /**
         * 注册字母改变的监听
         */
        CustomOnLetterChangeListener listener = new CustomOnLetterChangeListener(userList, mSwipRecycleView);
        // Each letter the index reports shows the floating letter bubble.
        listener.setOnShowCurrentLetterListener(letter -> showCurrentLetter(letter));
        mQIVLetter.setOnLetterChangeListener(listener);

        initData();

        // Shows the spinner, then starts the first page load.
        mSwipRecycleView.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 设置搜索框的监听
     */
    private void initData() {
        //1、编辑框输入监听
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a cleared box acts here: it rebuilds userList from the backup and sorts it.
                // Typing text does not filter until the keyboard's search action fires.
                if (TextUtils.isEmpty(s)) {
                    userList.clear();
                    userList.addAll(userBackList);
                    //对集合进行排序
                    Collections.sort(userList);
                    mAdapter.setFriendsItemList(userList);
                    mSwipRecycleView.setRecycleAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //软键盘输入监听
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Other actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Utils.hideSoftwaredisk(getActivity());
                    //按照姓名搜索和手机号搜索都支持
                    searchFriends();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 搜索好友
     */
    private void searchFriends() {
        // The text is not trimmed here, so a search for spaces alone matches on the spaces. The
        // pull-down path trims and reloads instead.
        String searchContent = mEtContent.getText().toString();

        // Empty text just rebinds the loaded rows without fetching.
        if (searchContent.equals("")) {
            mAdapter.setFriendsItemList(userList);
        } else {
            // userList is emptied while filtered rows are shown. The text watcher refills it from
            // userBackList when the box is cleared.
            userList.clear();
            filterItems.clear();
            for (FriendsItem user : userBackList
            ) {
                //模糊搜索
                if (user.getUser().getName() != null && user.getUser().getName().contains(searchContent)
                    || user.getUser().getMobilePhoneNumber().contains(searchContent)) {
                    filterItems.add(user);
                }
            }

            // Search is local and finishes at once, so the spinner started by a pull-down is
            // stopped here.
            mSwipRecycleView.setRefreshing(false);
            Collections.sort(filterItems);
            mAdapter.setFriendsItemList(filterItems);
            mSwipRecycleView.setRecycleAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取好友列表
     */
    private void getFriendsItem() {
        // The adapter is emptied before each request, including load-more, so the list shows
        // nothing until the page returns.
        mAdapter.setFriendsItemList(new ArrayList<>());
        // Without a current user id, no request is made: the spinner stops and the loaded rows are
        // cleared.
        if (TKUser.getCurrentUser().getObjectId() != null) {
            TKUser.getCurrentUser().getFollowees(mTKPs, new TKGetCallback<TKPage<List<TKUser>>>() {
                @Override
                public void onSuccess(TKPage<List<TKUser>> user) {
                    onLoadComplete();
                    // A first page clears the backup; every page then adds its rows to it.
                    if(userBackList != null && mTKPs.page == 1) {
                        userBackList.clear();

                    }

                    if(user != null) {
                        List<TKUser> data = user.data;
                        if(data != null) {
                            // The page advances only when the server reports more pages and this
                            // page was full. With limit 4, page 1 and pages 3, a 4-row reply sets
                            // page to 2 and allows loading more. A 2-row reply ends paging.
                            if(user.pages > mTKPs.page && data.size() == mTKPs.limit) {
                                mTKPs.page = user.page + 1;
                                mIsLoadMore = true;
                            } else {
                                mIsLoadMore = false;
                            }
                            for (TKUser tkUser : data) {
                                FriendsItem friendsItem = new FriendsItem(tkUser.getName());
                                friendsItem.setUser(tkUser);
                                Dlog.d("friend item", "name:"+friendsItem.getUser().getName()
                                        +" id:" + friendsItem.getUser().getMobilePhoneNumber());
                                //保存用户
                                LCChitUserUtil.onSetUserHeadIcon(tkUser.getObjectId(), tkUser.getName(), tkUser);
                                // Each row goes into both lists, so across pages they hold every
                                // followee fetched since the last refresh.
                                userList.add(friendsItem);
                                userBackList.add(friendsItem);
                            }
                        }
                    }
                    //对集合进行排序
                    Collections.sort(userList);
                    // The whole accumulated list is sorted again after each page, so rows from a
                    // new page can land among earlier ones rather than at the end.
                    mSwipRecycleView.setRecycleAdapter(mAdapter);
                    mAdapter.setFriendsItemList(userList);
                    mAdapter.notifyDataSetChanged();
                    //滑动到老位置
                    mSwipRecycleView.scrollToPosition(oldPosition);
                }

                @Override
                public void onFail(String err) {
                    // On failure the spinner stops and the server's error text is shown. The
                    // paging state is left unchanged.
                    Dlog.v("get followers failed", err);
                    onLoadComplete();
                    showToast(err);
                }
            });
        } else {
            onLoadComplete();
            userList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示当前字母
     *
     * @param letter 展示的字母
     */
    private void showCurrentLetter(String letter) {
        mTvLetter.setText(letter);
        // The letter text updates on every call. The grow animation starts only when none is
        // running, so quick letter changes don't restart it.
        if (!startAnim) {
            //动画未在执行时 直接执行出现的动画
            mTvLetter.setVisibility(View.VISIBLE);
            mTvLetter.animate().scaleX(1).scaleY(1).setDuration(200).setListener(new MyListener()).start();
        }
        //把消失任务从任务队列移除 避免影响动画
        mHandler.removeCallbacksAndMessages(null);
        //过会执行消失任务
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shrinks the bubble to zero scale over 200 ms but leaves its visibility as
                // VISIBLE. The next show scales it back to 1.
                mTvLetter.animate().scaleX(0).scaleY(0).setDuration(200).start();// 消失的动画
            }
        }, 1500);
    }

    /**
     * Tracks whether the show animation is running, so showCurrentLetter can skip starting it a
     * second time.
     */
    private class MyListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animation) {
            startAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            startAnim = false;
        }
    }

    /**
     * 完成刷新
     */
    private void onLoadComplete() {
        mSwipRecycleView.setRefreshing(false);
    }

    /**
     * Shared full reload, called by pull-down, the event handlers and a successful unfollow. It
     * clears userList and restarts paging at page 1 with limit 4 and a fresh timestamp before
     * fetching.
     */
    public void onRefresh() {
        mSwipRecycleView.setRefreshing(true);
        userList.clear();
        mAdapter.setFriendsItemList(userList);
        mTKPs.limit = 4;
        mTKPs.page = 1;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        getFriendsItem();
    }

    /**
     * 刷新好友列表
     */
    public void onEventMainThread(RefreshUserEvent refreshUserEvent) {
        // Any non-null refresh-user event reloads the list.
        if (refreshUserEvent != null) {
            onRefresh();
        }
    }

    /**
     * Does not move the page cursor itself. It relies on getFriendsItem having already set
     * mTKPs.page to the next page after the previous response.
     */
    public void onLoadMore() {
        mSwipRecycleView.setRefreshing(true);
        getFriendsItem();
    }

    public void onEventMainThread(RefreshForumEvent refreshForumEvent) {
        if (refreshForumEvent != null) {
            // Only this message string reloads the list, and other forum refresh events are
            // ignored.
            if ("REFRESH_NEW_FRIENDS".equals(refreshForumEvent.getmMsg())) {
                mSwipRecycleView.setRefreshing(true);
                onRefresh();
            }
        }
    }

    public void onEventMainThread(TabEvent tabEvent) {
        // Only a tab event whose flag is 3 reloads the list.
        if (tabEvent.getFlag() == 3) {
            onRefresh();
        }
    }


    /**
     * Binds friend rows with swipe-to-unfollow, tap-to-chat, tap-avatar-for-profile and a letter
     * header.
     */
    private class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> {

        /**
         * The adapter keeps its own list, filled by copying. Later changes to userList do not show
         * until setFriendsItemList is called again.
         */
        private List<FriendsItem> mFriendsItem = new ArrayList<>();

        FriendsListAdapter() {
        }

        /**
         * Clears the old rows and reports their removal, then copies in the new rows and reports
         * them as inserted at the start. An empty input leaves the adapter empty.
         */
        public void setFriendsItemList(List<FriendsItem> friendsItem) {
            int len = mFriendsItem.size();
            if (len > 0) {
                mFriendsItem.clear();
                notifyItemRangeRemoved(0, len);
            }
            mFriendsItem.addAll(friendsItem);
            notifyItemRangeInserted(0, mFriendsItem.size());
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root params, so full-width params
            // are set explicitly below.
            View view = View.inflate(getActivity(), R.layout.fragment_address_book_item, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FriendsItem item = mFriendsItem.get(position);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.forum_friends_item_head);
            TextView letter = (TextView) holder.itemView.findViewById(R.id.address_book_letter);
            SwipeLayout mSwipeLayout = (SwipeLayout) holder.itemView.findViewById(R.id.address_book_swipe);
            TextView id = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_number);

            // The secondary text shows the phone number, not an id.
            id.setText(item.getUser().getMobilePhoneNumber());

            TextView deleteFriendBtn = (TextView) holder.itemView.findViewById(R.id.address_book_delete_friend);
            deleteFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除好友
                    mSwipRecycleView.setRefreshing(true);
                    // After a successful unfollow, the UI work is posted to mHandler. It reloads
                    // the list, stops the spinner and closes this row and the swipe manager's open
                    // row.
                    TKUser.getCurrentUser().unfollow(item.getUser().getObjectId(), new TKCallback() {
                        @Override
                        public void onSuccess() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onRefresh();
                                    mSwipRecycleView.setRefreshing(false);
                                    mSwipeLayout.close();
                                    SwipeLayout.SwipeManager.getInstance().clearSwipeLayout();
                                }
                            });
                        }

                        @Override
                        public void onFail(String err) {
                            showToast(err);
                        }
                    });

                }
            });

            mSwipeLayout.setOnSwipeLayoutClickListener(new SwipeLayout.OnSwipeLayoutClickListener() {
                @Override
                public void click() {
                    //侧滑已打开则关闭，否则进入聊天
                    UTUtils.onEvent(getActivity(), "event_chat_liveChatList");
                    // A tap on an open row only closes it. A tap on a closed row stores the user's
                    // name and avatar data and opens a one-to-one chat with that user.
                    if (mSwipeLayout.mState == SwipeLayout.SwipeState.open) {
                        mSwipeLayout.close();
                    } else {
                        TKUser user = mFriendsItem.get(position).getUser();
                        String userId = user.getObjectId();
                        String userName = user.getName();
                        LCChitUserUtil.onSetUserHeadIcon(userId, userName, user);
                        ChatUtils.chatWith(getActivity(), Arrays.asList(userId), userName);
                    }
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到用户信息界面
                    UserInfoActivity.startUserInfoActivity(getActivity(), item.getUser().getObjectId());
                }
            });
            //设置头像
            String url = UserUtils.getUserHeadUrl(item.getUser());
            // The avatar URL is passed through OssUtils first, and the image loads in its
            // callback. Display options depend on whether the user's role is goods owner.
            OssUtils.instance().dealUrl(url, new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoaderUtils.getImageLoader().displayImage(url, imageView,
                            ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(item.getUser().getRole())));
                }
            });

            TextView name = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_id);
            String friendName = item.getUser().getName();
            //以首字母分组

            String firstLetter = PinYinUtil.getPinYinFirstChar(friendName);
            // The letter header shows on the first row and on each row whose first character
            // differs from the previous row's. For example, with first characters A, A, B, the
            // header shows on the first and third rows. This grouping relies on the list being
            // sorted so equal letters sit together.
            if (position > 0) {
                FriendsItem itemLast = mFriendsItem.get(position - 1);
                String lastLetter = PinYinUtil.getPinYinFirstChar(itemLast.getUser().getName());
                if (firstLetter.equals(lastLetter)) {
                    //说明有上一个item并且首字母相同
                    letter.setVisibility(View.GONE);
                } else {
                    //有上一个item但是首字母与上一个item不同  显示字母
                    letter.setVisibility(View.VISIBLE);
                    letter.setText(firstLetter);
                }
            } else {
                //没有上一个item
                letter.setVisibility(View.VISIBLE);
                letter.setText(firstLetter);
            }

            //设置昵称
            name.setText(friendName == null ? getString(R.string.anonymous): friendName);
        }

        @Override
        public int getItemCount() {
            return mFriendsItem.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it changes whenever rows shift.
            return position;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UTUtils.onEvent(getActivity(), "event_chat_addressBook");
    }
}
