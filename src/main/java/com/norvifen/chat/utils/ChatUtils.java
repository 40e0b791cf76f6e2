/*
 * Wraps the LeanCloud ChatKit client for opening and closing the IM connection, starting a chat
 * screen, sending a message into a conversation and checking who sent a message. chatWith and
 * sendMessage both first check that ChatKit holds a client. They then create a conversation with
 * the given members and act on it inside the async creation callback. Errors go to the optional
 * AVCallback through internalDone instead of being thrown, except for synchronous failures, which
 * are only printed.
 */
package com.norvifen.chat.utils;

import android.app.Activity;
import android.content.Intent;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.event.LCIMConnectionChangeEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;

import com.jalvalor.sdk.TKUser;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ChatUtils {

     //是否启用小视频
    private static boolean mEnableSmallVideo = false;

    public static void setEnableSmallVideo(boolean enableSmallVideo) {
        mEnableSmallVideo = enableSmallVideo;
    }

    public static boolean isEnableSmallVideo() {
        return mEnableSmallVideo;
    }

    /**
     * Whether the connection is open is judged only by whether ChatKit currently holds a client
     * object.
     */
    public static boolean isOpen() {
        return LCChatKit.getInstance().getClient() != null;
    }

    public static void open(String userId,
                            final AVIMClientCallback callback) {
        LCChatKit.getInstance().open(userId, new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                // Logs any error and posts a connected event on EventBus on success. In both cases
                // it then forwards the raw result to the caller's callback, if one was given.
                if (null != e) {
                    e.printStackTrace();
                    LCIMLogUtils.logException(e);
                } else {
                    EventBus.getDefault().post(new LCIMConnectionChangeEvent(true));
                }
                if (null != callback) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    public static void close(final AVIMClientCallback callback) {
        if (isOpen()) {
            LCChatKit.getInstance().close(callback);
        }
        // The conversation item cache is cleared even when no client was open.
        LCIMConversationItemCache.getInstance().clear();
    }

    /**
     * 单聊
     *
     * @param activity activity
     * @param userIds  userIds
     */
    public static void chatWith(final Activity activity, final List<String> userIds,
                                final String conversationName) {
        chatWith(activity, userIds, conversationName, null);
    }

    /**
     * 单聊
     *
     * @param activity activity
     * @param userIds  userIds
     */
    public static void chatWith(final Activity activity, final List<String> userIds,
                                final String conversationName,
                                final AVCallback callback) {
        // With a callback, only the first failing check is reported, in the order activity,
        // userIds, client. Without a callback, a missing client starts an open for the current
        // user so a later call can succeed. In neither case is the chat started by this call.
        if (null == activity || null == userIds || userIds.isEmpty()
                || null == LCChatKit.getInstance().getClient()) {
            if (null != callback) {
                if (null == activity) {
                    callback.internalDone(new AVException("activity can't be null", new Throwable()));
                } else if (null == userIds || userIds.isEmpty()) {
                    callback.internalDone(new AVException("userIds can't be empty", new Throwable()));
                } else if (null == LCChatKit.getInstance().getClient()) {
                    callback.internalDone(new AVException("you should open(...) first", new Throwable()));
                }
            } else {
                if (null == LCChatKit.getInstance().getClient()) {
                    // The empty callback discards the result, so nothing here waits for or reacts
                    // to the open.
                    open(TKUser.getCurrentUser().getObjectId(), new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {

                        }
                    });
                }
            }
            return;
        }
        try {
            LCChatKit.getInstance().getClient()
                    .createConversation(userIds, conversationName, null, false, true,
                            new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e) {
                                    Intent intent = new Intent(activity, LCIMConversationActivity.class);
                                    // A single peer is opened by PEER_ID even if creation failed.
                                    // A group needs the created conversation's id; if that is
                                    // missing, the error goes to the callback and no screen
                                    // starts.
                                    if (userIds.size() == 1) {
                                        intent.putExtra(LCIMConstants.PEER_ID, userIds.get(0));
                                    } else if (null != avimConversation) {
                                        intent.putExtra(LCIMConstants.CONVERSATION_ID, avimConversation.getConversationId());
                                    } else {
                                        // 群聊会话创建失败,无法打开
                                        if (null != callback) {
                                            callback.internalDone(e);
                                        }
                                        return;
                                    }
                                    activity.startActivity(intent);
                                    if (null != callback) {
                                        // e is passed through unchanged, so a one-peer chat can
                                        // still hand an error to the callback after its screen has
                                        // started.
                                        callback.internalDone(e);
                                    }
                                }
                            });
        } catch (Exception e) {
            // Synchronous failures from createConversation are only printed, and the callback is
            // not notified.
            e.printStackTrace();
        }
    }

    /**
     * 发送一条消息
     *
     * @param userIds  userIds
     * @param message  message
     * @param callback callback
     */
    public static void sendMessage(final List<String> userIds, final String conversationName, final AVIMMessage message,
                                   final AVCallback callback) {
        // Same guards as chatWith but with no open fallback. Without a callback, invalid input is
        // dropped silently.
        if (null == userIds || userIds.isEmpty() || null == LCChatKit.getInstance().getClient()) {
            if (null != callback) {
                if (null == userIds || userIds.isEmpty()) {
                    callback.internalDone(new AVException("userIds can't be empty", new Throwable()));
                } else if (null == LCChatKit.getInstance().getClient()) {
                    callback.internalDone(new AVException("you should open(...) first", new Throwable()));
                }
            }
            return;
        }
        try {
            LCChatKit.getInstance().getClient()
                    .createConversation(userIds, conversationName, null, false, true,
                            new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e) {
                                    // If creation fails, the message is not sent and the creation
                                    // error is handed to the callback.
                                    if (null == e) {
                                        avimConversation.sendMessage(message, new AVIMConversationCallback() {
                                            @Override
                                            public void done(AVIMException e) {
                                                // Only failures reach the callback; a successful
                                                // send never calls it.
                                                if (null != e && null != callback) {
                                                    callback.internalDone(e);
                                                }
                                            }
                                        });
                                    } else {
                                        if (null != callback) {
                                            callback.internalDone(e);
                                        }
                                    }
                                }
                            });
        } catch (Exception e) {
            // As in chatWith, synchronous failures are printed without notifying the callback.
            e.printStackTrace();
        }
    }


    /**
     * 判断消息是否自己发送
     *
     * @param message
     * @return
     */
    public static boolean fromMe(AVIMTypedMessage message) {
        // A message with no sender counts as not from me. If the current user id is null, the
        // result is false, since String.equals(null) is false.
        String id = LCChatKit.getInstance().getCurrentUserId();
        return null != message.getFrom() && message.getFrom().equals(id);
    }
}
