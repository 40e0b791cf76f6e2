package cn.leancloud.chatkit;

import android.content.Context;

import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;
import cn.leancloud.chatkit.custom.AVIMVideoChatMessage;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationEventHandler;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.AVIMTypedMessageHandler;
import cn.leancloud.im.v2.callback.AVIMClientCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The chat module's entry point: opens and closes the IM client of the signed-in user, hands out
 * user profiles through the profile provider, and turns each incoming message into an entry of
 * the conversation cache plus an LCIMIMTypeMessageEvent.
 */
public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();
    private static Context context;
    private boolean messageTypesRegistered;
    private AVIMClient client;
    private String currentUserId;

    public static LCChatKit getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context for the chat views; the application calls it at start.
     */
    public void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public CustomUserProvider getProfileProvider() {
        return CustomUserProvider.getInstance();
    }

    /**
     * The open client, or null before a successful open and after close.
     */
    public AVIMClient getClient() {
        return client;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void open(final String userId, final AVIMClientCallback callback) {
        registerMessageTypes();
        AVIMClient.getInstance(userId).open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    client = avimClient;
                    currentUserId = userId;
                }
                if (callback != null) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    public void close(final AVIMClientCallback callback) {
        client.close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    client = null;
                    currentUserId = null;
                }
                if (callback != null) {
                    callback.done(avimClient, e);
                }
            }
        });
    }

    private synchronized void registerMessageTypes() {
        if (messageTypesRegistered) {
            return;
        }
        messageTypesRegistered = true;
        AVIMMessageManager.registerAVIMMessageType(AVIMAccountMessage.class);
        AVIMMessageManager.registerAVIMMessageType(AVIMVideoChatMessage.class);
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class,
                new AVIMTypedMessageHandler<AVIMTypedMessage>() {
                    @Override
                    public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient avimClient) {
                        LCIMConversationItemCache.getInstance().increaseUnread(conversation.getConversationId());
                        EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
                    }
                });
        AVIMMessageManager.setConversationEventHandler(new AVIMConversationEventHandler() {
            @Override
            public void onUnreadMessagesCountUpdated(AVIMClient avimClient, AVIMConversation conversation) {
                // Messages that came while offline: the conversation joins the list.
                LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId());
                EventBus.getDefault().post(new LCIMOfflineMessageCountChangeEvent(conversation));
            }

            @Override
            public void onMemberLeft(AVIMClient c, AVIMConversation conversation, List<String> members, String kickedBy) {
            }

            @Override
            public void onMemberJoined(AVIMClient c, AVIMConversation conversation, List<String> members, String invitedBy) {
            }

            @Override
            public void onKicked(AVIMClient c, AVIMConversation conversation, String kickedBy) {
            }

            @Override
            public void onInvited(AVIMClient c, AVIMConversation conversation, String operator) {
            }
        });
    }
}
