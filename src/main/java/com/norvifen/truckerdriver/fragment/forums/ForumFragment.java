/*
 * Shows a paged, pull-to-refresh feed of forum articles and lets the user like, comment on, share,
 * delete or chat about each one. initView wires the list and calls onRefresh, which resets the
 * paging state in mTKPs and calls getForumItem. getForumItem's callback turns each TKArticle into
 * a ForumItem through setForumItem, then appends the results to forumData, the same list the
 * adapter renders. Scrolling to the bottom calls onLoadMore for the next page. Rows open detail,
 * comment or web screens and record their index in mSelected, so onActivityResult can copy the
 * returned like and comment counts back into that row; refresh events reload the feed and a
 * new-article event inserts a row at the top.
 */
package com.norvifen.truckerdriver.fragment.forums;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.activity.forums.ForumCommentActivity;
import com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity;
import com.norvifen.truckerdriver.activity.forums.ForumWebView;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.callback.TKCallback2;
import com.norvifen.truckerdriver.common.eventbus.RefreshCommentEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumMsgEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.fragment.NewBaseFragment;
import com.norvifen.truckerdriver.utils.ActivityRouterUtils;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.TextOnLongClickListener;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.ForumGoodsView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.video.Constants;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;
import multi_image_selector.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumFragment extends NewBaseFragment {
    private static final int REFRESH_FORUM_ITEM = 0;

    private static final int REFRESH_FORUM_MSG = 1;

    private static final int MSG_PARSE_HTML = 1;

    private SwipRecycleView mSwipRecycleView;

    private EmptyView mEmpty;

    private ImageView mIvSendArticle;

    /**
     * Index into forumData of the row whose task, comment or web screen was last opened; it stays
     * -1 until a row is opened. onActivityResult uses it to find the row to update.
     */
    private int mSelected = -1;

    /**
     * Rows shown by the feed. The adapter is built on this same list, and setForumItemList hands
     * the same list back, so clears, appends, inserts and the adapter's deletions all act on one
     * list.
     */
    private List<ForumItem> forumData = new ArrayList<>();

    private List<String> userList = new ArrayList<>();

    /**
     * Scratch slot filled by setForumItem. Each caller reads it right after the call, before the
     * next article is converted.
     */
    private ForumItem forumItem;

    private TextView urlPreviewContent;

    private ImageView urlPreviewImg;

    private String UrlpreviewTitle;

    private String UrlpreviewImage;

    private ForumListAdapter forumListAdapter;

    /**
     * True only when the last response reported more pages and returned a full page; the scroll
     * listener requests another page only while it holds.
     */
    private boolean mIsLoadMore;

    /**
     * Content length, in characters, above which a normal or video row is clamped to ROW / 3 lines
     * and its "check all" link is shown.
     */
    private final int ITEMCONTENT = 150;

    /**
     * Line limit for row text that is not clamped; clamped text gets 18 / 3 = 6 lines.
     */
    private final int ROW = 18;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_PARSE_HTML:
                    if (!UrlpreviewTitle.equals("")) {
                        urlPreviewContent.setText(UrlpreviewTitle);
                    }
                    if (!UrlpreviewImage.equals("")) {
                        ImageLoaderUtils.getImageLoader().displayImage(UrlpreviewImage, urlPreviewImg, ImageLoaderUtils.getOptions());
                    }
                    break;
            }
        }
    };

    /**
     * Paging state for the article query: the page to request next, the page size, and a timestamp
     * that is taken once per refresh and sent with every page request.
     */
    private TKPage<List<TKArticle>> mTKPs = new TKPage<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_forum_dynamic);
        getToolbar().hide();
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mSwipRecycleView = view.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mEmpty = view.findViewById(R.id.empty);
        mIvSendArticle = view.findViewById(R.id.send_article);
    }

    @Override
    protected void initView(View view) {
        // These values are set again by the onRefresh call at the end of this method.
        mTKPs.page = 1;
        mTKPs.limit = 10;
        mTKPs.firstTimeStamp = System.currentTimeMillis();

        mEmpty.setButtonBackgroundResource(UserUtils.getBtnBg());
        // A pull gesture goes through onRefresh, which restarts at page 1; reaching the bottom
        // while idle goes through onLoadMore, which requests the page stored in mTKPs.
        mSwipRecycleView.addRecycleItemDecoration(new LinearItemDecoration(getActivity(), 0,
                R.drawable.divider_horizontal_grey_8dp)).setOnSwipRecycleViewListener(
                new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrolled(int i, int i1) {

                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                        switch (newState) {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                                    // 滑到底部且还有更多数据时加载下一页
                                    if (mIsLoadMore && !mSwipRecycleView.isRefreshing()) {
                                        onLoadMore();
                                    }
                                }
                                break;

                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                break;
                            case RecyclerView.SCROLL_STATE_SETTLING:
                                break;
                        }
                    }
                });

        // The adapter receives forumData itself, not a copy, so every change to the feed is made
        // through that list.
        forumListAdapter = new ForumListAdapter(forumData);
        mSwipRecycleView.setRecycleAdapter(forumListAdapter);

        // Shows the refresh spinner for the first load; onLoadComplete hides it when the request
        // returns, whether it succeeds or fails.
        mSwipRecycleView.setRefreshing(true);

        mIvSendArticle.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ForumSendMsgActivity.class);
            startActivity(intent);
        });

        //第一次进行load data
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any message still queued on mHandler so that its handler does not run after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the empty view from the current list size and the outcome of the last load. With rows
     * present it is hidden whatever the outcome. With no rows, a successful load shows a plain "no
     * data" message, and a failed load shows a message with a retry button.
     */
    public void onLoadIsEmpty(boolean isSuccess) {
        Boolean hasData = forumData.size() > 0;
        if (hasData) {

        } else if (isSuccess) {
            mEmpty.setMessage(R.string.tip_now_empty_data);
            mEmpty.setButtonVisibility(false);
        } else {
            mEmpty.setMessage(R.string.load_fail);
            mEmpty.setButtonText(R.string.tip_restart_load_data);
            mEmpty.setButtonVisibility(true);
            // Retry turns the spinner on and restarts from page 1, the same as a pull-to-refresh.
            mEmpty.setOnEmptyButtonClickListener(v -> {
                mSwipRecycleView.setRefreshing(true);
                onRefresh();
            });
        }
        mEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    private void getForumItem() {
        // Requests page mTKPs.page of size mTKPs.limit, passing the refresh timestamp. The success
        // callback updates the paging state, converts the articles, refreshes the adapter and
        // updates the empty view. The failure callback only clears the loading indicators and
        // updates the empty view.
        TKQuery.queryArticles("", mTKPs.page, mTKPs.limit, mTKPs.firstTimeStamp, new TKGetCallback<TKPage<List<TKArticle>>>() {
            @Override
            public void onSuccess(TKPage<List<TKArticle>> tkArticleTKPage) {
                // The spinner and the loading dialog are cleared before the result is examined, so
                // they close even when the page or its data is null.
                onLoadComplete();
                if (tkArticleTKPage != null) {
                    List<TKArticle> list = tkArticleTKPage.data;
                    if (list != null) {
                        // The next page is taken from the page the server returned. Example with
                        // limit 10: page 1 of 3 returns 10 items, so page becomes 2 and more
                        // loading is on; page 3 returns 4 items, so more loading turns off and
                        // page stays 3.
                        if (tkArticleTKPage.pages > mTKPs.page && list.size() == mTKPs.limit) {
                            mTKPs.page = tkArticleTKPage.page + 1;
                            mIsLoadMore = true;
                        } else {
                            mIsLoadMore = false;
                        }
                        // A page-1 response replaces the whole feed, so a refresh drops rows
                        // loaded from earlier pages; any other page is appended.
                        if (tkArticleTKPage.page == 1) {
                            forumData.clear();
                        }
                        List<ForumItem> item = new ArrayList<>();
                        for (TKArticle tkArticle : list) {
                            // Articles whose author id is blank are left out of the feed.
                            if (!StringUtils.isBlank(tkArticle.getAuthorId())) {
                                setForumItem(tkArticle);
                                // The publish time is formatted relative to now, and it is set
                                // here rather than in setForumItem, so each caller sets it after
                                // the conversion.
                                forumItem.setItemPubTime(Utils.formatDateWithCurrent(tkArticle.getCreateAt()));
                                item.add(forumItem);
                            }
                        }
                        forumData.addAll(item);
                        forumListAdapter.setForumItemList(forumData);
                    }
                }
                // This runs even when the response or its data is null; the empty view then
                // reflects whatever forumData already holds.
                forumListAdapter.notifyDataSetChanged();
                onLoadIsEmpty(true);
            }

            @Override
            public void onFail(String message) {
                Dlog.d("LM", "network failure");
                onLoadComplete();
                // On failure forumData and the paging state are left as they were, so a retry or a
                // later scroll asks for the same page again.
                onLoadIsEmpty(false);
            }
        });
    }

    /**
     * Builds a new ForumItem from the article into the forumItem field, copying author, task id,
     * type, text, location, like and comment counts and URL. The author must be non-null, because
     * its name, object id and head image are read. Pictures become ImageInfo entries only when the
     * picture list passes ValidUtils.isValid; otherwise setItemPic is never called and the item
     * keeps its default picture list.
     */
    private void setForumItem(TKArticle tkArticle) {
        forumItem = new ForumItem();
        forumItem.setTKUser(tkArticle.getAuthor());
        forumItem.setTaskId(tkArticle.getTaskId());
        forumItem.setTKArticleType(tkArticle.getType());
        forumItem.setTkArticle(tkArticle);
        forumItem.setItemName(tkArticle.getAuthor().getName());
        forumItem.setItemContent(tkArticle.getText());

        // The address is copied only when the article has one; otherwise the item keeps its
        // default.
        if (tkArticle.getPositionName() != null) {
            forumItem.setCurrentAddr(tkArticle.getPositionName());
        }
        Dlog.i("xxx  " + JSON.toJSON(tkArticle));
        forumItem.setItemAuthorObjectID(tkArticle.getAuthor().getObjectId());
        forumItem.setItemPortrait(UserUtils.getUserHeadUrl(tkArticle.getAuthor()));
        forumItem.setPraiseNum(tkArticle.getLike());
        forumItem.setReleaseURL(tkArticle.getUrl());
        forumItem.setCommentNum(tkArticle.getCommentsNum());

        ImageInfo info;
        ArrayList<ImageInfo> lists = new ArrayList<>();
        if (ValidUtils.isValid(tkArticle.getPictures())) {
            for (String file : tkArticle.getPictures()) {
                Dlog.v("temp", file);
                info = new ImageInfo();
                info.url = file;
                lists.add(info);
            }

            forumItem.setItemPic(lists);
        }
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    /**
     * Restarts paging at page 1 with a size of 10 and a fresh timestamp, so the response replaces
     * forumData.
     */
    public void onRefresh() {
        mTKPs.page = 1;
        mTKPs.limit = 10;
        mTKPs.firstTimeStamp = System.currentTimeMillis();
        getForumItem();
        Dlog.d("selection:" + mSelected);
    }

    /**
     * A user refresh event reloads the feed from page 1.
     */
    public void onEventMainThread(RefreshUserEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    /**
     * A comment refresh event also reloads the whole feed from page 1, which replaces every
     * ForumItem, including like flags that were set locally.
     */
    public void onEventMainThread(RefreshCommentEvent event) {
        if (event != null) {
            onRefresh();
        }
    }

    /**
     * Requests the page that the previous successful response stored in mTKPs; the loading dialog
     * stays open until onLoadComplete runs in either callback.
     */
    public void onLoadMore() {
        showLoadingDialog();
        getForumItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every video player when the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Called at the start of both query callbacks, so the loading dialog and the refresh spinner
     * close whatever the result.
     */
    private void onLoadComplete() {
        hideLoadingDialog();
        mSwipRecycleView.setRefreshing(false);
    }

    /**
     * Renders forumData rows. Each bind looks its views up again and sets every section's
     * visibility, because a recycled row may still show the state of another item.
     */
    class ForumListAdapter extends RecyclerView.Adapter<ForumListAdapter.ViewHolder> {

        private List<ForumItem> forumItemList;
        private List<String> mFriendsList;

        /**
         * A null list is replaced with an empty one, so getItemCount never dereferences null.
         */
        ForumListAdapter(List<ForumItem> forumItemList) {
            if(forumItemList == null) {
                this.forumItemList = new ArrayList<>();
            } else {
                this.forumItemList = forumItemList;
            }
        }

        public void setFriendsList(List<String> userList) {
            if (userList == null) {
                this.mFriendsList = new ArrayList<>();
            } else {
                this.mFriendsList = userList;
            }
        }

        public void setForumItemList(List<ForumItem> forumItemList) {
            this.forumItemList = forumItemList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The view is inflated without a parent, so layout params are set by hand: -1 and -2
            // are MATCH_PARENT width and WRAP_CONTENT height.
            View view = View.inflate(getActivity(), R.layout.fragment_forum_item, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            LinearLayout urlPreviewLayout = viewHolder.itemView.findViewById(R.id.forum_item_urlpreview_layout);
            LinearLayout normalLayout = viewHolder.itemView.findViewById(R.id.forum_item_normal_layout);
            LinearLayout videoLayout = viewHolder.itemView.findViewById(R.id.forum_item_video_layout);
            int position = i;
            // The position passed to bind is captured by the click handlers below, and they use it
            // as the row index for mSelected.
            final ForumItem item = forumItemList.get(position);
            Dlog.e("ForumItem: ", JSON.toJSONString(item));

            final LinearLayout currentAddrLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.forum__ll_current_addr);
            final TextView currentAddrText = (TextView) viewHolder.itemView.findViewById(R.id.forum_tv_current_addr);
            final ImageView currentAddrImg = (ImageView) viewHolder.itemView.findViewById(R.id.forum_iv_addr);

            final ImageView ivPortrait = viewHolder.itemView.findViewById(R.id.forum_friends_item_head);
            final TKUser user = item.getTkArticle().getAuthor();
            ivPortrait.setOnClickListener(v -> goToUserInfo(user));

            View deleteView = viewHolder.itemView.findViewById(R.id.forum_item_layout_delete);

            // The delete control appears only on articles written by the current user; on success
            // the row is removed and the list is rebound.
            if (AVUser.isCurrentUser(user.getObjectId())) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(v -> item.getTkArticle().delete(new TKCallback2()
                        .setOnFailListener(message -> showToast(message))
                        .setOnSuccessListener(() -> {
                            // Removes this row's item from the current list. Because the list is
                            // shared, this also removes the row from forumData.
                            forumItemList.remove(item);
                            showToast(R.string.delete_success);
                            notifyDataSetChanged();
                        })));
            } else {
                deleteView.setVisibility(View.GONE);
            }

            // The portrait URL is first passed through OssUtils.dealUrl, and the image loads in
            // its callback. The display options depend on whether the author's role is a goods
            // owner.
            OssUtils.instance().dealUrl(item.getItemPortrait(), new IOssCallBack() {
                @Override
                public void oss(String url) {
                    ImageLoaderUtils.getImageLoader().displayImage(url, ivPortrait,
                            ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(item.getUser().getRole())));
                }
            });

            final ImageView imageViewPraise = (ImageView) viewHolder.itemView.findViewById(R.id.forum_item_praise);
            // The cached like flag is drawn at once, then the server is asked with isLiked and the
            // flag and icon are corrected when the answer arrives.
            if (forumItemList.get(position).isPraise()) {
                imageViewPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
            } else {
                imageViewPraise.setImageResource(R.drawable.icon_forum_praise_normal);
            }

            // Tags the icon with this item; the isLiked callbacks update the icon only if the tag
            // still holds the same item, so a row recycled for another article keeps the right
            // icon.
            imageViewPraise.setTag(R.id.forum_item_praise, item);
            item.getTkArticle().isLiked(new TKCallback() {
                @Override
                public void onSuccess() {
                    item.setPraise(true);
                    if (imageViewPraise.getTag(R.id.forum_item_praise) == item) {
                        imageViewPraise.setImageResource(R.drawable.icon_forum_praise_pressed);
                    }
                }

                @Override
                public void onFail(String message) {
                    item.setPraise(false);
                    if (imageViewPraise.getTag(R.id.forum_item_praise) == item) {
                        imageViewPraise.setImageResource(R.drawable.icon_forum_praise_normal);
                    }
                }
            });

            final TextView itemName = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_id);
            itemName.setText(item.getItemName());
            itemName.setOnClickListener(v -> {
                goToUserInfo(item.getTkArticle().getAuthor());
            });

            final TextView pubTime = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_pubtime);
            pubTime.setText(item.getItemPubTime());

            // The address row is hidden first and shown again only when the article has a
            // non-blank position name, so a recycled row does not keep an old address.
            currentAddrLayout.setVisibility(View.GONE);
            currentAddrImg.setVisibility(View.GONE);
            if (!StringUtils.isBlank(item.getTkArticle().getPositionName())) {
                currentAddrLayout.setVisibility(View.VISIBLE);
                currentAddrText.setText(item.getCurrentAddr());
                currentAddrImg.setVisibility(View.VISIBLE);
            }
            TextView commentNum = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_commentnumber);
            commentNum.setText(String.valueOf(item.getCommentNum()));

            ImageView ivShare = (ImageView)viewHolder.itemView.findViewById(R.id.forum_item_share);
            ivShare.setOnClickListener(v -> showShare(item));

            ForumGoodsView goodsView = (ForumGoodsView)viewHolder.itemView.findViewById(R.id.forum_goods);
            goodsView.setVisibility(View.GONE);
            // TASK articles are matched on the article type first; other rows are matched on
            // getType(), where 2 is a URL preview, 0 is normal and 1 is video. For any other
            // getType value only the goods view is reset to hidden.
            if (item.getTKArticleType() == TKArticle.TKArticleType.TASK) { // 任务类型
                urlPreviewLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                goodsView.setVisibility(View.VISIBLE);
                try {
                    // Task content is a JSON object that must hold fromProvince, toProvince,
                    // goodsType and goodsWeight. A missing key throws JSONException, which is
                    // caught below and printed, and the remaining goods fields are not set.
                    JSONObject json = new JSONObject(item.getItemContent());
                    String fromProvince = json.getString("fromProvince");
                    String toProvince = json.getString("toProvince");
                    String goodsType = json.getString("goodsType");
                    int goodsWeight = json.getInt("goodsWeight");

                    // A weight of 0 shows the "large" label; any other value is divided by 1000
                    // and followed by the unit string, so 2500 shows as 2.5 followed by that unit.
                    if (goodsWeight == 0) {
                        goodsView.setTvGoodsHeight(getString(R.string.task_weight_large));
                    } else {
                        goodsView.setTvGoodsHeight((goodsWeight / 1000.0F) + getString(R.string.act_send_weight_unit));
                    }

                    if (!StringUtils.isBlank(goodsType)) {
                        try {
                            // An IllegalArgumentException from setTvGoodsType is caught here, so
                            // the province fields below are still set.
                            goodsView.setTvGoodsType(goodsType);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                    goodsView.setTvFromAddr(AddressFormat.strip(fromProvince));
                    goodsView.setTvToAddr(AddressFormat.strip(toProvince));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (item.getType() == 2) { // urlPrivew 类型
                urlPreviewLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                // These fragment fields are reassigned on every URL-preview bind, so they always
                // point at the views of the last URL-preview row that was bound.
                urlPreviewContent = viewHolder.itemView.findViewById(R.id.forum_item_urlpreview_content);
                urlPreviewContent.setText(item.getItemContent());
                urlPreviewImg = viewHolder.itemView.findViewById(R.id.forum_item_urlpreview_img);
                urlPreviewImg.setImageResource(R.drawable.icon_forum_url_news);

            } else if (item.getType() == 0) { // 普通类型
                urlPreviewLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                goodsView.setVisibility(View.GONE);
                final TextView itemContent = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_content);
                final TextView checkAll = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_content_all);

                ForumItemGridView forumItemGridView = (ForumItemGridView) viewHolder.itemView.findViewById(R.id.forum_item_image_gridview);

                checkAll.setVisibility(View.GONE);
                itemContent.setMaxLines(ROW);
                // Text longer than 150 characters is clamped to 6 lines and shows the "check all"
                // link; shorter or blank text keeps the 18-line limit with the link hidden.
                if (!StringUtils.isBlank(item.getItemContent())) {
                    if (item.getItemContent().length() > ITEMCONTENT) {
                        itemContent.setMaxLines(ROW / 3);
                        checkAll.setVisibility(View.VISIBLE);
                    }
                }
                itemContent.setText(item.getItemContent());
                // "Check all" opens the comment screen for this row, which records the position in
                // mSelected.
                checkAll.setOnClickListener(v -> startForumComment(item, position));
                itemContent.setOnLongClickListener(new TextOnLongClickListener(getActivity(), itemContent));
                ArrayList<ImageInfo> data = item.getItemPic();

                forumItemGridView.setAdapter(new ImgListAdapter(getActivity(), data));

            } else if (item.getType() == 1) { // 视频
                // Video rows reuse the normal text layout and the picture grid, and the video
                // layout stays hidden.
                urlPreviewLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                final TextView itemContent = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_content);
                final TextView checkAll = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_content_all);

                checkAll.setVisibility(View.GONE);
                itemContent.setMaxLines(ROW);
                if (!StringUtils.isBlank(item.getItemContent())) {
                    if (item.getItemContent().length() > ITEMCONTENT) {
                        itemContent.setMaxLines(ROW / 3);
                        checkAll.setVisibility(View.VISIBLE);
                    }
                }
                itemContent.setText(item.getItemContent());
                checkAll.setOnClickListener(v -> startForumComment(item, position));
                itemContent.setOnLongClickListener(new TextOnLongClickListener(getActivity(), itemContent));

                ForumItemGridView itemVideo = viewHolder.itemView.findViewById(R.id.forum_item_image_gridview);

                ArrayList<ImageInfo> data = item.getItemPic();
                itemVideo.setAdapter(new ImgListAdapter(getActivity(), data));
            }

            final TextView itemPraiseNum = (TextView) viewHolder.itemView.findViewById(R.id.forum_item_praisenum);
            itemPraiseNum.setText(Integer.toString(item.getPraiseNum()));

            LinearLayout praiseLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.forum_item_layout_praise);
            // The like control requires a login. It calls like or unlike on the article depending
            // on the flipped flag, and each success moves the count by one and updates the icon
            // and number.
            praiseLayout.setOnClickListener(v -> {
                if (!ActivityUtils.isLogin(getActivity())) {
                    return;
                }
                // The flag flips before the request is sent and is restored when the request fails
                // or is not sent. The icon and count change only on success.
                item.setPraise(!item.isPraise());
                Dlog.d("praise", position + ":" + item.isPraise());
                if (item.isPraise()) {
                    item.getTkArticle().like(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            imageViewPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            itemPraiseNum.setText(Integer.toString(item.getPraiseNum()));
                        }

                        @Override
                        public void onFail(String message) {
                            item.setPraise(false);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } else {
                    // Unlike is sent only when the count is above zero, so the displayed count
                    // never goes below zero.
                    if (item.getPraiseNum() > 0) {
                        item.getTkArticle().unlike(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                imageViewPraise.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_normal));
                                item.setPraiseNum(item.getPraiseNum() - 1);
                                itemPraiseNum.setText(Integer.toString(item.getPraiseNum()));
                            }

                            @Override
                            public void onFail(String message) {
                                item.setPraise(true);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        item.setPraise(true);
                    }
                }
            });

            LinearLayout transmitLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.forum_item_layout_transmit);
            // Opens a chat with the article's author. It requires a login and a non-blank current
            // user id, and it stores the author's name and head icon before the chat starts.
            transmitLayout.setOnClickListener(v -> {
                if (!ActivityUtils.isLogin(getActivity())) {
                    return;
                }
                if (StringUtils.isBlank(TKUser.getCurrentUser().getObjectId())) return;
                String userId = item.getTkArticle().getAuthor().getObjectId();
                LCChitUserUtil.onSetUserHeadIcon(userId, item.getTkArticle().getAuthor().getName(), item.getUser());
                ChatUtils.chatWith(getActivity(), Arrays.asList(userId), item.getTkArticle().getAuthor().getName());
            });

            viewHolder.itemView.setOnClickListener(v -> {
                // A negative position or an empty forumData ends the click without any action.
                if (position < 0 || forumData.isEmpty()) {
                    return;
                }
                if (!ActivityUtils.isLogin(getActivity())) {
                    return;
                }
                // Recorded before any screen opens, so onActivityResult can find this row.
                mSelected = position;
                if (item.getTKArticleType() == TKArticle.TKArticleType.TASK) { // 任务

                    // For task articles the task is loaded by id and passed in a Bundle under
                    // "task" to a screen that is started by class name through
                    // ActivityRouterUtils; on failure a toast shows the failure text followed by
                    // the server message.
                    TKTask.getTaskById(item.getTaskId(), new TKGetCallback<TKTask>() {
                        @Override
                        public void onSuccess(TKTask tmpTask) {
                            Dlog.e("tkTask::::" + JSON.toJSONString(tmpTask));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("task", tmpTask);
                            ActivityRouterUtils.startActivity(getActivity(),
                                    "com.norvifen.truckerdriver.activity.order.OwnerGoodsDetailsActivity",
                                    bundle);
                        }

                        @Override
                        public void onFail(String message) {
                            showToast(getString(R.string.forum_get_order_task_fail) + message);
                        }
                    });
                } else {
                    // Articles without a release URL open the comment screen; articles with one
                    // open the web view. Both receive the ForumItem under "ForumItem" and use
                    // request code 0.
                    if (StringUtils.isBlank(item.getReleaseURL())) {
                        startForumComment(item, position);
                    } else {
                        Bundle bundle = new Bundle();
                        Dlog.i("url", item.getReleaseURL());
                        bundle.putSerializable("ForumItem", item);
                        Intent intent = new Intent(getActivity(), ForumWebView.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 0);
                    }
                }
            });

            LinearLayout commentLayout = (LinearLayout) viewHolder.itemView.findViewById(R.id.forum_item_layout_comment);
            // The comment control requires a login and opens the same comment screen as "check
            // all".
            commentLayout.setOnClickListener(v -> {
                if (!ActivityUtils.isLogin(getActivity())) {
                    return;
                }
                startForumComment(item, position);
            });

            Dlog.d("item info  pos = " + position + "   item= " + item.getType() + "  name= " + item.getItemName() + " url= " + item.getReleaseURL());
        }

        // 宽度不超过屏幕的 3/4，高度按默认视频宽高比计算
        private void adjustVideoLayout(final JCVideoPlayerStandard videoPlayer) {
            final int width = ScreenUtils.getScreenSize(getContext()).x * 3 / 4;
            final int finalRealWidth = Math.min(width, videoPlayer.getWidth());
            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.width = finalRealWidth;
            layoutParams.height = finalRealWidth * Constants.DEFAULT_VIDEO_HEIGHT / Constants.DEFAULT_VIDEO_WIDTH;
            videoPlayer.setLayoutParams(layoutParams);
        }

        /**
         * Opens the comment screen with the item under "ForumItem" and request code 0, then
         * records the position. The result only arrives later, so mSelected is already set when
         * onActivityResult reads it.
         */
        private void startForumComment(ForumItem item, int position) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ForumItem", item);
            Intent intent = new Intent(getActivity(), ForumCommentActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            mSelected = position;
        }

        @Override
        public int getItemCount() {
            return forumItemList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
                int adapterPosition = getLayoutPosition();
                itemView.setOnClickListener(v -> {

                });
            }
        }
    }

    /**
     * Opens the profile of the given user only for a logged-in user; otherwise
     * ActivityUtils.isLogin decides what happens.
     */
    protected void goToUserInfo(TKUser user) {
        if (ActivityUtils.isLogin(getActivity())) {
            UserInfoActivity.startUserInfoActivity(getActivity(), user.getObjectId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            // An index is needed from a prior click, and it must lie within the list. mSelected is
            // used directly as an index into forumData.
            if (mSelected != -1 && forumListAdapter.getItemCount() > 0 && mSelected < forumData.size()) {
                ForumItem item = forumData.get(mSelected);
                if (data != null) {
                    // Each missing extra falls back to the item's current value, so a result with
                    // only some extras changes only those fields; a null Intent still causes the
                    // list to be rebound.
                    item.setPraise(data.getBooleanExtra("like", item.isPraise()));
                    item.setPraiseNum(data.getIntExtra("praiseNum", item.getPraiseNum()));
                    item.setCommentNum(data.getIntExtra("commentNum", item.getCommentNum()));
                    Dlog.d("onActivityForResult:", mSelected + "-->" + item.isPraise() + "-->" + item.getCommentNum() + "-->" + item.getPraiseNum());
                }
                forumListAdapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shares the article through OnekeyShare using the author name as the title, the release URL
     * as the title link and the content as the text.
     */
    private void showShare(ForumItem item) {
        ShareSDK.initSDK(TApplication.getInstance());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(item.getItemName());
        // 标题链接
        oks.setTitleUrl(item.getReleaseURL());
        // 分享文本
        oks.setText(item.getItemContent());

        // An article with a URL shares that URL along with the app icon image. Otherwise the first
        // picture becomes the image, and the shared link is the video address, or else the first
        // picture, or null when there is neither.
        if (!TextUtils.isEmpty(item.getTkArticle().getUrl())) {
            oks.setUrl(item.getTkArticle().getUrl());
            oks.setImageUrl(Config.getAppIconUrl());
            Dlog.d("url : " + item.getTkArticle().getUrl());
        } else {
            String videoAddr = item.getTkArticle().getVideo();
            List<String> picAddr = item.getTkArticle().getPictures();
            if (picAddr != null && picAddr.size() > 0) {
                oks.setImageUrl(picAddr.get(0));
            }
            if (videoAddr == null) {
                oks.setUrl(picAddr != null && picAddr.size() > 0 ? picAddr.get(0) : null);
            } else {
                oks.setUrl(videoAddr);
            }
        }

        // 启动分享GUI
        oks.show(getActivity());
    }

    /**
     * Builds a row from the event's article and inserts it at index 0, so it appears first without
     * a reload. Unlike the page load, no author-id check is made, and the paging state is left
     * unchanged.
     */
    public void onEventMainThread(RefreshForumMsgEvent event) {
        if (event != null && event.mTKArticle != null) {
            setForumItem(event.mTKArticle);
            forumItem.setItemPubTime(Utils.formatDateWithCurrent(event.mTKArticle.getCreateAt()));
            forumData.add(0, forumItem);
            forumListAdapter.notifyDataSetChanged();
        }
    }
}
