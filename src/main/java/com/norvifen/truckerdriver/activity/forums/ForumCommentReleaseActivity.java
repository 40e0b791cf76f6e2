/*
 * Lets the user write a comment on a forum article passed in the launching intent, and posts it
 * through the article's comment call. A successful post returns the new comment to the caller and
 * closes the screen. The isSend flag blocks repeat submits while a post is in flight.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.jalvalor.sdk.TKArticleComment;
import com.jalvalor.sdk.callback.TKGetCallback;

/**
 * 功能：评论发布界面。
 */
public class ForumCommentReleaseActivity extends NewBaseActivity {

    private EditText          input;

    private ForumItem mForumItem;
    /**
     * Set while a post is pending and cleared on failure, so the send action cannot submit twice.
     */
    private boolean           isSend    = false;
    /**
     * Set once a comment has been posted; back then leaves the result untouched.
     */
    private boolean           isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The article arrives under the ForumItem extra. With no extras, mForumItem is still null
        // in a new instance, so the screen closes before any layout is set.
        if (intent != null && intent.getExtras() != null) {
            mForumItem = (ForumItem) intent.getExtras().getSerializable("ForumItem");
        } else {
            if (mForumItem == null) {
                finish();
                return;
            }
        }

        setActivityContentView(R.layout.layout_forum_comment_comment);
        // The toolbar's left subtitle acts as cancel and the right text acts as send.
        getToolbar().setNavigationIcon(null)
                .setSubtitle(getString(R.string.fragment_transmit_cancel), 14.0F, v -> onBackClick())
                .setCenterText(R.string.fragment_comment_title)
                .setRightText(getString(R.string.fragment_transmit_send), v -> onRightTitleClick());
    }

    @Override
    public void findViews() {
        input = (EditText) findViewById(R.id.forum_sendmsg_input);
    }


    @Override
    public void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onBackClick() {
        if (!isRefresh) {
            // Result code 100 is returned when leaving without a posted comment.
            setResult(100);
        }
        finish();
    }

    public void onRightTitleClick() {
        if (isSend) {
            return;
        }

        String str = input.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a tip; nothing is sent.
        if (str.equals("")) {
            isSend = false;
            showToast(getString(R.string.remark_input_tip));
        } else {
            // When ActivityUtils.isLogin returns false, the method stops here with isSend still
            // clear, so a later tap can try again.
            if(!ActivityUtils.isLogin(this)) return;
            isSend = true;
            showLoadingDialog();
            mForumItem.getTkArticle().comment(str, new TKGetCallback<TKArticleComment>() {
                @Override
                public void onSuccess(TKArticleComment tkArticleComment) {
                    hideLoadingDialog();
                    showToast(getString(R.string.remark_success));
                    isRefresh = true;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(ForumCommentActivity.ARTICLE_COMMENT, tkArticleComment);
                    intent.putExtras(bundle);
                    // The new comment goes back under ForumCommentActivity.ARTICLE_COMMENT with
                    // result code 0.
                    setResult(0, intent);
                    finish();
                }

                @Override
                public void onFail(String err) {
                    hideLoadingDialog();
                    // Cleared so the user can send again after a failure.
                    isSend = false;
                    showToast(err);
                }
            });
        }
    }
}
