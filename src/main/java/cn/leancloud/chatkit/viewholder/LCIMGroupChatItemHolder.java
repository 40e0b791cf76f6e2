/*
 * Renders one group conversation row in a list, showing the name, the member count and a fixed
 * group icon. A tap opens the conversation through an implicit intent, and a long press offers
 * deletion through an EventBus event. bindData clears the row and records the conversation in
 * currentConversation. It then fills the row directly, or first fetches conversation info when the
 * conversation has no creation time. Async callbacks compare against currentConversation, so a
 * result that arrives after the row was rebound to another conversation is dropped.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.event.LCIMConversationItemLongClickEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.view.LCIMCircleImageView;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import de.greenrobot.event.EventBus;

/**
 * 群聊消息Item
 */
public class LCIMGroupChatItemHolder extends LCIMCommonViewHolder {
  /**
   * Factory an adapter can use to build rows; the viewType argument is ignored.
   */
  public static ViewHolderCreator HOLDER_CREATOR =
      new ViewHolderCreator<LCIMGroupChatItemHolder>() {
        @Override
        public LCIMGroupChatItemHolder createByViewGroupAndType(ViewGroup parent, int viewType) {
          return new LCIMGroupChatItemHolder(parent);
        }
      };

  LCIMCircleImageView avatarView;
  TextView nameView;
  TextView messageView;
  RelativeLayout avatarLayout;
  LinearLayout contentLayout;
  /**
   * The conversation most recently bound, checked in callbacks to discard stale results.
   */
  private AVIMConversation currentConversation;

  public LCIMGroupChatItemHolder(ViewGroup root) {
    super(root.getContext(), root, R.layout.lcim_group_chat_item);
    initView();
  }

  public void initView() {
    avatarView = (LCIMCircleImageView) itemView.findViewById(R.id.conversation_item_iv_avatar);
    nameView = (TextView) itemView.findViewById(R.id.conversation_item_tv_name);
    messageView = (TextView) itemView.findViewById(R.id.conversation_item_tv_message);
    avatarLayout = (RelativeLayout) itemView.findViewById(R.id.conversation_item_layout_avatar);
    contentLayout = (LinearLayout) itemView.findViewById(R.id.conversation_item_layout_content);
  }

  @Override
  public void bindData(Object o) {
    // Clears the avatar and name first so a recycled row does not show the previous conversation
    // while loading. The cast throws if o is not a conversation. A null conversation skips all
    // filling and keeps the old click listeners.
    reset();
    final AVIMConversation conversation = (AVIMConversation) o;
    currentConversation = conversation;
    if (null != conversation) {
      // When the creation time is null, conversation info is fetched first, and name and icon are
      // set only if the fetch succeeds.
      if (conversation.getCreatedAt() == null) {
        conversation.fetchInfoInBackground(new AVIMConversationCallback() {
          public void done(AVIMException e) {
            if (e != null) {
              LCIMLogUtils.logException(e);
            } else if (conversation == currentConversation) {
              updateName(conversation);
              updateIcon(conversation);
            }
          }
        });
      } else {
        updateName(conversation);
        updateIcon(conversation);
      }


      // 会话的点击事件
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onConversationItemClick(conversation);
        }
      });

      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          // The dialog has a single item, so the which index is not checked. The event is posted
          // for a subscriber to act on.
          builder.setItems(new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              EventBus.getDefault().post(new LCIMConversationItemLongClickEvent(conversation));
            }
          });
          AlertDialog alertDialog = builder.create();
          alertDialog.show();
          // Returning true consumes the long press so that the normal click does not also fire.
          return true;
        }
      });
    }
  }

  private void reset() {
    this.avatarView.setImageResource(0);
    this.nameView.setText("");
  }

  // 更新会话名称和参与人数
  private void updateName(final AVIMConversation conversation) {
    // The name is resolved asynchronously. The member-count line is written in the same callback,
    // so both update together or not at all.
    LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
      @Override
      protected void internalDone0(String s, AVException e) {
        if (e != null) {
          LCIMLogUtils.logException(e);
        } else if (conversation == currentConversation) {
          nameView.setText(s);
          messageView.setText(conversation.getMembers().size() + "人参与");
        }
      }
    });
  }

  // 更新会话图标为群聊图标
  private void updateIcon(AVIMConversation conversation) {
    // Beyond the null check, the conversation is not used: every group row shows the same icon.
    if (null != conversation) {
      avatarView.setImageResource(R.drawable.lcim_group_icon);
    }
  }

  /**
   * 响应会话被点击的动作。启动处理会话点击的页面，由客户实现具体的响应动作
   */
  private void onConversationItemClick(AVIMConversation conversation) {
    // The intent is restricted to this app's package and the click action, so only an activity in
    // this app that declares that action can start. If none exists, the ActivityNotFoundException
    // is logged and the tap does nothing.
    try {
      Intent intent = new Intent();
      intent.setPackage(getContext().getPackageName());
      intent.setAction(LCIMConstants.CONVERSATION_ITEM_CLICK_ACTION);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.putExtra(LCIMConstants.CONVERSATION_ID, conversation.getConversationId());
      getContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.i(LCIMConstants.LCIM_LOG_TAG, e.toString());
    }
  }
}
