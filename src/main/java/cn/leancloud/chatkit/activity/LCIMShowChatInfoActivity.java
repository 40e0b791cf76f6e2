/*
 * Shows the details of one chat conversation, whose id comes from the launching intent: a member
 * grid with action tiles, the conversation name, a QR code dialog, and rename and quit actions.
 * onCreate looks up the conversation and calls updateConversation, whose asynchronous callbacks
 * fill the shared mList, OtherId and groupChatName, and may do so before or after the views exist.
 * initViews then wires the clicks. A conversation with two members is shown as a one-to-one chat,
 * with the current user filtered out and the quit and all-members rows hidden. EventBus refresh
 * and finish events reload or close the screen, and quitting or renaming posts events of its own.
 */
package cn.leancloud.chatkit.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.LCChatKitUser;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.bean.ChatInfo;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMConversationItemLongClickEvent;
import cn.leancloud.chatkit.event.LCIMFinishEvent;
import cn.leancloud.chatkit.event.LCIMGroupChatFinishEvent;
import cn.leancloud.chatkit.event.LCIMRefreshEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.utils.LCIMReflectUserUtils;
import cn.leancloud.chatkit.view.LCIMCircleImageView;
import cn.leancloud.chatkit.view.LCIMGridView;
import cn.leancloud.chatkit.view.LCIMInputDialog;
import cn.leancloud.chatkit.view.LCIMQRCodeDialog;
import cn.leancloud.chatkit.view.LCIMToolBarView;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import com.alibaba.fastjson.JSON;
import com.jalvalor.sdk.TKUser;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import multi_image_selector.utils.ImageLoaderUtils;

public class LCIMShowChatInfoActivity extends LCIMBaseActivity {
  private LCIMToolBarView mToolbar;
  private Button mBtnquit;
  private ChatInfoAdapter mChatInfoAdapter;
  private LCIMGridView mGridView;
  /**
   * Member entries shown in the grid; the adapter holds this same list instance, so clearing or
   * refilling it here changes what the grid draws. In a two-member conversation it never holds the
   * current user.
   */
  private List<ChatInfo> mList = new ArrayList<>();
  private AVIMConversation mConversation;
  private TextView mTvGroupChatName; // 群聊名称
  private RelativeLayout mRLGroupChatQR; // 群聊二维码
  private RelativeLayout mRLAllFriend; // 所有成员
  /**
   * Extra key under which the member list is sent to the all-members screen.
   */
  public static final String KITUSERSID = "kit_user_idlist";
  public static final String TITLE = "title";
  private RelativeLayout mRLReviseName; // 修改名字
  private TextView mTvGroup; // 群聊名字
  private TextView mTvGroupQRcode; // 群聊二维码名字，例如群聊二维码，我的二维码
  /**
   * Bundle key for the member list handed to the kick screen.
   */
  public static final String KICKMEMBER = "kick_member"; // 踢人
  /**
   * Used as the kickGroup value of the refresh event posted after a rename, not as a bundle key.
   */
  public static final String REVISENAME = "revise_name"; // 修改名字
  /**
   * Empty until the getConversationName callback returns, so views filled earlier show an empty
   * name.
   */
  private String groupChatName = ""; // 群聊名称
  private String mCurrentUserId;
  private String mId;
  /**
   * Set only when the conversation has exactly two members, to the member who is not the current
   * user; while it is empty, the QR code and its label fall back to the current user.
   */
  private String OtherId; // 另一个userid

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    // A missing bundle, a missing id or no conversation for that id all end in the failure toast
    // and finish().
    if (null != bundle) {
      mId = bundle.getString(LCIMConstants.GROUP_CHAT_ATTR);
      if (null != mId) {
        mConversation = LCChatKit.getInstance().getClient().getConversation(mId);
      }
    }
    if (mConversation != null) {
      // Runs before the layout is set, which is why its callbacks check the adapter and name view
      // for null before touching them.
      updateConversation(mConversation);
      setActivityContentView(R.layout.lcim_show_chat_info_activity);
      ZXingLibrary.initDisplayOpinion(this); // 初始化二维码生成器
    } else {
      showToast(getString(R.string.lcim_get_conversation_failed));
      finish();
    }
  }

  /**
   * 查找view的id
   */
  @Override
  public void findViews() {
    mBtnquit = (Button) findViewById(R.id.lcim_chat_info_btn);
    mGridView = (LCIMGridView) findViewById(R.id.lcim_chat_info_gv);
    mTvGroupChatName = (TextView) findViewById(R.id.lcim_group_chat_name);
    mRLGroupChatQR = (RelativeLayout) findViewById(R.id.lcim_group_rl_qr);
    mRLAllFriend = (RelativeLayout) findViewById(R.id.lcim_group_all_people);
    mTvGroup = (TextView) findViewById(R.id.lcim_group_chat);
    mTvGroupQRcode = (TextView) findViewById(R.id.lcim_group_qrcode);
    mRLReviseName = (RelativeLayout) findViewById(R.id.lcim_revise_group_name);
    mCurrentUserId = LCChatKit.getInstance().getCurrentUserId();
  }

  /**
   * 初始化view
   */
  @Override
  public void initViews() {
    // The quit button is blue when the current TKUser role is GOODSOWNER and red for any other
    // role.
    mBtnquit.setBackgroundResource(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER ?
    R.drawable.lcim_selector_button_blue :R.drawable.lcim_selector_button_red);
    mChatInfoAdapter = new ChatInfoAdapter(mList, mConversation);
    mGridView.setAdapter(mChatInfoAdapter);
    // Fewer than three members means a one-to-one chat; more than two members enables renaming
    // below.
    if (mConversation.getMembers() != null && mConversation.getMembers().size() < 3) {
      oneChat();
    }

    if (mConversation.getMembers().size() > 2) {
      reviseGroupName(); // 修改群昵称
    }

    /**
     * 退出当前群聊
     */
    mBtnquit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // On success, posts a finish event and a long-click event carrying this conversation, then
        // closes; on failure, shows the error message and stays open.
        mConversation.quit(new AVIMConversationCallback() {
          @Override
          public void done(AVIMException e) {
            if (e == null) {
              EventBus.getDefault().post(new LCIMFinishEvent());
              EventBus.getDefault().post(new LCIMConversationItemLongClickEvent(mConversation));
              finish();
            } else {
              showToast(e.getMessage());
            }
          }
        });
      }
    });

    // 点击成员查看信息，或添加、踢出成员
    mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       mCurrentUserId = LCChatKit.getInstance().getCurrentUserId();
        // This condition must match ChatInfoAdapter.getCount. When the current user is the creator
        // and there are more than two entries, the add tile is at size and the kick tile at size +
        // 1. For example, with 4 members the count is 6: position 5 kicks, 4 adds, 0 to 3 open a
        // member. Otherwise only the add tile follows the members, at the last position.
        if (mList.size() > 2 && mConversation.getCreator().equals(LCChatKit.getInstance().getCurrentUserId())) {
          if (position == mChatInfoAdapter.getCount() - 1) {
            Intent intent = new Intent(LCIMShowChatInfoActivity.this, LCIMGroupDeleteItemActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(LCIMConstants.GROUP_CHAT_ATTR, mId);
            // The whole member list travels as one Serializable extra; mList is an ArrayList, so
            // the cast holds.
            bundle.putSerializable(KICKMEMBER, (Serializable) mList);
            intent.putExtras(bundle);
            startActivity(intent);
          } else if (position == mChatInfoAdapter.getCount() - 2) {
            addNewFriend();
          } else {
            chatOther(position);
          }
        } else {
          if (position == mChatInfoAdapter.getCount() - 1) {
           addNewFriend();
          } else {
            chatOther(position);
          }
        }
      }
    });

      // May still be the empty initial name; the name callback in updateConversation sets the text
      // again when it arrives.
      mTvGroupChatName.setText(groupChatName);

      // 点击生成 QR 二维码
      mRLGroupChatQR.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          generateQR();
        }
      });

      // 跳转到所有成员 Activity
      mRLAllFriend.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(LCIMShowChatInfoActivity.this, LCIMGroupChatListItemActivity.class);
          // 传出当前的参加群聊的所有用户信息及群聊名称
          intent.putExtra(KITUSERSID, (Serializable) mList);
          intent.putExtra(TITLE, groupChatName);
          startActivity(intent);
        }
      });

  }

  private void showToast(String content) {
    Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
  }

  /**
   * 针对于群聊添加新群员或者是个人聊天添加新人函数
   */
  private void addNewFriend() {
    // Only the conversation id is passed; the friends screen works from that id alone.
    Intent intent = new Intent(LCIMShowChatInfoActivity.this, LCIMFriendsActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString(LCIMConstants.GROUP_CHAT_ATTR, mId);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * 一个人聊天界面的细节改动
   */
  private void oneChat() {
    // Switches the labels and visibility to the one-to-one layout; onEvent reverses this when
    // members are added.
    mBtnquit.setVisibility(View.GONE);
    mRLAllFriend.setVisibility(View.GONE);
    mTvGroup.setText(getString(R.string.lcim_chat_object));
    mTvGroupChatName.setText(groupChatName);
    // The label reads as the user's own QR code until OtherId has been set by the member callback.
    mTvGroupQRcode.setText(TextUtils.isEmpty(OtherId) ? getString(R.string.lcim_my_qr)
        : getString(R.string.lcim_other_qr));
  }

  /**
   * 重命名群聊名称
   */
  private void reviseGroupName() {
    mRLReviseName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final LCIMInputDialog inputDialog = new LCIMInputDialog(LCIMShowChatInfoActivity.this);
        inputDialog.setTitle(R.string.lcim_revise_group_name);
        inputDialog.requestFocus();
        inputDialog.setNegativeButton(R.string.lcim_cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        inputDialog.setPositiveButton(R.string.lcim_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Empty input changes nothing, but the dialog is dismissed either way.
            if (!TextUtils.isEmpty(inputDialog.getMessage())) {
              mConversation.setName(inputDialog.getMessage());
              mTvGroupChatName.setText(inputDialog.getMessage());
              // Sets the name locally and on the label first, then calls updateInfoChat, then
              // posts a refresh event tagged REVISENAME so other screens showing this conversation
              // can reload it.
              LCIMConversationUtils.updateInfoChat(mConversation); // 更新群聊的对话的名
              LCIMRefreshEvent refreshEvent = new LCIMRefreshEvent();
              refreshEvent.kickGroup = REVISENAME;
              refreshEvent.mAVIMConversation = mConversation;
              EventBus.getDefault().post(refreshEvent);
            }
            inputDialog.dismiss();
          }
        });
        inputDialog.show();
      }
    });
  }

  /**
   * 生成 QR 二维码
   */
  private void generateQR() {
    final LCIMQRCodeDialog dialog = new LCIMQRCodeDialog(LCIMShowChatInfoActivity.this);
    String mCode;
    String Qrcode;

    // With fewer than three members, the code encodes a person (type 0): the other member, or the
    // current user if OtherId is empty. The name and avatar arrive through callbacks and may fill
    // the dialog after it is shown.
    if (mConversation.getMembers().size() < 3) { // 两个好友
      LCIMProfileCache.getInstance().getUserName(TextUtils.isEmpty(OtherId) ? mCurrentUserId
              : OtherId, new AVCallback<String>() {
        @Override
        protected void internalDone0(String s, AVException e) {
          dialog.setTvName(s);
        }
      });
      LCIMProfileCache.getInstance().getUserAvatar(TextUtils.isEmpty(OtherId) ?
              mCurrentUserId : OtherId, new AVCallback<String>() {
        @Override
        protected void internalDone0(String s, AVException e) {
          dialog.setCIVHeader(s);
        }
      });
      Qrcode = TextUtils.isEmpty(OtherId) ? mCurrentUserId : OtherId;
      mCode = "0";
    } else { // 群聊
      // For a group, the code encodes the conversation id with type 1, uses the fixed group icon,
      // and shows the name as it currently stands.
      dialog.setGroupHeader(R.drawable.lcim_group_icon);
      dialog.setTvName(groupChatName);
      Qrcode = mConversation.getConversationId();
      LCIMLogUtils.e("mConversation:::" + JSON.toJSONString(mConversation));
      mCode = "1";
    }

    // The payload is a small JSON object, e.g. {"id":"abc","type":1} for a group whose id is abc,
    // drawn as a 400 by 400 bitmap.
    Bitmap mBitmap = CodeUtils.createImage("{\"id\":\"" + Qrcode + "\",\""
            + "type" + "\":" + mCode + "}", 400, 400, null);
    dialog.setIvHeader(mBitmap);
    dialog.show();
  }

  /**
   * 点击查看他人信息
   */
  private void chatOther(int position) {
     // Position indexes mList directly; that works because member tiles take positions 0 to size -
     // 1, before any action tile.
     LCIMReflectUserUtils.startUserInfoActivity(this, mList.get(position).getId());
  }

  /**
   * 更新 conversation
   */
  protected void updateConversation(final AVIMConversation conversation) {
    if (null != conversation) {
      // Opening the details marks the conversation as read in the item cache.
      LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId());
      if (mList.size() > 0) {
        mList.clear();
      }
      // 更新成员列表
      LCIMProfileCache.getInstance().getCachedUsers(conversation.getMembers(), new AVCallback<List<LCChatKitUser>>() {
        @Override
        protected void internalDone0(List<LCChatKitUser> list, AVException e) {
          // The two-member test uses the conversation's member count, not the size of the returned
          // user list.
          int size = conversation.getMembers().size();
          mList.clear();
          for (LCChatKitUser user : list) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.setId(user.getUserId());
            chatInfo.setName(user.getUserName());
            chatInfo.setUrl(user.getAvatarUrl());
            if (size == 2) { // 说明只有两个好友
              if (!user.getUserId().equals(LCChatKit.getInstance().getCurrentUserId())) { // 过滤掉当前用户
                OtherId = user.getUserId();
                mList.add(chatInfo);
              }
            } else {
              mList.add(chatInfo);
            }
          }
          // The adapter is null when this runs before initViews; when it exists, the list is
          // handed over again and the adapter re-set so the grid redraws.
          if (mChatInfoAdapter != null) {
            mChatInfoAdapter.setChatInfoList(mList);
            mGridView.setAdapter(mChatInfoAdapter);
          }
        }
      });
      LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
        @Override
        protected void internalDone0(String s, AVException e) {
          // On error the failure is only logged, and the toolbar title and groupChatName stay as
          // they were.
          if (null != e) {
            LCIMLogUtils.logException(e);
          } else {
            // The toolbar always shows the fixed chat-info title; the conversation name goes only
            // to the name view.
            initActionBar(getString(R.string.lcim_chat_info));
            // groupChatName is filled asynchronously, so the name view is updated here once it
            // exists.
            groupChatName = s;
            if (null != mTvGroupChatName) {
              mTvGroupChatName.setText(groupChatName);
            }
          }
        }
      });
    }
  }

  /**
   * 初始化工具 bar
   */
  protected void initActionBar(String conversationTitle) {
    mToolbar = getToolbar();
    mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    if (null != mToolbar) {
      // A null title leaves the toolbar text unchanged.
      if (null != conversationTitle) {
        mToolbar.setCenterText(conversationTitle);
      }
      finishActivity(Activity.RESULT_OK);
    }
  }

  /**
   * 关闭当前 Activity
   */
  public void onEvent(LCIMGroupChatFinishEvent finishEvent) {
    // Lets another screen close this one by posting LCIMGroupChatFinishEvent.
    finish();
  }

  /**
   * 刷新界面
   */
  public void onEvent(LCIMRefreshEvent refreshEvent) {
    // Ignores refresh events for other conversations, matching the event's conversation id against
    // mId.
    if (null != refreshEvent && refreshEvent.mAVIMConversation.getConversationId().equals(mId)) {
      updateConversation(refreshEvent.mAVIMConversation);
      // An "addmember" event turns a one-to-one layout into the group layout and enables renaming.
      // Any other tag falls back to the one-to-one layout when fewer than three members remain.
      if (refreshEvent.kickGroup.equals("addmember")) {
        // 群聊一些基本样式修改
        mBtnquit.setVisibility(View.VISIBLE);
        mRLAllFriend.setVisibility(View.VISIBLE);
        mTvGroup.setText(getString(R.string.lcim_all_group_chat_name));
        mTvGroupQRcode.setText(getString(R.string.lcim_group_chat_qr));
        // updateConversation is asynchronous, so this may still show the previous name until its
        // callback updates the view.
        mTvGroupChatName.setText(groupChatName);
        reviseGroupName();
      } else {
        if (refreshEvent.mAVIMConversation.getMembers().size() < 3) {
          oneChat();
        }
      }
      // Re-setting the adapter makes the grid recount, because adding or removing action tiles
      // changes getCount.
      mGridView.setAdapter(mChatInfoAdapter);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops EventBus from delivering events to this finished activity.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Holds one grid cell's views and is stored in the cell's tag so recycled cells skip
   * findViewById.
   */
  private class ViewHolder {
    LCIMCircleImageView mIvHeader;
    TextView mTvName;
  }

  private class ChatInfoAdapter extends BaseAdapter {
    /**
     * The same list instance as the activity's mList unless setChatInfoList replaces it.
     */
    private List<ChatInfo> mChatInfoList;
    private ViewHolder mViewHolder;
    private AVIMConversation mAVIMConversation;

    public ChatInfoAdapter(List<ChatInfo> data, AVIMConversation conversation) {
      this.mChatInfoList = data;
      mAVIMConversation = conversation;
    }

    /**
     * A null list becomes an empty one, so getCount and getView never dereference null.
     */
    public void setChatInfoList(List<ChatInfo> data) {
      if (data == null) {
        mChatInfoList = new ArrayList<>();
      } else {
        mChatInfoList = data;
      }
    }

    @Override
    public int getCount() {
      // Adds two action tiles (add and kick) for the creator of a conversation with more than two
      // entries, and only the add tile otherwise.
      if (LCChatKit.getInstance().getCurrentUserId().equals(mAVIMConversation.getCreator())
          && mChatInfoList.size() > 2) {
        return mChatInfoList.size() + 2;
      } else {
        return mChatInfoList.size() + 1;
      }
    }

    @Override
    public Object getItem(int position) {
      // Returns no item and a constant id; clicks are resolved by position in the activity
      // instead.
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = View.inflate(LCIMShowChatInfoActivity.this.getApplicationContext(), R.layout.lcim_group_chat_info_item, null);
        mViewHolder = new ViewHolder();
        mViewHolder.mIvHeader = (LCIMCircleImageView) convertView.findViewById(R.id.lcim_chat_header);
        mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.lcim_chat_name);
        convertView.setTag(mViewHolder);
      }
      mViewHolder = (ViewHolder) convertView.getTag();
      // Recycled cells may have had their name hidden as an action tile, so visibility is reset
      // before each bind.
      mViewHolder.mTvName.setVisibility(View.VISIBLE);
      if (position < mChatInfoList.size()) {
        ChatInfo chatInfo = mChatInfoList.get(position);
        // Shows the cached avatar and name only when both are present; otherwise the code resolves
        // the user by id through LCIMReflectUserUtils.
        if (!TextUtils.isEmpty(chatInfo.getUrl()) && !TextUtils.isEmpty(chatInfo.getName())) {
          ImageLoaderUtils.getImageLoader().displayImage(chatInfo.getUrl(), mViewHolder.mIvHeader,
                  ImageLoaderUtils.getOptions(R.drawable.lcim_default_avatar_icon));
          mViewHolder.mTvName.setText(chatInfo.getName());
        } else {
          LCIMReflectUserUtils.setUserInfo(LCIMShowChatInfoActivity.this, chatInfo.getId(), mViewHolder.mTvName,
              mViewHolder.mIvHeader);
        }
      } else {
        // Action tiles show only an icon: add at position size, kick at size + 1.
        mViewHolder.mTvName.setVisibility(View.INVISIBLE);
        if (position == mChatInfoList.size()) {
          mViewHolder.mIvHeader.setImageResource(R.drawable.lcim_add_friends);
        }
        if (position == mChatInfoList.size() + 1) {
          mViewHolder.mIvHeader.setImageResource(R.drawable.lcim_kick_friends);
        }
      }
      return convertView;
    }
  }
}
