/*
 * Binds forum posts (TKArticle) to list rows: author avatar, name, relative post time, place,
 * comment and like counts, post text with a collapse rule, and an image grid. Whether the post is
 * liked is asked asynchronously with isLiked; onSuccess is treated as liked and onFail as not
 * liked. A view tag checks that the row still shows the same post before the icon changes. Tapping
 * like asks isLiked again, then unlikes or likes and adjusts the shown count at once. Chat opens
 * directly, while the comment, delete and "show all" taps go to the adapter's child-click
 * listener.
 */
package com.norvifen.truckerdriver.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItemGridView;
import com.norvifen.truckerdriver.utils.GlideUtils;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.TextOnLongClickListener;
import com.norvifen.truckerdriver.utils.ToastUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.util.Arrays;
import java.util.List;

public class MyForumDynamicAdapter extends BaseQuickAdapter<TKArticle, BaseViewHolder> {

    /**
     * Character limit: text longer than 150 characters is cut to 6 lines and the "show all" view
     * is shown.
     */
    private final int ITEMCONTENT = 150;
    /**
     * Line limit for text that is not collapsed.
     */
    private final int ROW = 18;

    public MyForumDynamicAdapter(int layoutResId, List<TKArticle> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final TKArticle item) {
        LinearLayout normalLay = helper.getView(R.id.forum_item_normal_layout);
        ImageView hearderImg = helper.getView(R.id.forum_item_head);
        //头像
        GlideUtils.getInstance().showImageCircle(mContext, item.getAuthor().getHeadIcon(), hearderImg, R.drawable.lcim_default_avatar_icon);
        // Starts from the cached flag; the isLiked answer below may correct it.
        helper.setImageResource(R.id.forum_item_praise, item.isPraise() ?
                R.drawable.icon_forum_praise_pressed : R.drawable.icon_forum_praise_normal);
        final View praiseView = helper.getView(R.id.forum_item_praise);
        // Tags the recycled view with this post. The callbacks compare the tag by reference, so a
        // late answer for a post that has scrolled away leaves the row's new post alone.
        praiseView.setTag(R.id.forum_item_praise, item);
        item.isLiked(new TKCallback() {
            @Override
            public void onSuccess() {
                item.setPraise(true);
                if (praiseView.getTag(R.id.forum_item_praise) == item) {
                    helper.setImageResource(R.id.forum_item_praise, R.drawable.icon_forum_praise_pressed);
                }
            }

            @Override
            public void onFail(String msg) {
                item.setPraise(false);
                if (praiseView.getTag(R.id.forum_item_praise) == item) {
                    helper.setImageResource(R.id.forum_item_praise, R.drawable.icon_forum_praise_normal);
                }
            }
        });
        //发帖人名称
        helper.setText(R.id.forum_item_id, item.getAuthor().getName());
        //发帖时间
        helper.setText(R.id.forum_item_pubtime, Utils.formatDateWithCurrent(item.getCreateAt()));
        //发帖人所在省市
        helper.setText(R.id.forum_item_province, item.getPositionName());
        //评论数量
        helper.setText(R.id.forum_item_commentnumber, item.getCommentsNum() + "");
        //发帖内容
        TextView content = helper.getView(R.id.forum_item_content);
        helper.setText(R.id.forum_item_content, item.getText());
        // Reset on every bind, because a reused row may still show "show all" from an earlier long
        // post.
        helper.setGone(R.id.forum_item_content_all, false);
        // A 200-character text gets 6 lines and a visible "show all"; a 150-character or blank
        // text keeps 18 lines and hides it.
        content.setMaxLines(ROW);
        if (!StringUtils.isBlank(item.getText())){
            if (item.getText().length() > ITEMCONTENT ){
                content.setMaxLines(6);
                helper.setGone(R.id.forum_item_content_all, true);
            }
        }
        content.setOnLongClickListener(new TextOnLongClickListener(mContext, content));
        //发帖图片
        ForumItemGridView gridView = helper.getView(R.id.forum_item_image_gridview);

        List<String> imageList = item.getPictures();
        // A new image adapter is built on each bind, so the grid always matches this post's
        // picture list.
        gridView.setAdapter(new ForumImgListAdapter(mContext,imageList));
        //点赞人数
        helper.setText(R.id.forum_item_praisenum, item.getLike() + "");
        helper.setOnClickListener(R.id.forum_item_layout_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the local flag; whether to like or unlike is decided by the isLiked
                // answer below.
                item.setPraise(!item.isPraise());
                item.isLiked(new TKCallback() {
                    @Override
                    public void onSuccess() {
                        // The icon and count change before unlike answers; a failed unlike only
                        // shows a toast and leaves them changed.
                        helper.setImageResource(R.id.forum_item_praise, R.drawable.icon_forum_praise_normal);
                        item.setLike(item.getLike() - 1);
                        helper.setText(R.id.forum_item_praisenum, item.getLike() + "");
                        item.unlike(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.getInstance().showShortToast(R.string.cancel_praise_success);
                            }

                            @Override
                            public void onFail(String msg) {
                                ToastUtils.getInstance().showShortToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        // Mirror of the branch above: the icon and count go up first, and a failed
                        // like only shows the message.
                        helper.setImageResource(R.id.forum_item_praise, R.drawable.icon_forum_praise_pressed);
                        item.setLike(item.getLike() + 1);
                        helper.setText(R.id.forum_item_praisenum, item.getLike() + "");
                        item.like(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(mContext, R.string.praise_success, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFail(String msg) {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        //与发帖人聊天
        helper.setOnClickListener(R.id.forum_item_layout_transmit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a logged-in current user, and mContext must be an Activity for the cast.
                String objectid = item.getAuthor().getObjectId();
                LCChitUserUtil.onSetUserHeadIcon(objectid, TKUser.getCurrentUser().getName(), TKUser.getCurrentUser());
                ChatUtils.chatWith((Activity) mContext, Arrays.asList(objectid), TKUser.getCurrentUser().getName());
            }
        });
        // These three taps are not handled here; they reach the host through the adapter's
        // item-child click listener.
        helper.addOnClickListener(R.id.forum_item_layout_comment);
        helper.addOnClickListener(R.id.forum_item_layout_delete);
        helper.addOnClickListener(R.id.forum_item_content_all);
    }
    
}
