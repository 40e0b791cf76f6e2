/*
 * Fills one chat row with a message. The constructor picks the left or right layout, initView
 * finds the shared views, and bindData writes the time at once. The sender's name and avatar
 * arrive later through LCIMProfileCache callbacks, and placeholders are set first so a recycled
 * row does not show the previous sender while they are pending.
 */
package cn.leancloud.chatkit.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.utils.LCIMUserUilts;
import cn.leancloud.im.v2.AVIMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message of the chat: time, sender's avatar and name, and the content that a subclass puts
 * into conventLayout in initView. Messages of others are drawn on the left, the user's on the
 * right.
 */
public class LCIMChatItemHolder extends LCIMCommonViewHolder<Object> {
    /**
     * Set once at construction and only used to choose the layout.
     */
    protected boolean isLeft;
    /**
     * The message now bound; both callbacks compare their captured sender against it.
     */
    protected AVIMMessage message;
    /**
     * Empty frame that subclasses fill with the message content.
     */
    protected FrameLayout conventLayout;
    private TextView timeView;
    private TextView nameView;
    private ImageView avatarView;

    public LCIMChatItemHolder(Context context, ViewGroup root, boolean isLeft) {
        super(context, root, isLeft ? R.layout.lcim_chat_item_left_layout : R.layout.lcim_chat_item_right_layout);
        this.isLeft = isLeft;
        // Runs from the constructor, so a subclass override runs before that subclass's own field
        // initializers; an override that skips super.initView leaves the four shared views null.
        initView();
    }

    public void initView() {
        timeView = (TextView) itemView.findViewById(R.id.chat_item_tv_time);
        nameView = (TextView) itemView.findViewById(R.id.chat_item_tv_name);
        avatarView = (ImageView) itemView.findViewById(R.id.chat_item_iv_avatar);
        conventLayout = (FrameLayout) itemView.findViewById(R.id.chat_item_layout_content);
    }

    @Override
    public void bindData(Object o) {
        message = (AVIMMessage) o;
        // A timestamp of 0 or less shows the current time instead of a time from the message.
        long time = message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis();
        // Month, day and 24-hour time with no year; for example 3 May at 14:07 shows as 05-03
        // 14:07.
        timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        // Resets name and avatar, or a recycled row would keep the last message's sender until the
        // lookups finish.
        nameView.setText("");
        avatarView.setImageResource(R.drawable.lcim_default_avatar_icon);
        final String from = message.getFrom();
        // With no sender the row keeps the blank name and the default avatar.
        if (from == null) {
            return;
        }
        // from is final so that both callbacks, which may run after bindData returns, can compare
        // it.
        LCIMProfileCache.getInstance().getUserName(from, new AVCallback<String>() {
            @Override
            protected void internalDone0(String name, AVException e) {
                // A recycled row may show another message by now.
                if (from.equals(message.getFrom())) {
                    // e is not checked; the view gets whatever name the cache hands back.
                    nameView.setText(name);
                }
            }
        });
        LCIMProfileCache.getInstance().getUserAvatar(from, new AVCallback<String>() {
            @Override
            protected void internalDone0(String url, AVException e) {
                if (from.equals(message.getFrom())) {
                    LCIMUserUilts.displayAvatar(avatarView, url);
                }
            }
        });
    }
}
