/*
 * Shows the current user's own forum articles in a pull-to-refresh list, loaded page by page
 * through TKQuery into a BaseQuickAdapter. initViews wires pull-to-refresh to onRefresh and
 * scrolling to the bottom to onLoadMore; both call getArticles, which reads and advances the
 * shared mTKPage paging state. Tapping an article opens ForumCommentActivity and records the row
 * in mSelected, so onActivityResult can copy the returned like and comment counts back into that
 * row. Deleting an article removes its row and posts a RefreshForumMsgEvent on EventBus.
 */
package com.norvifen.truckerdriver.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.forums.ForumCommentActivity;
import com.norvifen.truckerdriver.adapter.MyForumDynamicAdapter;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumMsgEvent;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.utils.ValidUtils;
import com.norvifen.truckerdriver.widget.EmptyView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyForumDynamicActivity extends NewBaseActivity{
    private SwipRecycleView mSwipRecyclerView;
    private MyForumDynamicAdapter mAdapter;
    /**
     * Paging state (page, limit, firstTimeStamp) sent with every query; onRefresh resets it and a
     * successful getArticles advances the page.
     */
    private TKPage<List<TKArticle>> mTKPage = new TKPage<>();
    /**
     * List handed to the adapter; getArticles replaces this reference with each fetched page's
     * list.
     */
    private List<TKArticle> tkArticleList = new ArrayList<>();
    /**
     * True only after a page that reports more pages and came back full; it gates scroll-triggered
     * loading.
     */
    private boolean mIsLoadMoreEnable ;
    /**
     * Adapter position of the last opened article, or -1 until one is opened.
     */
    private int mSelected = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_my_forumdynamic);
        getToolbar().setCenterText("我的动态");
    }

    @Override
    public void findViews() {
        mSwipRecyclerView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);

    }

    @Override
    public void initViews() {
        mAdapter = new MyForumDynamicAdapter(R.layout.layout_myforum_item, tkArticleList);
        mAdapter.bindToRecyclerView(mSwipRecyclerView.getRecyclerView());
        EmptyView emptyView = new EmptyView(this);
        emptyView.setMessage("暂无信息").setImage(R.drawable.icon_emptyview_nonews).setVisibility(View.VISIBLE);
        mAdapter.setEmptyView(emptyView);
        mSwipRecyclerView.addRecycleItemDecoration(new LinearItemDecoration(this,  0, R.drawable.divider_line_horizontal_grey))
                .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                    @Override
                    public void refreshing() {
                        onRefresh();
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        // Loads more only when scrolling has stopped at the bottom, more pages
                        // exist and no refresh is running, so a page request does not overlap a
                        // refresh.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                                RecyclerViewUtils.isVisBottom(recyclerView) && mIsLoadMoreEnable
                                && !mSwipRecyclerView.isRefreshing()) {
                            onLoadMore();
                        }
                    }
                    @Override
                    public void onScrolled(int dx, int dy) {

                    }
                });

        // Shows the spinner before the first load; onLoadComplete hides it whether the request
        // succeeds or fails.
        mSwipRecyclerView.setRefreshing(true);
        setAdapterItemOnClick();
        onRefresh();
    }

    private void setAdapterItemOnClick() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                final TKArticle tkArticle = (TKArticle) adapter.getItem(position);
                // Skips taps on a position that yields no item.
                if(tkArticle == null) return;
                switch (view.getId()){
                    // Tapping either the comment area or the full content opens the same comment
                    // screen.
                    case R.id.forum_item_layout_comment:
                    case R.id.forum_item_content_all:
                        startForumComment(tkArticle, position);
                        break;
                    case R.id.forum_item_layout_delete:
                        // The dialog stays up until the delete callback hides it on success or
                        // failure.
                        showLoadingDialog();
                        tkArticle.delete(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingDialog();
                                // Removes the deleted article's row at its current position, since
                                // the list may have changed while the request was pending.
                                int index = mAdapter.getData().indexOf(tkArticle);
                                if (index >= 0) {
                                    mAdapter.remove(index);
                                }
                                showToast(R.string.delete_success);

                                RefreshForumMsgEvent refreshForumMsgEvent = new RefreshForumMsgEvent();
                                // Lets any EventBus subscribers to RefreshForumMsgEvent react to
                                // the deletion.
                                EventBus.getDefault().post(refreshForumMsgEvent);
                            }

                            @Override
                            public void onFail(String s) {
                                hideLoadingDialog();
                                showToast(s);
                            }
                        });
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED, the code returned when the comment screen
        // closes without setting a result. The row is updated only if an article was opened and
        // the list is not empty. Each extra falls back to the article's current value when absent.
        if(resultCode == 0 && mSelected != -1 && mAdapter.getItemCount() > 0){
            TKArticle tkArticle = mAdapter.getItem(mSelected);
            if(tkArticle != null){
                tkArticle.setPraise(data.getBooleanExtra("like", tkArticle.isPraise()));
                tkArticle.setLike(data.getIntExtra("praiseNum", tkArticle.getLike()));
                tkArticle.setCommentsNum(data.getIntExtra("commentNum", tkArticle.getCommentsNum()));
                Dlog.d("onActivityForResult:", mSelected+"-->"+tkArticle.isPraise()+"-->"+tkArticle.getCommentsNum()+"-->"+tkArticle.getLike());
            }

            // Redraws only the row that was opened, using the position captured at launch.
            mAdapter.notifyItemChanged(mSelected);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the article's fields into a serializable ForumItem and starts ForumCommentActivity
     * with request code 0.
     */
    private void startForumComment(TKArticle tkArticle, int position){
        ForumItem forumItem = new ForumItem();
        forumItem.setTkArticle(tkArticle);
        forumItem.setItemName(tkArticle.getAuthor().getName());
        forumItem.setItemContent(tkArticle.getText());
        forumItem.setTaskId(tkArticle.getTaskId());
        forumItem.setTKArticleType(tkArticle.getType());
        forumItem.setTKUser(tkArticle.getAuthor());
        forumItem.setItemAuthorObjectID(tkArticle.getAuthor().getObjectId());
        forumItem.setItemPortrait(UserUtils.getUserHeadUrl(tkArticle.getAuthor()));
        forumItem.setPraiseNum(tkArticle.getLike());
        forumItem.setReleaseURL(tkArticle.getUrl());//转发URL
        forumItem.setCommentNum(tkArticle.getCommentsNum());
        forumItem.setItemPubTime(Utils.formatDateWithCurrent(tkArticle.getCreateAt()));
        ArrayList<ImageInfo> picureInfos = new ArrayList<>();
        // Pictures are converted to ImageInfo entries only when ValidUtils accepts the list;
        // otherwise the item's picture list is left unset.
        if(ValidUtils.isValid(tkArticle.getPictures())){
            for(String imageUrl : tkArticle.getPictures()){
                Dlog.v("temp", imageUrl);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.url = imageUrl;
                picureInfos.add(imageInfo);
            }
            forumItem.setItemPic(picureInfos);
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ForumItem", forumItem);
        intent.setClass(this, ForumCommentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        // Records the row so onActivityResult knows which item to update.
        mSelected = position;
    }

    /**
     * With refresh true the fetched page replaces the adapter data; with false it is appended.
     */
    private void getArticles(final boolean refresh) {
        TKQuery.queryArticles(TKUser.getCurrentUser().getObjectId(),mTKPage.page,
                mTKPage.limit, mTKPage.firstTimeStamp,new TKGetCallback<TKPage<List<TKArticle>>>() {
                    @Override
                    public void onSuccess(TKPage<List<TKArticle>> listTKPage) {
                        onLoadComplete();
                        if (listTKPage != null) {
                            List<TKArticle> list = listTKPage.data;
                            if (list != null && list.size() > 0) {
                                // More pages exist when the server's page count exceeds the
                                // requested page and the page came back full. Example: limit 10,
                                // page 1, pages 3 and 10 items sets page to 2 and enables loading
                                // more. If only 7 items came back, loading more ends even though
                                // pages is still greater than page.
                                if (listTKPage.pages > mTKPage.page && list.size() == mTKPage.limit) {
                                    // The next page is derived from the page number the server
                                    // reports, not from the local counter.
                                    mTKPage.page = listTKPage.page + 1;
                                    mIsLoadMoreEnable = true;
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mIsLoadMoreEnable = false;
                                    mAdapter.loadMoreEnd(false);
                                }

                                // A first page clears the previous rows before the new data is
                                // set.
                                if (listTKPage.page == 1) {
                                    tkArticleList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }

                                // On refresh this list becomes the adapter's data; on load more
                                // the page is appended with addData.
                                tkArticleList = list;
                                if (refresh) {
                                    mAdapter.setNewData(tkArticleList);
                                    mAdapter.setEnableLoadMore(mIsLoadMoreEnable);
                                }
                                else {
                                    mAdapter.addData(listTKPage.data);
                                }
                            }else{
                                // A null or empty page clears the list and shows the empty view,
                                // on both refresh and load more.
                                tkArticleList.clear();
                                mAdapter.setNewData(tkArticleList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // A failed request still stops the spinner and dialog before the message
                        // is shown.
                        onLoadComplete();
                        showToast(s);
                    }
                });
    }

    private void onRefresh() {
        // Refresh restarts at page 1 with a limit of 10. It records a new timestamp, which is sent
        // as firstTimeStamp with every later page until the next refresh.
        mTKPage.page = 1;
        mTKPage.limit = 10;
        mTKPage.firstTimeStamp = System.currentTimeMillis();
        getArticles(true);
    }

    private void onLoadMore() {
        // Uses the page number already advanced by the last successful load.
        getArticles(false);
    }

    /**
     * Called from both success and failure callbacks, so the refresh state and loading dialog are
     * always cleared.
     */
    private void onLoadComplete() {
        mSwipRecyclerView.setRefreshing(false);
        hideLoadingDialog();
    }
}
