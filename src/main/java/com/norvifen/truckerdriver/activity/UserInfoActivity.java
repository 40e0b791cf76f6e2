/*
 * Shows a user's profile page. onCreate reads a user id and an optional phone number from the
 * launching intent and closes the screen at once if the id is blank. Otherwise it fetches the user
 * asynchronously, and all view setup in initViews waits for that fetch, because nearly every later
 * step reads mUser. initViews styles the header and action buttons by the user's role, checks
 * friend state to decide what the follow button does, loads the portrait and a blurred copy for
 * the header background, and builds a ViewPager of one or two fragments. A listener on the
 * collapsing app bar swaps the title and back icon, and allows pull-to-refresh only while the bar
 * is almost fully expanded.
 */
package com.norvifen.truckerdriver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.forums.UserSignDetailsActivity;
import com.norvifen.truckerdriver.activity.transfer.TransferAccountActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshForumEvent;
import com.norvifen.truckerdriver.common.eventbus.RefreshUserEvent;
import com.norvifen.truckerdriver.fragment.OneSelfGoodsFragment;
import com.norvifen.truckerdriver.fragment.OtherDynamicFragment;
import com.norvifen.truckerdriver.listener.UserAddFriendListener;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.FastBlurUtil;
import com.norvifen.truckerdriver.utils.LCChitUserUtil;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.TabStripUtil;
import com.norvifen.truckerdriver.utils.UnitUtils;
import com.norvifen.truckerdriver.utils.UserAddFriendUtils;
import com.norvifen.truckerdriver.utils.UserUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.HomeItemView;
import com.norvifen.truckerdriver.widget.PagerSlidingTabStrip;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.norvifen.truckerdriver.widget.dialog.LoadingDialog;
import com.norvifen.truckerdriver.wrapper.PortraitEditWrapper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.AVUser;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKCountCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.oss.OssUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class UserInfoActivity extends NewBaseActivity implements View.OnClickListener {
    private ImageView mIvHeaderBg;
    private ImageView mIvBack;
    private RelativeLayout mRLUserHeader;
    private TextView userName;
    private PortraitEditWrapper mUserHead;
    private TextView mUserCompanyName;
    private HomeItemView mItemFollow, mItemLetter, mItemCallOther, mItemTransfer;
    private LinearLayout mUserTruckerInfo, mLLUserContact;
    private TextView mTvTruckerCarInfo, mTvFans, mTvSign;
    private RatingBar mRatingBar;
    private TextView orderTextNumber;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mPager;
    /**
     * Intent extra key for the phone number. setUserInfo shows the call button only when this
     * value is not blank and the viewed user is a goods owner.
     */
    private static String KEY_CALL_ENABLE = "key_mobile_phone";
    private String mMobilePhone;
    private String mUserId;
    /**
     * Null until TKQuery.getUserById succeeds. initViews, and every method and listener it sets
     * up, reads this without a null check, so they must only run after the fetch completes.
     */
    private TKUser mUser;
    /**
     * Height in dp, converted with Utils.dip2px in showUserRoleInfo. It is applied to the header
     * only when the page shows the signed-in user.
     */
    private final int HEADER_HEIGHT = 232;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private View mHeaderView;
    private TextView mTitleView;
    private TextView mVerified;
    private ImageView mIvVerified;
    public static final String KEY_USER = "key_user";
    public static final String TKUSER = "tkUser";
    /**
     * Request code for SetPaymentPasswordActivity. onActivityResult tests the portrait wrapper's
     * request code first, so this value must differ from mUserHead.getRequestCode() or payment
     * results would go to the portrait branch.
     */
    public static final int mSetPaymentRequestCode = 3;

    /**
     * Passes an empty phone, so the call button stays hidden on the opened page.
     */
    public static void startUserInfoActivity(Context context, String userId) {
        startUserInfoActivity(context, "", userId);
    }

    /**
     * The phone goes in as a plain string extra and the user id as a serializable in a Bundle, and
     * onCreate reads them back the same way. A null context does nothing. A context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from
     * outside an activity task.
     */
    public static void startUserInfoActivity(Context context, String phone, String userId) {
        if (context != null) {
            Intent intent = new Intent(context, UserInfoActivity.class);

            Bundle bundle = new Bundle();
            intent.putExtra(KEY_CALL_ENABLE, phone);
            bundle.putSerializable(KEY_USER, userId);
            intent.putExtras(bundle);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_info);

        Intent intent = getIntent();
        // Without extras both fields stay null, and the blank-id check below then finishes the
        // activity.
        if (intent != null && intent.getExtras() != null) {
            mMobilePhone = intent.getStringExtra(KEY_CALL_ENABLE);
            mUserId = (String) intent.getExtras().getSerializable(KEY_USER);
        }

        // Views are bound before the id check, so findViews also runs on the path that finishes
        // immediately.
        findViews();

        // 没有用户id时直接关闭
        if (StringUtils.isBlank(mUserId)) {
            finish();
            return;
        }

        // query user info
        TKQuery.getUserById(mUserId, new TKGetCallback<TKUser>() {
            @Override
            public void onSuccess(TKUser result) {
                mUser = result;
                initViews();
            }

            @Override
            public void onFail(String message) {
                showToast(R.string.search_user_info_fail);
            }
        });

    }

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        // Creates the loading dialog that the portrait-edit listener in onActivityResult shows and
        // hides through showLoadingDialog and hideLoadingDialog.
        mLoadingDlg = new LoadingDialog(this);
    }

    @Override
    public void findViews() {
        // 司机车子信息
        mTvTruckerCarInfo = (TextView) findViewById(R.id.user_info_trucker_car_info);
        mRatingBar = (RatingBar) findViewById(R.id.user_info_star);
        userName = (TextView) findViewById(R.id.user_info_trucker_name);
        mUserHead = new PortraitEditWrapper(this, (CircleImageView) findViewById(R.id.user_info_protrait));
        mUserCompanyName = (TextView) findViewById(R.id.user_info_name);
        orderTextNumber = (TextView) findViewById(R.id.user_info_head_volumns);
        mUserTruckerInfo = (LinearLayout) findViewById(R.id.ll_user_trucker_info);
        mItemLetter = (HomeItemView) findViewById(R.id.user_info_trucker_contact_me);
        mItemCallOther = (HomeItemView) findViewById(R.id.user_info_trucker_call_me);
        mVerified = (TextView) findViewById(R.id.user_info_verified);
        mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.order_list_tabs);
        mPager = (ViewPager) findViewById(R.id.order_list_pager);
        mTvFans = (TextView) findViewById(R.id.user_info_fans);
        // 改变toolbar
        mToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mAppBarLayout = (AppBarLayout) findViewById(com.norvifen.jntrucker.R.id.abl_appbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(com.norvifen.jntrucker.R.id.ctl_layout);
        mHeaderView = findViewById(R.id.fl_header);
        mTitleView = (TextView) findViewById(R.id.tv_title);

        mLLUserContact = (LinearLayout) findViewById(R.id.user_contact_ll);
        mIvVerified = (ImageView) findViewById(R.id.user_info_iv_auth);
        mItemFollow = (HomeItemView) findViewById(R.id.user_info_follow);
        mItemTransfer = (HomeItemView) findViewById(R.id.user_info_transfer_account);
        mRLUserHeader = (RelativeLayout) findViewById(R.id.header);
        mIvHeaderBg = (ImageView) findViewById(R.id.user_info_header_bg);
        // The transfer item is hidden as soon as it is bound. initViews still styles it and gives
        // it a click handler.
        mItemTransfer.setVisibility(View.GONE);
    }

    /**
     * True when the viewed id is the signed-in user's. This decides portrait editing, whether the
     * contact row shows, the fixed header height and the tab titles.
     */
    private boolean isSelf() {
        return AVUser.isCurrentUser(mUserId);
    }

    @Override
    public void initViews() {
        // The toolbar is installed as the action bar with an empty title, because the collapsed
        // title is drawn in mTitleView instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        mUserHead.setSelectPhotoEnable(isSelf());
        mLLUserContact.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
        // The offset i is 0 when the bar is fully expanded and grows more negative as it
        // collapses.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 不是每次都进行回调
            private int lastVerticalOffset = 1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (lastVerticalOffset == i) {
                    return;
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // Integer division sets the threshold. For example, with a 600 px header the title
                // appears once i is -300 or lower.
                if (i <= -mHeaderView.getHeight() / 2) {
                    String name = mUser.getName();
                    if (!StringUtils.isBlank(name)) {
                        // The text and icon are rewritten only when the title differs, so repeated
                        // scroll callbacks past the threshold don't reset the views each time.
                        if (!name.equals(mTitleView.getText().toString())) {
                            mTitleView.setText(mUser.getName());
                            mIvBack.setImageResource(R.drawable.iv_black_back);
                        }
                    }
                } else {
                    if (!StringUtils.isBlank(mTitleView.getText().toString())) {
                        // The title is reset to a single space, and the back icon goes back to the
                        // expanded-header version.
                        mTitleView.setText(" ");
                        mIvBack.setImageResource(R.drawable.res_ic_user_info_back);
                    }
                }

                // 设置下拉刷新事件
                boolean enable = false;
                // Refresh is enabled only for offsets 0 to -4, meaning the bar is essentially
                // fully expanded. Any further collapse turns it off.
                if (Math.abs(i) < 5) {
                    enable = true;
                }
                setRefreshEnable(enable);

            }
        });


        // Asks for the friend state and wires the follow button from the answers. If the users are
        // already friends, the button reads as a friend and a click deletes the friend. If a
        // request was already sent, the button is disabled. Otherwise addFriends attaches the
        // click that sends a request. Failures only show a toast.
        UserAddFriendUtils.addFriend(mUserId, new UserAddFriendListener()
                .setOnIsFriendListener(isFriend -> {
                    // 为好友
                    if (isFriend) {
                        changeAddFriendViewStyle();
                        mItemFollow.setText(R.string.user_info_already_friend);
                        mItemFollow.setOnClickListener(view -> deleteFriend());
                    }
                }).setOnHasSendAddRequestListener(hasSent -> {
                    // 已经发送过加好友请求
                    if (hasSent) {
                        changeAddFriendViewStyle();
                        mItemFollow.setEnabled(false);
                    }
                    // 还没有发送过加好友请求
                    else {
                        // 添加加好友点击事件
                        addFriends();
                    }
                })
                .setOnFailListener(message -> showToast(message)));


        // 显示用户的role信息
        showUserRoleInfo();

        // 联系他
        mItemLetter.setOnClickListener(view -> contackHim());
        // 打电话给他
        mItemCallOther.setOnClickListener(this);
        mIvBack.setOnClickListener(view -> onBackPressed());
        // If the signed-in user already has a payment password, the transfer screen opens
        // directly. Otherwise password setup opens for a result, and onActivityResult starts the
        // transfer on RESULT_OK.
        mItemTransfer.setOnClickListener(view -> {
            // 检查用户是否设置了支付密码
            if (TKUser.getCurrentUser().isHasPayPass()) {
                TransferAccountActivity.start(this, mUserId);
            } else {
                SetPaymentPasswordActivity.startResult(this, mSetPaymentRequestCode);
            }
        });
        // Every call here reads mUser, which is why initViews is only called from the user-fetch
        // success callback.
        initTab();
        initData();
        setUserInfo();
        queryFriends();
    }

    /**
     * Asks for confirmation, then unfollows. On success it posts a refresh event for the friends
     * list, restores the follow text and role colours, and calls addFriends so the next click
     * sends a new add request.
     */
    private void deleteFriend() {
        ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog(this);
        dialog.setMessageSize(18)
                .setMessage(R.string.user_info_delete_friend);
        dialog.setConfirmButton(R.string.ok, (dialogInterface, i) -> {
            // 删除好友
            TKUser.getCurrentUser().unfollow(mUserId, new TKCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new RefreshForumEvent("REFRESH_NEW_FRIENDS"));
                    showToast(R.string.forum_delete_firend_success);
                    mItemFollow.setText(R.string.user_info_follow);
                    initChangeFollow();
                    addFriends();
                }

                @Override
                public void onFail(String message) {
                    showToast(message);
                }

            });
        });
        dialog.show();
    }


    /**
     * Only trucker and goods-owner roles restyle the follow button. For any other role it keeps
     * its current image and colour.
     */
    final void initChangeFollow() {
        if (mUser.getRole() == TKUser.TKRole.TRUCKER) {
            mItemFollow.setImageAndTextColor(R.drawable.selector_trcuker_addfriend, getResources().getColor(R.color.trucker_red));
        } else if (mUser.getRole() == TKUser.TKRole.GOODSOWNER) {
            mItemFollow.setImageAndTextColor(R.drawable.selector_owner_addfriend, getResources().getColor(R.color.owner_blue));
        }
    }

    /**
     * 显示trcuker/owner的信息
     */
    private void showUserRoleInfo() {
        // The cast assumes the header's parent is a LinearLayout. The fixed height is set only on
        // the signed-in user's own page.
        if (isSelf()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRLUserHeader.getLayoutParams();
            params.height = Utils.dip2px(this, HEADER_HEIGHT);
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            mRLUserHeader.setLayoutParams(params);
        }

        initChangeFollow();

        // Goods owners and fleet captains share the blue styling, the signature stub and hidden
        // trucker info. Every other role takes the trucker branch, with car details and red
        // styling.
        if (mUser.getRole() == TKUser.TKRole.GOODSOWNER || mUser.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {
            TKGoodsOwner owner;
            // The company name is read only when the object really is a TKGoodsOwner, and falls
            // back to the user name when it is null. A fleet captain that is not a TKGoodsOwner
            // keeps the layout's default text.
            if (mUser instanceof TKGoodsOwner) {
                owner = (TKGoodsOwner) mUser;
                if (owner.getCompanyName() == null) {
                    mUserCompanyName.setText(owner.getName());
                } else {
                    mUserCompanyName.setText(owner.getCompanyName());
                }
            }

            mItemCallOther.setImageAndTextColor(R.drawable.selector_call_phone, getResources().getColor(R.color.owner_blue));
            mItemLetter.setImageAndTextColor(R.drawable.selector_private_letter, getResources().getColor(R.color.owner_blue));
            mItemTransfer.setImageAndTextColor(R.drawable.selector_transfer_account, getResources().getColor(R.color.owner_blue));

            mUserTruckerInfo.setVisibility(View.GONE);
            initHeadSignInfo();
            mRatingBar.setRating(mUser.getStar());
        } else {
            // Fills the car-info template with truck type, size and load. The load is passed
            // through UnitUtils.convertWeightWithUnit before formatting.
            String infoTemp = String.format(getString(R.string.user_info_car_info), mUser.getTruckType(), mUser.getTruckSize(), UnitUtils.convertWeightWithUnit(mUser.getTruckLoad()));
            mTvTruckerCarInfo.setText(infoTemp);

            mItemCallOther.setImageAndTextColor(R.drawable.selector_trucker_phone, getResources().getColor(R.color.trucker_red));
            mItemLetter.setImageAndTextColor(R.drawable.selector_trcuker_letter, getResources().getColor(R.color.trucker_red));
            mItemTransfer.setImageAndTextColor(R.drawable.selector_trucker_transfer, getResources().getColor(R.color.trucker_red));
            mUserTruckerInfo.setVisibility(View.VISIBLE);
            mRatingBar.setRating(mUser.getStar());
            mUserCompanyName.setVisibility(View.GONE);
        }
    }

    /* 设置用户签名 */
    public void initHeadSignInfo() {
        // findViewById finds the ViewStub only before it is inflated, because inflating replaces
        // it in the layout. A second call therefore finds null and does nothing.
        ViewStub userDetailsOwner = (ViewStub) findViewById(R.id.vs_user_owner_details);
        if (userDetailsOwner != null) {
            View view = userDetailsOwner.inflate();
            // Clicks on the inflated signature block go to onClick, which opens the signature
            // details.
            view.setOnClickListener(this);
            mTvSign = (TextView) view.findViewById(R.id.edt_sign_details);
            String userSignature;
            userSignature = UserUtils.getUserSignature(mUser);
            mTvSign.setText(userSignature);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch then covers the call button and the
        // signature block, and ignores all other ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_trucker_call_me: // 打电话给他
                // Dials the number passed in the launching intent. setUserInfo shows this button
                // only when that number is not blank.
                ActivityUtils.call(this, mMobilePhone);
                break;
            case R.id.ll_sign_details: // 个性签名详情
                boolean currentUserByUser = UserUtils.isCurrentUserByUser(mUser);
                // For the signed-in user the raw signature is passed, along with a true flag. For
                // anyone else the display text from UserUtils.getUserSignature is passed.
                UserSignDetailsActivity.startActivity(this, currentUserByUser, currentUserByUser ? mUser.getSignature() : UserUtils.getUserSignature(mUser));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果是当前用户, 则更新动态上方的签名
        if (mTvSign != null && UserUtils.isCurrentUserByUser(mUser)) {
            mUser.setSignature(TKUser.getCurrentUser().getSignature());
            mTvSign.setText(UserUtils.getUserSignature(mUser));
        }
    }

    /**
     * 加好友
     */
    final void addFriends() {
        // Only attaches the click handler; nothing is sent until the button is tapped. On success
        // it shows a waiting toast, switches to the friend icon and disables the button so a
        // second request can't be sent.
        mItemFollow.setOnClickListener(view -> UserAddFriendUtils.sendAddRequest(false, mUserId, new UserAddFriendListener()
                .setOnAddFriedSuccessListener(() -> {
                    showToast(R.string.wait_for_agree);
                    changeAddFriendViewStyle();
                    mItemFollow.setEnabled(false);
                }).setOnFailListener(message -> showToast(message))));
    }

    /**
     * Any role other than goods owner, including fleet captain, gets the trucker friend icon.
     */
    private void changeAddFriendViewStyle() {
        if (mUser.getRole() == TKUser.TKRole.GOODSOWNER) {
            mItemFollow.setImage(R.drawable.user_owner_friend);
        } else {
            mItemFollow.setImage(R.drawable.user_trucker_friend);
        }
    }

    /**
     * Only OneSelfGoodsFragment instances are affected. That fragment is added only for goods
     * owners, so for other users this loop changes nothing.
     */
    public void setRefreshEnable(boolean enable) {
        for (Fragment fragment : mFragmentList) {
            if (fragment instanceof OneSelfGoodsFragment) {
                ((OneSelfGoodsFragment) fragment).setRefreshEnable(enable);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 获取用户好友人数
     */
    private void queryFriends() {
        // The count arrives asynchronously and is formatted into the friend-count string. A
        // failure is only logged and leaves the text as it was.
        mUser.countFollowers(mUserId, new TKCountCallback() {
            @Override
            public void onSuccess(int number) {
                mTvFans.setText(getString(R.string.user_info_friend, number + ""));
            }

            @Override
            public void onFail(String message) {
                Dlog.e("获取数据失败，" + message);
            }
        });
    }

    /**
     * 接口调用成功后设置用户的显示信息
     */
    private void setUserInfo() {
        // A signed-in goods owner never sees the call button. Anyone else sees it only when the
        // phone is not blank and the viewed user is a goods owner; for example, a trucker viewing
        // a trucker never gets it.
        if (UserUtils.isOwnerByCurrentUser()) {
            // 货主不能打电话给他人
            mItemCallOther.setVisibility(View.GONE);
        } else {
            mItemCallOther.setVisibility(!StringUtils.isBlank(mMobilePhone) && mUser.getRole() == TKUser.TKRole.GOODSOWNER ? View.VISIBLE : View.GONE);
        }
        // 更新运送单数
        if (mUser.getRole() == TKUser.TKRole.TRUCKER) {
            orderNumber(mUser);
        } else if (mUser.getRole() == TKUser.TKRole.GOODSOWNER) {
            orderNumber(mUser);
        }

        // 获取用户的昵称
        String name = mUser.getName();
        // Shows the anonymous placeholder when the name is null or blank.
        userName.setText(StringUtils.isBlank(name) ? getString(R.string.anonymous) : mUser.getName());

        // 获取用户的头像信息
        OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(mUser), new IOssCallBack() {
            @Override
            public void oss(String url) {
                ImageLoaderUtils.getImageLoader().displayImage(url, mUserHead.getPortraitDraweeView(), ImageLoaderUtils.getOptions(UserUtils.isGoodsOwner(mUser.getRole())), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // The blur uses the bitmap returned by Bitmap.createBitmap with radius
                            // 5, then wraps the result in a BitmapDrawable using this activity's
                            // resources. A null result from the loader leaves the background
                            // unchanged.
                            Bitmap bluBitmap = Bitmap.createBitmap(loadedImage);
                            mIvHeaderBg.setImageDrawable(new BitmapDrawable(getResources(), FastBlurUtil.rsBlur(UserInfoActivity.this, bluBitmap, 5)));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        // 是否通过实名认证
        mVerified.setText(getString(mUser.isVerified() ? R.string.info_verify : R.string.info_verify_no));
        mVerified.setTextColor(getResources().getColor(mUser.isVerified() ? R.color.color_light_yellow : R.color.gray_color1));
        mIvVerified.setImageResource(mUser.isVerified() ? R.drawable.icon_auth : R.drawable.icon_no_auth);
    }

    /**
     * 设置运单数，默认为0
     *
     * @param user
     */
    private void orderNumber(TKUser user) {
        // A null user or an empty count shows "0". For example, a count of "12" is displayed as
        // "12单".
        String number = user == null || TextUtils.isEmpty(user.getTransportCount()) ? "0" : user.getTransportCount();
        orderTextNumber.setText(number + "单");
    }

    /**
     * Order matters. The goods fragment, when present, sits at index 0 and the dynamics fragment
     * is always last, matching the title order UserTabAdapter builds.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    private void initTab() {
        // Initialize the ViewPager and set an adapter
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Both fragments get the same Bundle, holding mUser under the TKUSER key.
        OtherDynamicFragment dynamicFragment = new OtherDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TKUSER, mUser);
        dynamicFragment.setArguments(bundle);

        if (mUser.getRole() == TKUser.TKRole.GOODSOWNER) {
            OneSelfGoodsFragment goodsFragment = new OneSelfGoodsFragment();
            goodsFragment.setArguments(bundle);
            mFragmentList.add(goodsFragment);
        } else {
            // Non-owners get a single dynamics page, so the tab strip is hidden.
            mTabStrip.setVisibility(View.GONE);
        }
        mFragmentList.add(dynamicFragment);
        // With at most two pages, an offscreen limit of 1 keeps both fragments alive while
        // swiping.
        mPager.setOffscreenPageLimit(1);
        mPager.setCurrentItem(0);
        UserTabAdapter adapter = new UserTabAdapter(getSupportFragmentManager(), mFragmentList);
        mPager.setAdapter(adapter);
        mTabStrip.setViewPager(mPager);
        TabStripUtil.setTabAttr(UserInfoActivity.this, mTabStrip, dm, mUser);
    }

    /**
     * getPageTitle indexes titles while getCount uses the fragment list. Both are sized by the
     * same goods-owner check, so they stay the same length: two entries for owners and one
     * otherwise.
     */
    private class UserTabAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> mList;

        public UserTabAdapter(FragmentManager fm, List<Fragment> mList) {
            super(fm);
            // Titles use "my" wording on the signed-in user's own page and "other" wording for
            // everyone else.
            String title1 = getString(isSelf() ? R.string.my_goods : R.string.other_goods);
            String title2 = getString(isSelf() ? R.string.my_dynamic : R.string.other_dynamic);
            if (mUser.getRole() == TKUser.TKRole.GOODSOWNER) {
                titles = new String[]{title1, title2};
            } else {
                titles = new String[]{title2};
            }

            this.mList = mList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }
    }

    /**
     * 联系他, 打开与该用户的聊天
     */
    private void contackHim() {
        // Does nothing unless ActivityUtils.isLogin reports a signed-in user.
        if (!ActivityUtils.isLogin(this)) {
            return;
        }
        String userId = mUserId;
        // The viewed user's head icon and name are registered for this id before the chat opens,
        // and the chat itself is started with a one-element list holding that id.
        LCChitUserUtil.onSetUserHeadIcon(userId, mUser.getName(), mUser);
        ChatUtils.chatWith(this, Arrays.asList(userId), mUser.getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Portrait results are checked first. The listener is attached before the result is handed
        // to the wrapper, so its onStart and onComplete callbacks reach this activity.
        if (mUserHead != null && requestCode == mUserHead.getRequestCode()) {
            mUserHead.setOnPortraitEditWrapperListener(new PortraitEditWrapper.OnPortraitEditWrapperListener() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onComplete(boolean isSuccess, String msg, String filePath) {
                    // The changed flag is set whatever isSuccess says. The blurred background and
                    // the user-refresh event happen only when the saved file decodes to a bitmap.
                    // The loading dialog is hidden in every case.
                    UserUtils.setUserInfoChanged(true);
                    Bitmap bluBitmap = BitmapFactory.decodeFile(filePath);
                    if (bluBitmap != null) {
                        mIvHeaderBg.setImageDrawable(new BitmapDrawable(getResources(), FastBlurUtil.rsBlur(UserInfoActivity.this, bluBitmap, 5)));
                        EventBus.getDefault().post(new RefreshUserEvent());
                    }
                    hideLoadingDialog();
                }
            });
            mUserHead.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK && requestCode == mSetPaymentRequestCode) {
            // 已进入设置密码的流程
            TransferAccountActivity.start(this, mUserId);
        } else {
            // Results that match neither the portrait request code nor a successful
            // payment-password setup go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hasSendAddRequest() {


    }

    private void initData() {

    }
}
