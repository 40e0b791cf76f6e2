/*
 * Shows a forum post's release page in a WebView and lets the user like or unlike it and open the
 * comment screen, keeping the ForumItem passed in the launching intent as the shared state.
 * onCreate reads that item, lays out the views, calls init to load the page and set the like icon,
 * and wires the two click handlers. Like and comment counts change on the item as server calls and
 * the comment screen return, and onBackPressed puts the final flag and counts back on the intent
 * for the caller.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

public class ForumWebView extends NewBaseActivity{

    WebView forumWebview;
    String itemURL;
    LinearLayout commentLayout = null;
    LinearLayout praiseLayout = null;
    boolean isPraise = false;
    ImageView praiseImage = null;
    TextView praiseText = null;
    /**
     * Post being shown, read from the "ForumItem" extra; every click handler and the back-press
     * result read and update this one object.
     */
    ForumItem mForumItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without extras there is nothing to show, so the screen closes before any layout is set.
        if (intent != null && intent.getExtras() != null) {
            mForumItem = (ForumItem) intent.getExtras().getSerializable("ForumItem");
        } else {
            if (mForumItem == null) {
                finish();
                return;
            }
        }
        setActivityContentView(R.layout.activity_forum_web_view);
        getToolbar().setCenterText(R.string.fragment_comment_title);
        // init reads praiseImage, which initViews assigns, so initViews must already have run when
        // this line is reached.
        init();
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped at once and then overwritten by whichever server callback
                // below finishes last.
                mForumItem.setPraise(!mForumItem.isPraise());
                // The article's liked state decides the action: the success branch is taken as
                // already liked and unlikes it, the fail branch as not liked and likes it. The
                // icon and text colour change before each request, and each request's fail path
                // puts them back.
                mForumItem.getTkArticle().isLiked(new TKCallback() {
                    @Override
                    public void onSuccess() {

                        praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
                        praiseText.setTextColor(Color.parseColor("#878e96"));

                        mForumItem.getTkArticle().unlike(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                mForumItem.setPraise(false);
                                // Example: a liked post with 5 likes drops to 4 once unlike
                                // succeeds.
                                mForumItem.setPraiseNum(mForumItem.getPraiseNum() -1);

                            }

                            @Override
                            public void onFail(String errorMsg) {
                                mForumItem.setPraise(true);
                                praiseImage.setImageResource(R.drawable.icon_forum_praise_pressed);
                                praiseText.setTextColor(Color.RED);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMsg) {

                        praiseImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_forum_praise_pressed));
                        praiseText.setTextColor(Color.RED);

                        mForumItem.getTkArticle().like(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                mForumItem.setPraise(true);
                                mForumItem.setPraiseNum(mForumItem.getPraiseNum() + 1);

                            }

                            @Override
                            public void onFail(String errorMsg) {
                                mForumItem.setPraise(false);
                                praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
                                praiseText.setTextColor(Color.parseColor("#878e96"));
                            }
                        });
                    }
                });

            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anonymous users are sent to ActivityUtils.isLogin instead of the comment screen.
                if (TKUser.getCurrentUser().getRole().equals(TKUser.TKRole.ANONYMOUS)) {
                    ActivityUtils.isLogin(ForumWebView.this);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ForumItem", mForumItem);
                    Intent intent = new Intent(getApplicationContext(), ForumCommentReleaseActivity.class);
                    intent.putExtras(bundle);
                    // Request code 0; onActivityResult checks only the result code.
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void init(){
        forumWebview = (WebView)findViewById(R.id.forum_webview);
        forumWebview.loadUrl(mForumItem.getReleaseURL());
        forumWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

        });
        // The icon starts from the item's stored flag, not from a server check.
        if(mForumItem.isPraise()){
            praiseImage.setImageResource(R.drawable.icon_forum_praise_pressed);
        }else{
            praiseImage.setImageResource(R.drawable.icon_forum_praise_normal);
        }

    }

    @Override
    public void findViews() {

    }

    @Override
    public void initViews() {
        praiseLayout = (LinearLayout) findViewById(R.id.forum_item_layout_praise);
        commentLayout = (LinearLayout) findViewById(R.id.forum_item_layout_comment);
        praiseImage = (ImageView) findViewById(R.id.forum_Comment_praiseimg);
        praiseText = (TextView) findViewById(R.id.forum_comment_item_praisetxt);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the comment screen is started for a result here. It hands a new comment back with
        // result code 0 and data, which counts as exactly one new comment.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    mForumItem.setCommentNum(mForumItem.getCommentNum() +1);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // The launching intent is reused as the result, carrying the flag and counts under "like",
        // "praiseNum" and "commentNum"; it is sent with RESULT_CANCELED, so a caller reading these
        // extras cannot rely on RESULT_OK.
        intent.putExtra("like", mForumItem.isPraise());
        intent.putExtra("praiseNum", mForumItem.getPraiseNum());
        intent.putExtra("commentNum", mForumItem.getCommentNum());
        setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    public void onBackClick() {
        // Routes the toolbar back button through onBackPressed so the same result extras are set.
        onBackPressed();
        super.onBackClick();
    }
}
