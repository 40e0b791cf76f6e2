/*
 * Shows a video-call message as a text bubble. For an unseen incoming call, it either opens the
 * call screen or broadcasts that the call is closed. Seen state is kept per video channel in
 * SPUtils as the newest handled timestamp, so an incoming call message acts only once even when
 * the row is bound again.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.activity.LCIMVideoChatViewActivity;
import cn.leancloud.chatkit.custom.AVIMVideoChatMessage;
import cn.leancloud.chatkit.event.LICMCloseVideoChatEvent;
import cn.leancloud.chatkit.utils.LCIMEmotionHelper;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import cn.leancloud.im.v2.messages.AVIMVideoMessage;

import com.jalvalor.sdk.utils.SPUtils;

import de.greenrobot.event.EventBus;

/**
 * 视频聊天消息Item
 */
public class LICMVideoChatItemHolder extends LCIMChatItemHolder {
    private TextView contentView;
    private Context mContext;

    public LICMVideoChatItemHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft);
        mContext = context;
    }

    public void initView() {
        super.initView();
        if (isLeft) {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_left_text_layout, null));
            contentView = (TextView) itemView.findViewById(R.id.chat_left_text_tv_content);
        } else {
            conventLayout.addView(View.inflate(getContext(), R.layout.lcim_chat_item_right_text_layout, null));
            contentView = (TextView) itemView.findViewById(R.id.chat_right_text_tv_content);
        }
    }

    public void bindData(Object o) {
        super.bindData(o);
        AVIMMessage message = null;
        // These branches read the inherited message field and set the bubble text for text and
        // video messages; the AVIMVideoChatMessage branch below replaces that text.
        if (null != this.message && this.message instanceof AVIMTextMessage) {
            AVIMTextMessage textMessage = (AVIMTextMessage) this.message;
            contentView.setText(LCIMEmotionHelper.replace(LCChatKit.getContext(), textMessage.getText()));
        } else if (null != this.message && this.message instanceof AVIMVideoMessage) {
            contentView.setText(LCIMEmotionHelper.replace(LCChatKit.getContext(), getContext().getString(R.string.lcim_video_not_show)));
        }
        message = (AVIMMessage) o;
        if (message instanceof AVIMVideoChatMessage) {
            AVIMVideoChatMessage avimTextMessage = (AVIMVideoChatMessage) message;
            StringBuilder sb = new StringBuilder();
            boolean hasRead = true;
            // When the call is no longer active, incoming rows prefix the message text with "对方已",
            // a phrase meaning "the other side has".
            if (!avimTextMessage.isVideoChatState()) {
                if (isLeft) {
                    sb.append("对方已");
                }
            }
            sb.append(avimTextMessage.getText());

            contentView.setText(LCIMEmotionHelper.replace(LCChatKit.getContext(), sb.toString()));

            String videoChannel = avimTextMessage.getVideoChannel();
            Long messageTimestamp = avimTextMessage.getTimestamp();
            Long cacheTimestamp = SPUtils.getInstance().getLong(videoChannel);
            // Example: with 1000 stored and a message at 1500, the call counts as unread; a
            // message at 1000 or earlier counts as read.
            if (messageTimestamp > cacheTimestamp) {
                hasRead = false;
            }

            // 对方发起的视频聊天
            if (isLeft && !hasRead) {
                // The timestamp is stored before acting, so a later rebind of this message sees it
                // as read and does not reopen the call.
                SPUtils.getInstance().put(videoChannel, messageTimestamp.longValue());
                // Opens the call screen only when video chat is enabled and the call is still
                // active. Otherwise it posts LICMCloseVideoChatEvent with the channel so that
                // subscribers can end the call. The !isLeft argument is always false here, because
                // this branch only runs for incoming rows.
                if (LCIMVideoChatViewActivity.videoChatEnable && avimTextMessage.isVideoChatState()) {
                    mContext.startActivity(LCIMVideoChatViewActivity.getIntent(mContext, avimTextMessage.getVideoChannel(), !isLeft, true
                            , avimTextMessage.getConversationId()));
                } else {
                    LICMCloseVideoChatEvent closeVideoChatEvent = new LICMCloseVideoChatEvent();
                    closeVideoChatEvent.setVideoChatChannel(avimTextMessage.getVideoChannel());
                    EventBus.getDefault().post(closeVideoChatEvent);
                }
            }

        }
    }

}
