/*
 * Shows one forum article with its comments: a header with the author, time, text or a
 * freight-task summary, images, address and comment count, a paged comment list below it, and a
 * bottom bar to like the article, write a comment or message the author. The article arrives as a
 * serialized ForumItem in the launching intent. initViews uses the views that findViews looks up,
 * binds the header and ends with onRefresh, which starts paging through getCommentItem. Each page
 * is added to forumData, and onLoadComplete copies that list into the adapter. Tapping a comment
 * selects mCommentItem and opens the inline reply box. Comments posted here or returned by
 * ForumCommentReleaseActivity are put at the top of forumData, and isRrefresh tells onBackPressed
 * to return the new like and count values to the caller.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.TextOnLongClickListener;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.utils.ViewUtils;
import com.norvifen.truckerdriver.widget.ForumGoodsView;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.video.Constants;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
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

public class ForumCommentActivity extends NewBaseActivity {


    /**
     * Used as the request code for startActivityForResult, but onActivityResult compares it with
     * resultCode, so any result of 0 that carries data is read as a posted comment.
     */
    private static final int RESQUEST_REFRESH_CODE = 0;
    /**
     * Bundle key under which onActivityResult reads a returned TKArticleComment.
     */
    public static String ARTICLE_COMMENT = "tkarticleComment";
    private CommentListAdapter mAdapter;
    private static int mQuerySize = 10;//分页查询数据大小
    private int mPage = 1;
    private boolean isPraise = false;
    private LinearLayout praiseLayout = null;
    private LinearLayout commentLayout = null;
    private ImageView praiseImage = null;
    private TextView praiseText = null;
    private ImageView iv_portrait;
    private TextView tv_name;
    private TextView tv_pubtime;
    private TextView tv_itemcontent;
    private ForumItemGridView imageList = null;
    private TextView tv_commentNum;
    private LinearLayout mLLPrivateLetter;
    private ForumGoodsView mFGview;
    private LinearLayout mLLCurrentAddr;
    private TextView mTvCurrentAddr;
    /**
     * Local comment count. findViews seeds it from the article, each comment added on this screen
     * raises it by one, and onBackPressed returns it.
     */
    private int commentNum;
    private LinearLayout mLLBottomBar;
    private RelativeLayout mRLCommentReply;
    private TextView mIvSendReply;
    private EditText mEtReply;
    private TextView mTvSetReply;
    /**
     * The article on screen, replaced by the "ForumItem" extra in onCreate. The like toggle
     * changes its praise flag and count, and it is passed on to ForumCommentReleaseActivity.
     */
    private ForumItem comment = new ForumItem();
    /**
     * Comments in display order, newest insertions first. Paging, comment insertion and the row
     * click handler all share this list. The adapter holds its own copy, so a change here shows on
     * screen only after addData.
     */
    private List<TKArticleComment> forumData = new ArrayList<>();
    /**
     * Set when a like, unlike or new comment succeeds. onBackPressed uses it to choose between
     * returning the updated values with result 0 and returning result 100.
     */
    private boolean isRrefresh = false;
    /**
     * The comment picked by tapping a list row; the send button posts the reply text to it.
     */
    private TKArticleComment mCommentItem;
    private SwipRecycleView mSwipRecycleView;
    /**
     * True only when the last page came back full and the server reported more pages. The scroll
     * listener checks it before calling onLoadMore.
     */
    private boolean mIsLoadMoreEnable = false;
    private static final int MSG_LIST_REFRESH = 16;
    /**
     * Paging cursor holding page, limit and firstTimeStamp. onRefresh resets it, and
     * getCommentItem moves page forward after each full page.
     */
    private TKPage<List<TKArticleComment>> mTKpages = new TKPage<>();

    JCVideoPlayerStandard videoPlayerStandard;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The article must be read here, before the layout is set, because findViews and initViews
        // both read from comment.
        final Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            comment = (ForumItem) intent.getExtras().getSerializable("ForumItem");
        } else {
            if (comment == null) {
                finish();
                return;
            }
        }
        setActivityContentView(R.layout.layout_forum_comment);
        getToolbar().setCenterText(R.string.fragment_comment_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new comment goes in at index 0, so it shows first, and commentNum and the header
        // text go up by one.
        if (RESQUEST_REFRESH_CODE == resultCode && data != null) {
            showLoadingDialog();
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                TKArticleComment articleComment = (TKArticleComment) bundle.getSerializable(ARTICLE_COMMENT);
                if (articleComment != null) {
                    forumData.add(0, articleComment);
                    hideLoadingDialog();
                    commentNum = commentNum + 1;
                    isRrefresh = true;
                    tv_commentNum.setText(getString(R.string.forum_comment, "" + commentNum));

                    // All of forumData, new entry included, is copied into a new adapter that
                    // replaces the one on the list.
                    mAdapter = new CommentListAdapter();
                    mAdapter.addData(forumData);
                    mSwipRecycleView.setRecycleAdapter(mAdapter);
                }

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video the header player started once the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void findViews() {
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        // The header is inflated without a parent, so getLayoutParams can be null and is then
        // built here.
        View headView = View.inflate(this, R.layout.layout_forum_comment_header, null);
        ViewGroup.LayoutParams lp = headView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The last assignment wins, so the header ends up full width with a height that wraps its
        // content.
        headView.setLayoutParams(lp);
        mSwipRecycleView.addRecycleHeaderView(headView);

        // The praise, comment and private-letter buttons come from the activity layout. The header
        // fields below are looked up inside headView.
        praiseLayout = (LinearLayout) findViewById(R.id.forum_item_layout_praise);
        commentLayout = (LinearLayout) findViewById(R.id.forum_item_layout_comment);
        praiseImage = (ImageView) findViewById(R.id.forum_Comment_praiseimg);
        praiseText = (TextView) findViewById(R.id.forum_comment_item_praisetxt);

        iv_portrait = (ImageView) headView.findViewById(R.id.forum_item_head);
        tv_name = (TextView) headView.findViewById(R.id.forum_item_id);
        tv_pubtime = (TextView) headView.findViewById(R.id.forum_item_pubtime);
        tv_itemcontent = (TextView) headView.findViewById(R.id.forum_item_content);
        imageList = (ForumItemGridView) headView.findViewById(R.id.forum_item_image_gridview);
        tv_commentNum = (TextView) headView.findViewById(R.id.tv_commentNum);//评论总数
        // The count is seeded only for a valid article. Otherwise commentNum stays 0 and the text
        // keeps its layout default.
        if (ValidUtils.isValid(comment.getTkArticle())) {
            commentNum = comment.getTkArticle().getCommentsNum();
            tv_commentNum.setText(getString(R.string.forum_comment, "" + commentNum));
        }

        mLLPrivateLetter = (LinearLayout) findViewById(R.id.forum_item_ll_private_letter);
        mLLCurrentAddr = (LinearLayout) headView.findViewById(R.id.forum_comment_ll_current_addr);
        mTvCurrentAddr = (TextView) headView.findViewById(R.id.forum_comment_tv_current_addr);
        mFGview = (ForumGoodsView) headView.findViewById(R.id.forum_goods);

        mLLBottomBar = (LinearLayout) findViewById(R.id.forum_comment_bottom_bar);
        mRLCommentReply = (RelativeLayout) findViewById(R.id.forum_comment_rl_reply);
        mIvSendReply = (TextView) findViewById(R.id.forum_comment_emoj);
        mEtReply = (EditText) findViewById(R.id.forum_comment_et_reply);
        mTvSetReply = (TextView) findViewById(R.id.forum_comment_tv_reply);
        // The reply box stays hidden until a comment row is tapped.
        mRLCommentReply.setVisibility(View.GONE);//默认将评论弹框隐藏

        videoPlayerStandard = (JCVideoPlayerStandard) headView.findViewById(R.id.video_player);
    }

    @Override
    public void initViews() {
        mAdapter = new CommentListAdapter();
        mSwipRecycleView.setRecycleAdapter(mAdapter);
        // Pull-to-refresh restarts at page 1. Loading more happens only when scrolling stops at
        // the bottom, more pages are expected and no load is running, so two requests never move
        // the same cursor.
        mSwipRecycleView.setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
            @Override
            public void refreshing() {
                onRefresh();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecyclerViewUtils.isVisBottom(recyclerView)) {
                    if (mIsLoadMoreEnable && !mSwipRecycleView.isRefreshing()) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(int dx, int dy) {

            }
        });

        tv_name.setText(comment.getItemName());//发布人
        tv_pubtime.setText(comment.getItemPubTime());//发布时间
        tv_itemcontent.setText(comment.getItemContent());
        tv_itemcontent.setOnLongClickListener(new TextOnLongClickListener(this, tv_itemcontent));
        // Sets up the header and its listeners; the first page loads only after the header is
        // bound.
        setComAndPraise();
        setContent();
        showReserve();
        setAddrAndPraise();
        setReply();

        onRefresh();
    }

    private void setContent() {

        // A TASK article keeps a JSON object in its content, and its fields fill ForumGoodsView in
        // place of the plain text. Any other type hides the video player and fills the image grid
        // from the item's pictures.
        if (TKArticle.TKArticleType.TASK == comment.getTKArticleType()) {
            tv_itemcontent.setVisibility(View.GONE);
            mFGview.setVisibility(View.VISIBLE);
            videoPlayerStandard.setVisibility(View.GONE);
            try {
                JSONObject json = new JSONObject(comment.getItemContent());
                String fromProvince = json.getString("fromProvince");//出发城市
                String toProvince = json.getString("toProvince");//目的城市
                String goodsType = json.getString("goodsType");//货物类型
                if (!StringUtils.isBlank(goodsType)) {
                    try {
                        // goodsType may be the name of a TKTaskGoodsType constant, which is turned
                        // into its description. If the name matches no constant, valueOf throws,
                        // the exception is swallowed, and the raw string is shown.
                        TKTask.TKTaskGoodsType taskGoodsType = TKTask.TKTaskGoodsType.valueOf(goodsType);
                        if (ValidUtils.isValid(taskGoodsType)) {
                            goodsType = taskGoodsType.getDes();
                        }
                    } catch (Exception e) {
                    }
                    mFGview.setTvGoodsType(goodsType);
                }

                // A weight of 0 means a large item. Any other value is divided by 1000 as a float,
                // so 2500 shows as "2.5" plus the unit string.
                int weight = json.getInt("goodsWeight");// 重量
                if (weight == 0) {
                    //大件
                    mFGview.setTvGoodsHeight(getString(R.string.task_weight_large));
                } else {
                    String wcon = weight / 1000f + getString(R.string.act_send_weight_unit);
                    mFGview.setTvGoodsHeight(wcon);
                }
                mFGview.setTvFromAddr(AddressFormat.strip(fromProvince));//出发城市
                mFGview.setTvToAddr(AddressFormat.strip(toProvince));//目的城市

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            videoPlayerStandard.setVisibility(View.GONE);

            ArrayList<ImageInfo> images = comment.getItemPic();
            ImgListAdapter imgListAdapter = new ImgListAdapter(this, images);
            imageList.setAdapter(imgListAdapter);
        }

    }

    /**
     * Limits the player to three quarters of the screen width and derives the height from the
     * default video ratio. On a 1080-pixel-wide screen, a player 1000 pixels wide is cut to 810.
     * getWidth is 0 before layout, which would give a 0 by 0 player.
     */
    private void resizeVideoPlayer() {
        // 宽度不超过屏幕的3/4
        Point screenSize = ScreenUtils.getScreenSize(this);
        int maxWidth = screenSize.x * 3 / 4;
        int width = Math.min(maxWidth, videoPlayerStandard.getWidth());
        int height = width * Constants.DEFAULT_VIDEO_HEIGHT / Constants.DEFAULT_VIDEO_WIDTH;
        ViewGroup.LayoutParams lp = videoPlayerStandard.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoPlayerStandard.setLayoutParams(lp);
    }

    private void setComAndPraise() {
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUtils.isLogin((ForumCommentActivity.this))) {
                    return;
                }
                // The praise flag is flipped before the request is sent. Each failure callback
                // flips it back. The icon, colour and count change only on success.
                comment.setPraise(!comment.isPraise());
                if (comment.isPraise()) {
                    comment.getTkArticle().like(new TKCallback() {
                        @Override
                        public void onSuccess() {
                            isRrefresh = true;
                            praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                            praiseText.setTextColor(Color.RED);
                            comment.setPraise(true);
                            comment.setPraiseNum(comment.getPraiseNum() + 1);
                        }

                        @Override
                        public void onFail(String error) {
                            comment.setPraise(false);
                            showToast(error);
                        }
                    });
                } else {
                    // If the flag is now off but the count is already 0, no unlike is sent and the
                    // flag is set back on.
                    if (comment.getPraiseNum() > 0) {
                        comment.getTkArticle().unlike(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                isRrefresh = true;
                                praiseImage.setImageResource(R.drawable.icon_forum_praise);
                                praiseText.setTextColor(Color.parseColor("#6A6A6A"));
                                comment.setPraise(false);
                                comment.setPraiseNum(comment.getPraiseNum() - 1);
                            }

                            @Override
                            public void onFail(String error) {
                                comment.setPraise(true);
                                showToast(error);
                            }
                        });
                    } else {
                        comment.setPraise(true);
                    }
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is required. The release screen gets the article and is started for a
                // result that onActivityResult handles.
                if (!ActivityUtils.isLogin((ForumCommentActivity.this))) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("ForumItem", comment);
                Intent intent = new Intent(getApplicationContext(), ForumCommentReleaseActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESQUEST_REFRESH_CODE);
            }
        });

    }

    private void showReserve() {
        mLLPrivateLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers the author's name and user for the chat head icon, then opens a chat
                // with the author as the only member.
                String authorId = comment.getUser().getObjectId();
                LCChitUserUtil.onSetUserHeadIcon(authorId, comment.getTkArticle().getAuthor().getName(), comment.getUser());
                ChatUtils.chatWith(ForumCommentActivity.this, Arrays.asList(new String[]{authorId}), comment.getTkArticle().getAuthor().getName());//与作者聊天
            }
        });
    }

    private void setAddrAndPraise() {
        // The address row is shown only for a non-blank address; otherwise it keeps its layout
        // visibility.
        if (!StringUtils.isBlank(comment.getCurrentAddr())) {
            mLLCurrentAddr.setVisibility(View.VISIBLE);
            mTvCurrentAddr.setText(comment.getCurrentAddr());
        }

        iv_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.startUserInfoActivity(ForumCommentActivity.this, comment.getTkArticle().getAuthor().getObjectId());
            }
        });


        // The avatar URL goes through OssUtils before it is loaded. The placeholder options depend
        // on whether the author's role is goods owner.
        OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(comment.getTkArticle().getAuthor()), new IOssCallBack() {
            @Override
            public void oss(String url) {
                ImageLoaderUtils.getImageLoader().displayImage(url, iv_portrait,
                        ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(comment.getTkArticle().getAuthor().getRole())));
            }
        });
        // The server's liked state sets only the first icon: red and pressed on success, grey on
        // failure. comment's own praise flag, taken from the intent, still drives the toggle.
        comment.getTkArticle().isLiked(new TKCallback() {
            @Override
            public void onSuccess() {
                praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                praiseText.setTextColor(Color.RED);
            }

            @Override
            public void onFail(String error) {
                praiseImage.setImageResource(R.drawable.icon_forum_praise);
                praiseText.setTextColor(Color.parseColor("#6A6A6A"));
            }
        });
    }

    private void setReply() {

        mIvSendReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text shows a toast and sends nothing.
                if (StringUtils.isBlank(mEtReply.getText().toString().trim())) {
                    showToast(getString(R.string.forum_empty_reply));
                    return;
                }

                // On success the reply box closes, the bottom bar comes back, the count goes up
                // and the reply is put at the top of the list.
                mCommentItem.comment(mEtReply.getText().toString().trim(), new TKGetCallback<TKArticleComment>() {
                    @Override
                    public void onSuccess(TKArticleComment articleComment) {
                        commentNum += 1;
                        isRrefresh = true;
                        tv_commentNum.setText(getString(R.string.forum_comment, "" + commentNum));
                        mRLCommentReply.setVisibility(View.GONE);
                        mIvSendReply.setVisibility(View.GONE);
                        mLLBottomBar.setVisibility(View.VISIBLE);
                        forumData.add(0, articleComment);

                        mAdapter = new CommentListAdapter();
                        mAdapter.addData(forumData);
                        mSwipRecycleView.setRecycleAdapter(mAdapter);

                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                    }
                });
                // The keyboard is hidden right after the request is sent, without waiting for the
                // result.
                ViewUtils.hideKeyboard(ForumCommentActivity.this, mLLBottomBar);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all messages and callbacks still queued on mHandler so none of them run after the
        // screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps a private copy of the comments. addData always replaces the whole contents and never
     * appends, so an empty input leaves an empty list.
     */
    private class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {
        private List<TKArticleComment> mCommentItemList;

        CommentListAdapter() {
            mCommentItemList = new ArrayList<TKArticleComment>();
        }

        public void addData(List<TKArticleComment> commentItemList) {
            if (mCommentItemList.size() > 0) {
                mCommentItemList.clear();
                notifyDataSetChanged();
            }
            List<TKArticleComment> articleCommentList = new ArrayList<>(commentItemList);
            mCommentItemList.addAll(articleCommentList);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so full-width, wrap-height list params are set here.
            View itemView = View.inflate(getApplicationContext(), R.layout.fragment_forum_comment_item, null);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TKArticleComment itemInfo = mCommentItemList.get(position);
            ImageView portrait = (ImageView) holder.itemView.findViewById(R.id.forum_comment_item_head);
            ImageLoaderUtils.getImageLoader().displayImage(itemInfo.getFromUserHeadIcon(), portrait, ImageLoaderUtils.getOptions(R.drawable.lcim_icon_header_trucker));
            TextView name = (TextView) holder.itemView.findViewById(R.id.forum_comment_item_id);
            name.setText(itemInfo.getFromUserName());
            TextView timeDay = (TextView) holder.itemView.findViewById(R.id.forum_comment_item_pubtime_day);
            String timeStringDay = Utils.formatDateWithCurrent(itemInfo.getCreateAt());
            timeDay.setText(timeStringDay);
            TextView timeTime = (TextView) holder.itemView.findViewById(R.id.forum_comment_item_pubtime_time);
            TextView content = (TextView) holder.itemView.findViewById(R.id.forum_item_comment_content);
            content.setText(itemInfo.getText());

            TextView replyTo = (TextView) holder.itemView.findViewById(R.id.forum_item_reply_touser);
            TextView reply = (TextView) holder.itemView.findViewById(R.id.forum_item_reply);
            // Holders are reused, so both reply views are hidden on every bind. Otherwise a row
            // would keep a reply target it showed before.
            replyTo.setVisibility(View.GONE);
            reply.setVisibility(View.GONE);

            // The target is shown only when toUserId is non-blank and is not the commenter's own
            // userId, so replies to oneself show as plain comments.
            if (!StringUtils.isBlank(itemInfo.getToUserId()) && !itemInfo.getToUserId().equals(itemInfo.getUserId())) {
                replyTo.setText(itemInfo.getToUserName());
                reply.setVisibility(View.VISIBLE);
                replyTo.setVisibility(View.VISIBLE);

                replyTo.setText(itemInfo.getToUserName() + ":");
                content.setText(itemInfo.getText());
            }

            // The clicked comment is taken from forumData by position. The click then opens the
            // reply box, clears the input, focuses it, labels it with the commenter's name and
            // shows the keyboard.
            holder.itemView.setOnClickListener(v -> {

                // While forumData is empty, a click does nothing.
                if (forumData != null && forumData.size() >= 1) {
                    mCommentItem = forumData.get(position);
                    mLLBottomBar.setVisibility(View.GONE);
                    mRLCommentReply.setVisibility(View.VISIBLE);
                    mIvSendReply.setVisibility(View.VISIBLE);
                    mEtReply.setText("");
                    mEtReply.requestFocus();
                    mTvSetReply.setText(getString(R.string.reply_username, mCommentItem.getFromUserName()));
                    //显示软键盘
                    (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))).showSoftInput(mEtReply, 2);
                }

            });


        }

        @Override
        public int getItemCount() {
            return mCommentItemList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void getCommentItem() {
        // Requests one page for this article. The firstTimeStamp set in onRefresh is sent
        // unchanged with every later page.
        TKQuery.queryPublicArticleComments(comment.getTkArticle().getObjectId(), mTKpages.page, mTKpages.limit,
                mTKpages.firstTimeStamp, new TKGetCallback<TKPage<List<TKArticleComment>>>() {
                    @Override
                    public void onSuccess(TKPage<List<TKArticleComment>> page) {
                        if (page != null) {
                            List<TKArticleComment> list = page.data;
                            if (list != null) {
                                // Loading more is allowed only if the server has more pages than
                                // the one asked for and this page is full. With limit 10 and pages
                                // 3, a full page 1 enables it and sets page to 2, while page 3
                                // turns it off.
                                if (page.pages > mTKpages.page &&
                                        list.size() == mTKpages.limit) {
                                    mIsLoadMoreEnable = true;
                                    mTKpages.page = page.page + 1;
                                } else {
                                    mIsLoadMoreEnable = false;
                                }
                                // 第一页时清空
                                if (page.page == 1) {
                                    forumData.clear();
                                }
                                forumData.addAll(list);
                            }
                            // The server's total replaces the header text, shown as the title plus
                            // the count.
                            tv_commentNum.setText(getString(R.string.fragment_comment_title) + " " + page.count);
                        }
                        // Runs on success and on failure, so the spinner always stops and the
                        // adapter is resynced.
                        onLoadComplete();
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                        onLoadComplete();
                    }
                });
    }

    /**
     * 加载数据完成
     */
    public void onLoadComplete() {
        // Copies the current forumData into the adapter, replacing what it showed.
        hideLoadingDialog();
        mSwipRecycleView.setRefreshing(false);
        mAdapter.addData(forumData);
    }

    /**
     * 刷新
     */
    public void onRefresh() {
        // The list is emptied first so old comments disappear while loading. The cursor is then
        // reset to page 1, limit 10 and the current time.
        mSwipRecycleView.setRefreshing(true);
        forumData.clear();
        mAdapter.addData(forumData);
        mTKpages.page = 1;
        mTKpages.limit = 10;
        mTKpages.firstTimeStamp = System.currentTimeMillis();
        getCommentItem();
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
        // Reuses the cursor as the last successful load left it. After a failure page has not
        // moved, so the same page is asked for again.
        mSwipRecycleView.setRefreshing(true);
        getCommentItem();
    }

    @Override
    public void onBackClick() {
        // The toolbar back button goes through onBackPressed, so it closes the reply box and sets
        // the result the same way.
        onBackPressed();
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        // While the reply box is open, back only closes it and keeps the screen open.
        if (mRLCommentReply.getVisibility() == View.VISIBLE) {
            mRLCommentReply.setVisibility(View.GONE);
            mIvSendReply.setVisibility(View.GONE);
            mLLBottomBar.setVisibility(View.VISIBLE);
            return;
        }
        if (isRrefresh) {
            // The launching intent is reused, so its original extras go back along with like,
            // praiseNum and commentNum. commentNum is taken from the local counter.
            Intent intent = getIntent();
            intent.putExtra("like", comment.isPraise());
            intent.putExtra("praiseNum", comment.getPraiseNum());
            intent.putExtra("commentNum", commentNum);
            setResult(0, intent);
        } else {
            // 100 tells the caller that nothing on this screen changed.
            setResult(100);
        }
        super.onBackPressed();
    }


}
