package cn.leancloud.chatkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.leancloud.AVException;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.im.AVIMOptions;
import cn.leancloud.im.DirectlyOperationTube;
import cn.leancloud.im.InternalConfiguration;
import cn.leancloud.im.v2.Conversation;
import cn.leancloud.session.AVConnectionManager;

import cn.leancloud.chatkit.activity.LCIMFriendsActivity;
import cn.leancloud.chatkit.activity.LCIMGroupDeleteItemActivity;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;
import cn.leancloud.chatkit.custom.AVIMVideoChatMessage;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMOfflineMessageCountChangeEvent;
import cn.leancloud.chatkit.event.LCIMRefreshEvent;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMConversationEventHandler;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.AVIMTypedMessageHandler;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import com.jalvalor.sdk.TKCloud;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * The chat module's entry point: opens and closes the IM client of the signed-in user, hands out
 * user profiles through the profile provider, and turns each incoming message into an entry of
 * the conversation cache plus an LCIMIMTypeMessageEvent.
 */
public class LCChatKit {
    private static final LCChatKit INSTANCE = new LCChatKit();
    /** The IM server (app router and REST host) the client connects to; the start and tests set it. */
    public static String serverUrl;
    private boolean initialized;
    /** The main thread, where IM results and incoming messages are handed on. */
    private Handler main;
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

    /**
     * Connects to the IM server (serverUrl) when not connected yet, then opens the user's client;
     * a failed connection shows as the open's error.
     */
    public void open(final String userId, final AVIMClientCallback callback) {
        if (serverUrl == null) {
            // No IM server is set (this build carries no LeanCloud app): nothing is connected.
            if (callback != null) {
                callback.done(null, new AVIMException("no IM server set", null));
            }
            return;
        }
        initialize();
        registerMessageTypes();
        AVConnectionManager.getInstance().startConnection(new AVCallback() {
            @Override
            protected void internalDone0(Object o, AVException avException) {
                openClient(userId, callback);
            }
        });
    }

    private void openClient(final String userId, final AVIMClientCallback callback) {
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
        if (client == null) {
            if (callback != null) {
                callback.done(null, null);
            }
            return;
        }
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

    /**
     * Sets up LeanCloud before the first open: its caches in the app's cache directory, the
     * server, and the results of IM operations (like incoming messages) handed to the main thread,
     * which the screens update from.
     */
    private synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        String dir = context.getCacheDir().getAbsolutePath() + "/leancloud/";
        AppConfiguration.configCacheSettings(dir + "files", dir + "data", dir + "file", dir + "query",
                dir + "command", dir + "stats", new InMemorySetting());
        main = new Handler(Looper.getMainLooper());
        InternalConfiguration.setOperationTube(new DirectlyOperationTube(true) {
            @Override
            public void onOperationCompleted(final String clientId, final String conversationId, final int requestId,
                                             final Conversation.AVIMOperation operation, final Throwable throwable) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        superCompleted(clientId, conversationId, requestId, operation, throwable);
                    }
                });
            }

            @Override
            public void onOperationCompletedEx(final String clientId, final String conversationId, final int requestId,
                                               final Conversation.AVIMOperation operation,
                                               final HashMap<String, Object> resultData) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        superCompletedEx(clientId, conversationId, requestId, operation, resultData);
                    }
                });
            }

            private void superCompleted(String c, String conv, int r, Conversation.AVIMOperation o, Throwable t) {
                super.onOperationCompleted(c, conv, r, o, t);
            }

            private void superCompletedEx(String c, String conv, int r, Conversation.AVIMOperation o,
                                          HashMap<String, Object> data) {
                super.onOperationCompletedEx(c, conv, r, o, data);
            }
        });
        // The core library keeps no message database: history comes from the server.
        AVIMOptions.getGlobalOptions().setMessageQueryCacheEnabled(false);
        AVOSCloud.initialize(TKCloud.getAppId(), TKCloud.getAppkey(), serverUrl);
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
                    public void onMessage(final AVIMTypedMessage message, final AVIMConversation conversation,
                                          final AVIMClient avimClient) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (avimClient != client) {
                                    // another client of this process (not the signed-in user's)
                                    return;
                                }
                                LCIMConversationItemCache.getInstance().increaseUnread(conversation.getConversationId());
                                EventBus.getDefault().post(new LCIMIMTypeMessageEvent(message, conversation));
                            }
                        });
                    }
                });
        AVIMMessageManager.setConversationEventHandler(new AVIMConversationEventHandler() {
            @Override
            public void onUnreadMessagesCountUpdated(AVIMClient avimClient, final AVIMConversation conversation) {
                // Messages that came while offline: the conversation joins the list.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId());
                        EventBus.getDefault().post(new LCIMOfflineMessageCountChangeEvent(conversation));
                    }
                });
            }

            @Override
            public void onMemberLeft(AVIMClient c, AVIMConversation conversation, List<String> members, String kickedBy) {
                membersChanged(c, conversation, LCIMGroupDeleteItemActivity.KICKMEMBER);
            }

            @Override
            public void onMemberJoined(AVIMClient c, AVIMConversation conversation, List<String> members, String invitedBy) {
                membersChanged(c, conversation, LCIMFriendsActivity.ADDMEMBER);
            }

            @Override
            public void onKicked(AVIMClient c, AVIMConversation conversation, String kickedBy) {
            }

            @Override
            public void onInvited(AVIMClient c, AVIMConversation conversation, String operator) {
            }
        });
    }

    /**
     * Members joined or left a conversation of the user: the SDK keeps its copy's members until it is fetched, so it is
     * fetched, then an LCIMRefreshEvent tells the open screens.
     */
    private void membersChanged(AVIMClient c, final AVIMConversation conversation, final String change) {
        if (c != client) {
            return;
        }
        final int size = conversation.getMembers().size();
        conversation.fetchInfoInBackground(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        LCIMRefreshEvent event = new LCIMRefreshEvent();
                        event.mAVIMConversation = conversation;
                        event.kickGroup = change;
                        event.membersSize = size;
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });
    }
}
