/*
 * Lists the phone's address-book contacts page by page and shows, for each one, whether its number
 * belongs to a registered user and a friend, with buttons to send a friend request or an SMS
 * invite. A refresh clears the lists, resets paging and asks for the contacts permission. When the
 * permission is granted, a background thread reads one page and posts it back to the main thread,
 * which appends it to linkMans, the list the adapter shares. Every load path, including denial and
 * error, ends in a MSG_LIST_REFRESH message that stops the spinner, redraws the rows and toggles
 * the empty view. Each row's status is fetched once through two chained user lookups and then
 * cached on the contact.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.bean.ConnectionPerson;
import com.norvifen.truckerdriver.utils.ContactsUtils;
import com.norvifen.truckerdriver.utils.RecyclerViewUtils;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.LinearItemDecoration;
import com.norvifen.truckerdriver.widget.SwipRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKPage;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

/**
 * 功能：联系人界面。
 */
public class ContactsActivity extends NewBaseActivity {

    /**
     * Message code that makes mHandler end loading, redraw the list and update the empty view; the
     * load thread and both permission failure paths send it.
     */
    private static final int MSG_LIST_REFRESH = 100;

    private ImageView mIvEmptyView;

    private TextView mTvEmptyView;

    private EditText mEtSearchContent;

    private SwipRecycleView mSwipRecycleView;

    private RelativeLayout mRLSearchBar;

    private RelativeLayout   mRlEmptyView;

    /**
     * Reads address-book contacts in pages; it is created in initViews before the first refresh
     * can reach getContacts.
     */
    private ContactsUtils mContactsUtils;

    private ConnectionPersonAdapter mAdapter;

    /**
     * Next page number to request, starting at 1; reset to 1 on refresh and advanced only from the
     * page number the loader reports.
     */
    private int                mPage      = 1;

    /**
     * Page size; a page returning fewer than this many contacts turns load-more off even if more
     * pages are reported.
     */
    private int                pageCount  = 20;

    private int                mOldCounts = 0;

    /**
     * Source that clearing the search box copies into linkMans.
     */
    private List<ConnectionPerson> list = new ArrayList<>();
    private List<String> mPersonList = new ArrayList<>();

    /**
     * Rows currently shown; the adapter holds this same list object, so it is cleared and appended
     * in place rather than replaced.
     */
    private ArrayList<ConnectionPerson> linkMans = new ArrayList<>();

    /**
     * Gates load-more from the scroll listener; cleared when a load starts and set again only when
     * the loaded page was full and more pages remain.
     */
    private boolean mIsLoadMore          = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_contacts);
        getToolbar().setCenterText(R.string.fragment_add_connection_title);
    }

    @Override
    public void findViews() {
        mSwipRecycleView = (SwipRecycleView) findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        mRLSearchBar = (RelativeLayout) findViewById(R.id.search_bar);
        mEtSearchContent = (EditText) findViewById(R.id.forum_friends_search_content);
        mRlEmptyView = (RelativeLayout) findViewById(R.id.rl_empty_news);
        mTvEmptyView = (TextView) findViewById(R.id.tv_emptynews);
        mIvEmptyView = (ImageView) findViewById(R.id.iv_emptyview);
    }

    @Override
    public void initViews() {
        mRLSearchBar.setVisibility(View.GONE);
        mAdapter = new ConnectionPersonAdapter(linkMans);
        // The spinner shows at once; onRefresh below sets it again and the MSG_LIST_REFRESH
        // handler turns it off.
        mSwipRecycleView.setRefreshing(true);
        mContactsUtils = new ContactsUtils(this);
        mSwipRecycleView.setRecycleAdapter(mAdapter)
                      .addRecycleItemDecoration(new LinearItemDecoration(this, 0, R.drawable.divider_line_horizontal_grey))
                      .setOnSwipRecycleViewListener(new SwipRecycleView.OnSwipRecycleViewListener() {
                          @Override
                          public void refreshing() {
                              onRefresh();
                          }

                          @Override
                          public void onScrolled(int dx, int dy) {

                          }

                          @Override
                          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                              if (newState == RecyclerView.SCROLL_STATE_IDLE) {// 判断滚动到底部
                                  if (RecyclerViewUtils.isVisBottom(recyclerView)) {
                                      // mIsLoadMore is false while a page is loading, so repeated
                                      // idle events at the bottom start at most one load.
                                      if (mIsLoadMore) {
                                          onLoadMore();
                                      }
                                  }
                              }
                          }
                      });


        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only an emptied box triggers anything: the shown rows are replaced with the
                // contents of list.
                if (TextUtils.isEmpty(charSequence)) {
                    linkMans.clear();
                    linkMans.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Starts the first page load together with the followee lookup.
        onRefresh();
        queryFriends();
    }

    /**
     * Asks the service for the current user's followees and appends each one's mobile number to
     * mPersonList; a failure only shows the error text.
     */
    private void queryFriends() {
        TKUser.getCurrentUser().getFollowees(new TKQueryCallback<TKUser>() {
            @Override
            public void onSuccess(List<TKUser> list) {
                for(TKUser user: list) {
                    mPersonList.add(user.getMobilePhoneNumber());
                }
            }

            @Override
            public void onFail(String err) {
                showToast(err);
            }
        });
    }

    /**
     * Runs getContactsByPage on a new thread and hands the result to the main thread through
     * mHandler. Load-more is turned off first, so scrolling cannot start a second overlapping
     * load.
     */
    public void getContacts() {
        mIsLoadMore = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                TKPage page = mContactsUtils.getContactsByPage(pageCount, mPage);
                // The list and paging fields are changed on the main thread, where the adapter and
                // the scroll listener read them.
                mHandler.post(() -> {
                    if (page != null) {
                        List<ConnectionPerson> persons = (List<ConnectionPerson>) page.data;
                        if (persons != null) {
                            linkMans.addAll(persons);
                            // Example: with pageCount 20 and mPage 1, a page reporting pages 3 and
                            // page 1 with 20 contacts sets mPage to 2 and enables load-more; 15
                            // contacts, or pages 1, leaves load-more off.
                            if (page.pages > mPage) {
                                if(persons.size() == pageCount) {
                                    mPage = page.page + 1;
                                    mIsLoadMore = true;
                                } else {
                                    mIsLoadMore = false;
                                }
                            } else {
                                //分页结束，不再加载
                                mIsLoadMore = false;
                            }
                        }
                    }
                    // Sent even when the page or its data was null, so the spinner stops after
                    // every load.
                    Message message = Message.obtain();
                    message.what = MSG_LIST_REFRESH;
                    mHandler.sendMessage(message);
                });
            }
        }).start();
    }

    /**
     * Resolves a contact's status with two chained lookups: first whether any user has this
     * number, then whether that user is the current user's friend. The status is stored on the
     * contact so later binds skip the lookups, and a failure at either step records error, which
     * hides both buttons.
     */
    private void setPerson(ConnectionPerson person, TextView mTvAddFriend, TextView mTvInvite) {
        TKUser.ifExists(person.getNumber(), new TKGetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean exists) {
                if(exists) {
                    TKUser.getCurrentUser().isFriendByMobile(person.getNumber(), new TKGetCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isFriend) {
                            if(isFriend) {
                                person.setStatus(ConnectionPerson.ContactStatus.friend);
                            } else {
                                person.setStatus(ConnectionPerson.ContactStatus.nofriend);
                            }
                            mAdapter.setStatus(person, mTvAddFriend, mTvInvite);

                        }

                        @Override
                        public void onFail(String err) {
                            person.setStatus(ConnectionPerson.ContactStatus.error);
                            mAdapter.setStatus(person, mTvAddFriend, mTvInvite);
                        }
                    });
                } else {
                    person.setStatus(ConnectionPerson.ContactStatus.stranger);
                    mAdapter.setStatus(person, mTvAddFriend, mTvInvite);
                }
            }

            @Override
            public void onFail(String err) {
                person.setStatus(ConnectionPerson.ContactStatus.error);
                mAdapter.setStatus(person, mTvAddFriend, mTvInvite);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it runs on the main thread's looper; both the
     * posted load results and the refresh messages are handled here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_LIST_REFRESH) {
                onLoad();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter = new ConnectionPersonAdapter(linkMans);
                    mSwipRecycleView.setRecycleAdapter(mAdapter);
                }
                // The empty view is shown when no contacts are present after a load, and hidden
                // again once some are.
                if (linkMans == null || linkMans.size() < 1) {
                    mRlEmptyView.setVisibility(View.VISIBLE);
                    mTvEmptyView.setText("暂无联系人信息");
                } else {
                    mRlEmptyView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 停下来加载的状态
     */
    public void onLoad() {
        mSwipRecycleView.setRefreshing(false);
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // Clears both lists and resets paging before the permission check, so a refresh always
        // starts again from page 1 with no stale rows.
        mSwipRecycleView.setRefreshing(true);
        list.clear();
        linkMans.clear();
        mPage = 1;
        requestPermissions();
    }

    /**
     * 向上滑动加载数据
     */
    public void onLoadMore() {
        // Goes through the same permission check; getContacts then reads page mPage, which the
        // last full page advanced.
        requestPermissions();
    }

    private void requestPermissions() {
        PermissionUtils.requestPermissions(this, Permission.Group.CONTACTS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // The permission result can arrive after the activity has begun closing; no
                    // load starts in that case.
                    if(isFinishing()) return;
                    if(granted) {
                        getContacts();
                    } else {
                        // On denial the list refresh still runs, which stops the spinner and shows
                        // the empty view if nothing was loaded.
                        Message message = Message.obtain();
                        message.what = MSG_LIST_REFRESH;
                        mHandler.sendMessage(message);
                    }
                }, throwable -> {
                    // An error from the permission request is handled the same way as a denial.
                    Message message = Message.obtain();
                    message.what = MSG_LIST_REFRESH;
                    mHandler.sendMessage(message);
                });
    }

    /**
     * Binds contacts to rows and owns the per-row status display and the add-friend and invite
     * actions.
     */
    private class ConnectionPersonAdapter extends RecyclerView.Adapter<ConnectionPersonAdapter.ViewHolder>{

        private List<ConnectionPerson> mList;
        private List<String> mListId = new ArrayList<>();

        /**
         * Keeps the given list object itself, so the activity's changes to linkMans are what the
         * adapter shows; a null list becomes an empty one. mListId holds only the numbers present
         * at construction.
         */
        ConnectionPersonAdapter(List<ConnectionPerson> list) {
            if(list == null) {
                mList = new ArrayList<>();
            } else {
                mList = list;
            }
            for(ConnectionPerson person: mList) {
                mListId.add(person.getNumber());
            }
        }


        /**
         * Swaps the backing list without notifying; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setForumItemList(List<ConnectionPerson> list) {
            mList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so its layout parameters are set by hand to
            // make each row full width.
            View view = View.inflate(getApplicationContext(), R.layout.forum_friend_item, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * The stranger and nofriend cases only turn one button on, so callers must reset both
         * buttons to GONE first, as onBindViewHolder does. Otherwise a recycled row could keep a
         * button from its previous contact.
         */
        public void setStatus(ConnectionPerson person, TextView mTvAddFriend, TextView mTvInvite) {
            // A lookup that returns after the row was rebound to another contact leaves it alone.
            if (mTvAddFriend.getTag() != person) return;
            // A number stored as true in SPUtils marks a request already sent from this screen,
            // which hides the add button even for a non-friend.
            if(person.getStatus() == ConnectionPerson.ContactStatus.friend || SPUtils.instance().getBoolean(person.getNumber(), false)) {
                mTvAddFriend.setVisibility(View.GONE);
            } else {
                if(person.getStatus() == ConnectionPerson.ContactStatus.stranger) {
                    mTvInvite.setVisibility(View.VISIBLE);
                } else if(person.getStatus() == ConnectionPerson.ContactStatus.nofriend){
                    mTvAddFriend.setVisibility(View.VISIBLE);
                } else if(person.getStatus() == ConnectionPerson.ContactStatus.error) {
                    mTvAddFriend.setVisibility(View.GONE);
                    mTvInvite.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ConnectionPerson person = mList.get(position);
            TextView mTvName = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_id);
            TextView mTvNumber = (TextView) holder.itemView.findViewById(R.id.forum_friends_item_number);
            CircleImageView ivHead = (CircleImageView) holder.itemView.findViewById(R.id.forum_friends_item_head);
            TextView mTvAddFriend = (TextView) holder.itemView.findViewById(R.id.forum_add_tv);
            TextView mTvInvite = (TextView) holder.itemView.findViewById(R.id.forum_add_tv_invite);

            mTvName.setText(person.getName());
            mTvNumber.setText(person.getNumber());
            // The tag records which contact this row now shows; setStatus compares it with the
            // contact an async lookup was started for.
            mTvAddFriend.setTag(person);
            ImageLoader.getInstance().displayImage(person.getUri(), ivHead, ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));

            ConnectionPerson.ContactStatus status = person.getStatus();
            // Both buttons start hidden on every bind, so a recycled row never keeps its previous
            // contact's buttons.
            mTvAddFriend.setVisibility(View.GONE);
            mTvInvite.setVisibility(View.GONE);
            // A cached status is applied at once; otherwise the network lookup runs and fills it
            // in.
            if(status != null) {
                setStatus(person, mTvAddFriend, mTvInvite);
            } else {
                setPerson(person, mTvAddFriend, mTvInvite);
            }

            mTvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the user by phone number and, when the first match is not the
                    // current user, sends that user a friend request.
                    TKQuery.getUserByMobilePhone(person.getNumber(), new TKGetCallback<List<TKUser>>() {
                        @Override
                        public void onSuccess(List<TKUser> users) {
                            if(users != null && users.size() > 0) {
                                if (!users.get(0).getObjectId().equals(TKUser.getCurrentUser().getObjectId())) {
                                    TKUser.getCurrentUser().sendAddRequest(users.get(0).getObjectId(), new TKCallback() {
                                        @Override
                                        public void onSuccess() {
                                            showToast(R.string.forum_menu_add_friend);
                                            mTvAddFriend.setVisibility(View.GONE);
                                            // Storing the number keeps the add button hidden on
                                            // later binds and later visits, through the check in
                                            // setStatus.
                                            SPUtils.instance().putBoolean(person.getNumber(), true);
                                        }

                                        @Override
                                        public void onFail(String err) {
                                            showToast(err);
                                        }
                                    });
                                }
                            } else {
                                showToast(R.string.can_not_send_self_request);
                            }
                        }

                        @Override
                        public void onFail(String err) {
                            showToast(err);
                        }
                    });
                }
            });

            mTvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens an SMS composer addressed to the contact, prefilled with the invite
                    // text followed by the stored download link, or by nothing when no link is
                    // stored.
                    Uri uri = Uri.parse("smsto:" + person.getNumber());
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.putExtra("sms_body", getResources().getString(R.string.contacts_invite_load) + SPUtils.instance().getString("download_app_url", ""));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
