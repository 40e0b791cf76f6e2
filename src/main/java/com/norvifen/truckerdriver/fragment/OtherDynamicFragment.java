/*
 * Shows another user's forum articles in a pull-to-refresh list, paging through them and letting
 * the viewer like, delete, comment on or chat about each one. onRefresh resets a shared paging
 * state, and getForumItem fetches one page with it, converts the articles into ForumItem rows and
 * either replaces or appends them in ForumListAdapter. Scrolling to the bottom calls onLoadMore,
 * which fetches the next page using the page number left by the previous response. The adapter
 * binds a different layout per article kind. Rows open the comment activity, whose result is
 * written back into the selected row by onActivityResult.
 */
package com.norvifen.truckerdriver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.forums.ForumCommentActivity;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumMsgEvent;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.TextOnLongClickListener;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.ForumGoodsView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.norvifen.video.Constants;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multi_image_selector.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherDynamicFragment extends NewBaseFragment implements XListView.IXListViewListener {

    private ForumListAdapter mForumAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Cleared when the last response shows no further page, so the scroll listener stops calling
     * onLoadMore until the next refresh sets it again.
     */
    private boolean mIsLoadMoreEnable = true;
    /**
     * Character count above which a text article is collapsed to six lines and shows the link that
     * opens the full post.
     */
    private final int ITEMCONTENT = 150;
    private final int ROW = 18;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mRlEmptyView;
    private ForumItem forumItem;
    /**
     * Object ids of the accounts the current user follows, filled asynchronously by queryFriends
     * and read by convertForumList to set each row's friend flag.
     */
    private List<String> userList = new ArrayList<>();
    /**
     * Adapter position of the row last opened in the comment activity, or -1 when none has been
     * opened; onActivityResult uses it to know which row to update.
     */
    public int mSelected = -1;
    /**
     * Owner of the articles shown here, taken from the fragment arguments; every query and the
     * chat button depend on it.
     */
    private TKUser user;

    @Override
    protected void findView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_history_list);
        mRlEmptyView = (EmptyView) view.findViewById(R.id.empty);
    }

    @Override
    public void initContentView() {
        // Runs before initView, so user is already read when initView checks it and starts the
        // first load; a missing "tkUser" argument leaves user null.
        user = (TKUser) getArguments().getSerializable("tkUser");
        setContentView(R.layout.fragment_user_center_tab);
        getToolbar().hide();
    }


    @Override
    protected void initView(View view) {

        // Without a user there is nothing to query, so pull-to-refresh is turned off; the initial
        // onRefresh still runs and getForumItem just ends the loading state.
        if (user == null) mSwipeRefreshLayout.setEnabled(false);

        mRlEmptyView.setButtonBackgroundResource(UserUtils.getBtnBg());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mForumAdapter = new ForumListAdapter();
        mRecyclerView.setAdapter(mForumAdapter);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(getActivity(), 0,
                R.drawable.divider_horizontal_grey_8dp));


        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OtherDynamicFragment.this.onRefresh();
            }
        });
        // Loads the next page once the list settles with its last row visible.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && RecyclerViewUtils.isVisBottom(recyclerView)) {
                    // The refreshing flag doubles as an in-flight guard, because onRefresh and
                    // onLoadMore both set it and onLoadComplete clears it, so a second request is
                    // not started while one is running.
                    if (mIsLoadMoreEnable && !mSwipeRefreshLayout.isRefreshing()) {
                        onLoadMore();
                    }
                }
            }
        });
        // The first page is requested before the followee ids are fetched, so friend flags on that
        // page reflect only the ids that have already arrived when the page is converted.
        this.onRefresh();
        this.queryFriends();
    }

    /**
     * Called on every finish path of getForumItem, success, failure or early return, so the
     * spinner and loading dialog never stay up.
     */
    public void onLoadComplete() {
        hideLoadingDialog();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void getForumItem() {
        // Blank or missing owner id: stop the spinner and return without querying.
        if (user == null || StringUtils.isBlank(user.getObjectId())) {
            onLoadComplete();
            return;
        }
        TKQuery.queryArticles(user.getObjectId(), mTKPs.page, mTKPs.limit, mTKPs.firstTimeStamp, new TKGetCallback<TKPage<List<TKArticle>>>() {
            @Override
            public void onSuccess(TKPage<List<TKArticle>> tkArticleTKPage) {
                onLoadComplete();
                if (tkArticleTKPage != null) {
                    List<TKArticle> tkPage = tkArticleTKPage.data;
                    if (tkPage != null) {
                        // More pages exist only when the server reports more pages than the one
                        // requested and this page came back full. With limit 10 and pages 3, a
                        // page 1 reply of 10 items sets page to 2; a reply of 7 items disables
                        // load more.
                        if (tkArticleTKPage.pages > mTKPs.page && tkPage.size() == mTKPs.limit) {
                            mTKPs.page = tkArticleTKPage.page + 1;
                            mIsLoadMoreEnable = true;
                        } else {
                            mIsLoadMoreEnable = false;
                        }
                        List<ForumItem> mDate = convertForumList(tkPage);
                        // Page 1 comes from a refresh, so it replaces the rows; later pages are
                        // appended after the existing rows.
                        if (tkArticleTKPage.page == 1) {
                            mForumAdapter.setItems(mDate);
                        } else {
                            mForumAdapter.appendItems(mDate);
                        }
                    }
                }
                // Passing true marks the load as successful, so an empty list shows the plain
                // empty message instead of the retry button.
                isEmpty(true);
            }

            @Override
            public void onFail(String s) {
                Dlog.d("LM", "network failure");
                onLoadComplete();
                isEmpty(false);
            }
        });
    }

    /**
     * Shows or hides the empty view from the adapter's row count. loadFlag true means the last
     * load succeeded, so an empty list only shows the no-data text. False means it failed, so the
     * view shows a retry button. Whenever rows exist, the empty view is hidden whatever the flag.
     */
    public void isEmpty(boolean loadFlag) {
        Boolean visible = false;
        if (mForumAdapter.getItemCount() > 0) {
            visible = true;
        } else {
            if (loadFlag) {
                mRlEmptyView.setMessage(R.string.tip_now_empty_data);
                mRlEmptyView.setButtonVisibility(false);
            } else {
                mRlEmptyView.setMessage(R.string.load_fail_message);
                mRlEmptyView.setButtonText(R.string.tip_restart_load_data);
                mRlEmptyView.setButtonVisibility(true);
                // Retry sets the spinner first and then calls onRefresh, which resets paging to
                // page 1.
                mRlEmptyView.setOnEmptyButtonClickListener(v -> {
                    mSwipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                });
            }
        }
        // visible holds whether the list has rows, so the empty view is GONE when it is true and
        // VISIBLE when it is false.
        mRlEmptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    /**
     * Maps each article to a new ForumItem carrying its author, text, type, counts, formatted time
     * and pictures; the order of the input list is kept.
     */
    private List<ForumItem> convertForumList(List<TKArticle> tkList) {
        List<ForumItem> mData = new ArrayList<>();
        for (TKArticle tkArticle : tkList) {
            forumItem = new ForumItem();
            forumItem.setTkArticle(tkArticle);
            forumItem.setItemName(tkArticle.getAuthor().getName());
            forumItem.setItemContent(tkArticle.getText());
            forumItem.setTaskId(tkArticle.getTaskId());
            forumItem.setTKArticleType(tkArticle.getType());
            forumItem.setTKUser(tkArticle.getAuthor());
            forumItem.setItemAuthorObjectID(tkArticle.getAuthor().getObjectId());
            // Evaluated as (current user has an id and follows the author) or (the author is the
            // current user), so the viewer's own articles always count as a friend's.
            if (TKUser.getCurrentUser().getObjectId() != null && userList.contains(tkArticle.getAuthorId()) || AVUser.isCurrentUser(tkArticle.getAuthorId())) {
                forumItem.setIsFriend(true);
            } else {
                forumItem.setIsFriend(false);
            }
            forumItem.setItemPortrait(UserUtils.getUserHeadUrl(tkArticle.getAuthor()));
            forumItem.setPraiseNum(tkArticle.getLike());
            forumItem.setReleaseURL(tkArticle.getUrl());
            forumItem.setCommentNum(tkArticle.getCommentsNum());
            forumItem.setItemPubTime(Utils.formatDateWithCurrent(tkArticle.getCreateAt()));
            ArrayList<ImageInfo> itemPic = new ArrayList<>();
            // Only articles with pictures get an image list set; for the others the item's picture
            // list is left at whatever ForumItem starts with.
            if (ValidUtils.isValid(tkArticle.getPictures())) {
                for (String pic : tkArticle.getPictures()) {
                    Dlog.v("temp", pic);
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.url = pic;
                    itemPic.add(imageInfo);
                }
                forumItem.setItemPic(itemPic);
            }
            mData.add(forumItem);
        }
        return mData;
    }

    /**
     * Runs only for a current user with an object id. Followee ids are appended to userList when
     * the callback returns. The adapter receives the same list object, so it sees ids that arrive
     * later without another call.
     */
    private void queryFriends() {
        if (TKUser.getCurrentUser().getObjectId() != null) {
            TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
                @Override
                public void onSuccess(List<TKUser> tkUsers) {
                    for (TKUser f : tkUsers) {
                        userList.add(f.getObjectId());
                    }
                }

                @Override
                public void onFail(String s) {
                    Dlog.v("get followers failed", s);
                    showToast(s);
                }
            });
            mForumAdapter.setFriendsList(userList);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video player still running when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Shared paging state: onRefresh resets it, getForumItem sends it with each query, and the
     * success callback advances its page.
     */
    private TKPage<List<TKArticle>> mTKPs = new TKPage<>();

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mTKPs.page = 1;
        mTKPs.limit = 10;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        getForumItem();
    }

    @Override
    public void onLoadMore() {
        mSwipeRefreshLayout.setRefreshing(true);
        getForumItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED, which is what the comment activity returns
        // here. The row is updated only when a row was opened and the list is not empty.
        if (resultCode == 0 && mSelected != -1 && mForumAdapter.getItemCount() > 0) {
            ForumItem item = mForumAdapter.getItem(mSelected);
            if (data != null) {
                // Each extra falls back to the row's current value, so a missing key leaves that
                // field unchanged.
                item.setPraise(data.getBooleanExtra("like", item.isPraise()));
                item.setPraiseNum(data.getIntExtra("praiseNum", item.getPraiseNum()));
                item.setCommentNum(data.getIntExtra("commentNum", item.getCommentNum()));
                Dlog.d("onActivityForResult:", mSelected + "-->" + item.isPraise() + "-->" + item.getCommentNum() + "-->" + item.getPraiseNum());
            }
            mForumAdapter.notifyItemChanged(mSelected);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startForumComment(ForumItem item, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ForumItem", item);
        Intent intent = new Intent(getActivity(), ForumCommentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        // Stores the position so onActivityResult can find the row when the comment activity
        // returns.
        mSelected = position;
    }

    /**
     * Holds the rows for the RecyclerView and binds each one; it reads and calls the fragment's
     * methods and fields directly.
     */
    class ForumListAdapter extends RecyclerView.Adapter<ForumListAdapter.ViewHolder> {

        List<ForumItem> mData = new ArrayList<>();
        private List<String> mFriendsList;

        /**
         * Null or empty input is ignored. Otherwise only the new range is announced: with 10 rows
         * and 10 new ones, positions 10 to 19 are inserted.
         */
        public void appendItems(List<ForumItem> fItems) {
            if (fItems == null || fItems.size() < 1) return;
            int curSize = mData.size();
            mData.addAll(fItems);
            notifyItemRangeInserted(curSize, fItems.size());
        }

        public void setFriendsList(List<String> list) {
            if (list == null) {
                mFriendsList = new ArrayList<>();
            } else {
                mFriendsList = list;
            }
        }

        /**
         * Adopts the given list itself rather than a copy, and null becomes an empty list; the
         * whole list is then redrawn.
         */
        public void setItems(List<ForumItem> fItems) {
            if (fItems == null) {
                mData = new ArrayList<>();
            } else {
                mData = fItems;
            }
            notifyDataSetChanged();
        }

        public ForumItem getItem(int pos) {
            return mData.get(pos);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the XML root's layout params are lost and full width
            // with wrapped height is set here instead.
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.fragment_forum_item, null);
            v.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final ForumItem item = mData.get(position);

            // get different type layout
            LinearLayout urlLayout = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_urlpreview_layout);
            LinearLayout normalLayout = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_normal_layout);
            LinearLayout videoLayout = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_video_layout);

            //使用头像工具类
            if (holder.ivPortrait != null) {
                GlideUtils.getInstance().showImageCircle(TApplication.getInstance(),
                        item.getItemPortrait(), holder.ivPortrait,
                        UserUtils.isGoodsOwner(TKUser.getCurrentUser().getRole()));
            }

            // deleteForumItem
            TextView delete = (TextView) holder.itemView.findViewById(R.id.forum_item_layout_delete);
            // The delete button appears only when the article's author id equals the logged-in
            // user's id.
            if (item.getTkArticle().getAuthor().getObjectId().equals(TKUser.getCurrentUser().getObjectId())) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
            delete.setOnClickListener(v -> item.getTkArticle().delete(new TKCallback() {
                @Override
                public void onSuccess() {
                    // Removes this row's item from the current list, then redraws the whole list
                    // and re-checks the empty state.
                    mData.remove(item);
                    showToast(R.string.delete_success);
                    RefreshForumMsgEvent refreshForumMsgEvent = new RefreshForumMsgEvent();
                    EventBus.getDefault().post(refreshForumMsgEvent);
                    notifyDataSetChanged();
                    isEmpty(true);
                }

                @Override
                public void onFail(String s) {
                    showToast(s);
                }
            }));

            // 图标
            final ImageView ivPraise = (ImageView) holder.itemView.findViewById(R.id.forum_item_praise);
            // 是否当前用户已经赞过

            Dlog.v("praise show", position + ":" + item.isPraise());
            if (item.isPraise()) {
                ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
            } else {
                ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
            }

            // The row's item is stored on the icon so the asynchronous like check below only
            // changes the icon if this view is still bound to the same item after recycling.
            ivPraise.setTag(R.id.forum_item_praise, item);
            item.getTkArticle().isLiked(new TKCallback() {
                @Override
                public void onSuccess() {
                    item.setPraise(true);
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
                    }
                }

                @Override
                public void onFail(String s) {
                    item.setPraise(false);
                    if (ivPraise.getTag(R.id.forum_item_praise) == item) {
                        ivPraise.setImageResource(R.drawable.icon_forum_praise_normal);
                    }
                }
            });


            TextView tvName = (TextView) holder.itemView.findViewById(R.id.forum_item_id);
            tvName.setText(item.getItemName());

            TextView tvPubTime = (TextView) holder.itemView.findViewById(R.id.forum_item_pubtime);
            tvPubTime.setText(item.getItemPubTime());

            TextView tvProvince = (TextView) holder.itemView.findViewById(R.id.forum_item_province);
            tvProvince.setText(item.getItemProvince());

            TextView tvCommentNum = (TextView) holder.itemView.findViewById(R.id.forum_item_commentnumber);
            tvCommentNum.setText(String.valueOf(item.getCommentNum()));


            // forum_item_province is looked up again here, so the article's position name replaces
            // the province text set a few lines above.
            TextView tvCommentAddr = (TextView) holder.itemView.findViewById(R.id.forum_item_province);
            tvCommentAddr.setText(item.getTkArticle().getPositionName());

            ForumGoodsView goodsView = (ForumGoodsView) holder.itemView.findViewById(R.id.forum_goods);
            goodsView.setVisibility(View.GONE);
            // Task articles hide the three content layouts and show only the goods summary, built
            // from the JSON stored in the article text.
            if (item.getTKArticleType() == TKArticle.TKArticleType.TASK) {
                urlLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                goodsView.setVisibility(View.VISIBLE);

                JSONObject jsonObject = null;
                try {
                    // Any missing key or malformed JSON throws JSONException, which is caught
                    // below; fields set before the failing key stay as set.
                    jsonObject = new JSONObject(item.getItemContent());
                    String startCity = jsonObject.getString("fromProvince");
                    String endCity = jsonObject.getString("toProvince");
                    String productType = jsonObject.getString("goodsType");
                    int weight = jsonObject.getInt("goodsWeight");

                    // A weight of 0 shows the large-load text. Otherwise grams are divided by 1000
                    // as a float, so 2500 shows "2.5" followed by the unit string.
                    if (weight == 0) {
                        goodsView.setTvGoodsHeight(getString(R.string.task_weight_large));
                    } else {
                        goodsView.setTvGoodsHeight((float) weight / 1000 + getString(R.string.act_send_weight_unit));
                    }

                    if (!StringUtils.isBlank(productType)) {
                        try {
                            goodsView.setTvGoodsType(productType);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    goodsView.setTvFromAddr(AddressFormat.strip(startCity));
                    goodsView.setTvToAddr(AddressFormat.strip(endCity));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Types 0 and 1 show text with an image grid, and type 2 shows the link preview.
                // Any other value leaves the three layouts as the recycled view had them.
                if (item.getType() == 0) {

                    urlLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                    TextView content = (TextView) holder.itemView.findViewById(R.id.forum_item_content);
                    TextView contentAll = (TextView) holder.itemView.findViewById(R.id.forum_item_content_all);
                    content.setText(item.getItemContent());
                    contentAll.setVisibility(View.GONE);
                    // Starts at 18 lines. Text longer than ITEMCONTENT, such as 200 characters, is
                    // cut to 6 lines and the show-all link is made visible.
                    content.setMaxLines(18);
                    if (!StringUtils.isBlank(item.getItemContent())) {
                        if (item.getItemContent().length() > ITEMCONTENT) {
                            content.setMaxLines(6);
                            contentAll.setVisibility(View.VISIBLE);
                        }
                    }
                    content.setText(item.getItemContent());
                    contentAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startForumComment(item, position);
                        }
                    });
                    content.setOnLongClickListener(new TextOnLongClickListener(getActivity(), content));

                    ForumItemGridView picGridView = (ForumItemGridView) holder.itemView.findViewById(R.id.forum_item_image_gridview);
                    ArrayList<ImageInfo> mPicture = item.getItemPic();
                    ImgListAdapter mAdapter = new ImgListAdapter(getActivity(), mPicture);
                    picGridView.setAdapter(mAdapter);


                } else if (item.getType() == 1) {
                    urlLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.VISIBLE);
                    TextView content = (TextView) holder.itemView.findViewById(R.id.forum_item_content);
                    TextView contentAll = (TextView) holder.itemView.findViewById(R.id.forum_item_content_all);
                    content.setText(item.getItemContent());
                    contentAll.setVisibility(View.GONE);
                    content.setMaxLines(18);
                    if (!StringUtils.isBlank(item.getItemContent())) {
                        if (item.getItemContent().length() > ITEMCONTENT) {
                            content.setMaxLines(6);
                            contentAll.setVisibility(View.VISIBLE);
                        }
                    }

                    content.setText(item.getItemContent());
                    contentAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startForumComment(item, position);
                        }
                    });


                    content.setOnLongClickListener(new TextOnLongClickListener(getActivity(), content));

                    content.setText(item.getItemContent());
                    ForumItemGridView picGridView = (ForumItemGridView) com.norvifen.truckerdriver.adapter.ViewHolder.get(holder.itemView, R.id.forum_item_image_gridview);
                    ArrayList<ImageInfo> mPicture = item.getItemPic();
                    ImgListAdapter mAdapter = new ImgListAdapter(getActivity(), mPicture);
                    picGridView.setAdapter(mAdapter);


                } else if (item.getType() == 2) {
                    // Link articles show their text beside a fixed news icon instead of a page
                    // image.
                    urlLayout.setVisibility(View.VISIBLE);
                    normalLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.GONE);
                    TextView urlPreView = (TextView) holder.itemView.findViewById(R.id.forum_item_urlpreview_content);
                    urlPreView.setText(item.getItemContent());
                    ImageView urlPreViewimg = (ImageView) holder.itemView.findViewById(R.id.forum_item_urlpreview_img);
                    urlPreViewimg.setImageResource(R.drawable.icon_forum_url_news);
                }
            }

            TextView tvPraisenum = (TextView) holder.itemView.findViewById(R.id.forum_item_praisenum);
            tvPraisenum.setText(Integer.toString(item.getPraiseNum()));


            // 赞按钮
            LinearLayout praise = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_layout_praise);
            // Tapping like requires login. The server is asked whether the article is already
            // liked, and the opposite action is taken.
            praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ActivityUtils.isLogin(getActivity())) return;
                    // The local flag is flipped before the server answers; the callbacks below
                    // then change only the icon and count, not this flag.
                    item.setPraise(!item.isPraise());
                    Dlog.v("praise", position + ":" + item.isPraise());
                    // A successful isLiked means already liked, so the icon and count drop by one
                    // and unlike is sent; failure is treated as not liked, so they rise by one and
                    // like is sent.
                    item.getTkArticle().isLiked(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            ivPraise.setImageDrawable(getResources().
                                    getDrawable(R.drawable.icon_forum_praise_normal));
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            tvPraisenum.setText(Integer.toString(item.getPraiseNum()));
                            item.getTkArticle().unlike(new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    ToastUtils.getInstance().showShortToast(R.string.cancel_praise_success);
                                }

                                @Override
                                public void onFail(String s) {
                                    ToastUtils.getInstance().showShortToast(s);
                                }
                            });
                        }

                        @Override
                        public void onFail(String s) {
                            ivPraise.setImageDrawable(getResources().
                                    getDrawable(R.drawable.icon_forum_praise_pressed));
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            tvPraisenum.setText(Integer.toString(item.getPraiseNum()));
                            item.getTkArticle().like(new TKCallback() {
                                @Override
                                public void onSuccess() {
                                    Toast.makeText(getActivity(), R.string.praise_success, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFail(String s) {
                                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });

            // 私聊按钮
            LinearLayout transmit = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_layout_transmit);
            transmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs a logged-in user with an object id. The chat is opened with the
                    // article author's id, and the name and head icon passed are those of the
                    // fragment's user.
                    if (!ActivityUtils.isLogin(getActivity())) return;
                    if (StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) {
                        return;
                    }
                    String authorId = item.getTkArticle().getAuthor().getObjectId();
                    LCChitUserUtil.onSetUserHeadIcon(authorId, user.getName(), user);

                    ChatUtils.chatWith(getActivity(), Arrays.asList(authorId), user.getName());
                }
            });
            // Unlike the tap on the whole row, this entry point asks the user to log in first.
            LinearLayout commentSection = (LinearLayout) holder.itemView.findViewById(R.id.forum_item_layout_comment);
            commentSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ActivityUtils.isLogin(getActivity())) return;
                    startForumComment(item, position);
                }
            });
        }

        /**
         * Width is the smaller of three quarters of the screen and the player's current width. On
         * a 1080-pixel screen with a 1000-pixel player it becomes 810, and the height keeps the
         * default video aspect ratio.
         */
        private void resizeVideoPlayer(JCVideoPlayerStandard jcvideoPlayerStandard) {
            // at most three quarters of the screen width
            int targetWidth = Math.min(ScreenUtils.getScreenSize(getContext()).x * 3 / 4,
                    jcvideoPlayerStandard.getWidth());
            ViewGroup.LayoutParams layoutParams = jcvideoPlayerStandard.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetWidth * Constants.DEFAULT_VIDEO_HEIGHT / Constants.DEFAULT_VIDEO_WIDTH;
            jcvideoPlayerStandard.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPortrait;

            ViewHolder(View itemView) {
                super(itemView);
                ivPortrait = (ImageView) itemView.findViewById(R.id.forum_friends_item_head);

                // The position is read when the tap happens, so it matches the current layout even
                // after earlier rows were removed.
                itemView.setOnClickListener(v -> {
                    int pos = getLayoutPosition();
                    ForumItem item = mData.get(pos);
                    startForumComment(item, pos);
                });
            }
        }
    }
}
