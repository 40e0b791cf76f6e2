/*
 * Shows the chat of one conversation. onCreate takes the signed-in client from LCChatKit and gets
 * the conversation either by its id or by creating the one-to-one conversation with a peer.
 * setConversation then clears the unread count, fetches the conversation's info when it is needed
 * for the title, and loads the latest messages into the list that ChatAdapter renders. addMessage
 * grows that list in two cases: text the user sends, which is shown before the server confirms and
 * removed if sending fails, and messages of this conversation that arrive as
 * LCIMIMTypeMessageEvent. Refresh events rebuild the title, and finish events close the screen.
 */
package cn.leancloud.chatkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.AVException;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.R;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;
import cn.leancloud.chatkit.event.LCIMFinishEvent;
import cn.leancloud.chatkit.event.LCIMGroupChatFinishEvent;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.event.LCIMRefreshEvent;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.chatkit.utils.LCIMLogUtils;
import cn.leancloud.chatkit.utils.LCIMShowToast;
import cn.leancloud.chatkit.viewholder.LCIMChatItemAccountHolder;
import cn.leancloud.chatkit.viewholder.LCIMChatItemHolder;
import cn.leancloud.chatkit.viewholder.LCIMChatItemVideoHolder;
import cn.leancloud.chatkit.viewholder.LCIMFileItemHolder;
import cn.leancloud.chatkit.viewholder.LICMVideoChatItemHolder;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessage;
import cn.leancloud.im.v2.AVIMTypedMessage;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.callback.AVIMMessagesQueryCallback;
import cn.leancloud.im.v2.messages.AVIMFileMessage;
import cn.leancloud.im.v2.messages.AVIMTextMessage;
import cn.leancloud.im.v2.messages.AVIMVideoMessage;

import com.norvifen.chat.utils.ChatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat screen of one conversation, opened with CONVERSATION_ID, or with PEER_ID for the
 * one-to-one conversation with that user. It lists the latest messages, adds those that arrive
 * and sends text. The toolbar's right text opens the conversation's details.
 */
public class LCIMConversationActivity extends LCIMBaseActivity {
    /**
     * The number of latest messages loaded when a conversation is set.
     */
    private static final int MESSAGE_COUNT = 20;
    private RecyclerView recyclerView;
    private EditText inputView;
    private View sendView;
    /**
     * The adapter and every callback share this list, and its order is the display order. New
     * messages are appended at the end, which is where the list scrolls to.
     */
    private final List<AVIMMessage> messages = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();
    private AVIMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.lcim_conversation_activity);
        // This is null when LCChatKit has no open client, which is before a successful open and
        // after close. In that case neither branch below runs and the screen closes with an error.
        AVIMClient client = LCChatKit.getInstance().getClient();
        String conversationId = getIntent().getStringExtra(LCIMConstants.CONVERSATION_ID);
        String peerId = getIntent().getStringExtra(LCIMConstants.PEER_ID);
        // When both extras are given, CONVERSATION_ID is used and PEER_ID is ignored.
        if (client != null && conversationId != null) {
            setConversation(client.getConversation(conversationId));
        } else if (client != null && peerId != null) {
            // The arguments are the peer as the only listed member, an empty name, no attributes,
            // not transient, and unique. With unique set, an existing conversation with the same
            // members is returned instead of a second one being created.
            client.createConversation(Collections.singletonList(peerId), "", null, false, true,
                    new AVIMConversationCreatedCallback() {
                        @Override
                        public void done(AVIMConversation avimConversation, AVIMException e) {
                            if (e == null) {
                                setConversation(avimConversation);
                            } else {
                                LCIMLogUtils.logException(e);
                                // The screen cannot work without a conversation, so a failed
                                // creation shows the error toast and finishes.
                                closeWithError();
                            }
                        }
                    });
        } else {
            closeWithError();
        }
    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lcim_conversation_rv);
        inputView = (EditText) findViewById(R.id.lcim_conversation_input);
        sendView = findViewById(R.id.lcim_conversation_send);
    }

    @Override
    public void initViews() {
        getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        getToolbar().setRightTextColor(R.color.lcim_chat_name).setRightText(getString(R.string.lcim_chat_info),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button does nothing until a conversation is set. Creation by peer
                        // finishes asynchronously, so the button can be tapped before that.
                        if (conversation != null) {
                            Intent intent = new Intent(LCIMConversationActivity.this, LCIMShowChatInfoActivity.class);
                            // The details screen receives the conversation id under
                            // GROUP_CHAT_ATTR.
                            intent.putExtra(LCIMConstants.GROUP_CHAT_ATTR, conversation.getConversationId());
                            startActivity(intent);
                        }
                    }
                });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    /**
     * Used whenever no conversation can be obtained or its info cannot be fetched.
     */
    private void closeWithError() {
        LCIMShowToast.showToast(this, R.string.lcim_get_conversation_failed);
        finish();
    }

    private void setConversation(AVIMConversation avimConversation) {
        conversation = avimConversation;
        // Opening the conversation clears both the cache's unread count and the server's read
        // mark, so the list screen stops showing it as unread.
        LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId());
        conversation.read();
        // A conversation known only by its id gets its name and members first; one the server does not have closes.
        if (conversation.getCreatedAt() == null) {
            conversation.fetchInfoInBackground(new AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    if (e != null) {
                        LCIMLogUtils.logException(e);
                        closeWithError();
                    } else {
                        updateTitle();
                    }
                }
            });
        } else {
            // A conversation that already has a creation time counts as fetched, so the title is
            // built at once.
            updateTitle();
        }
        // This query runs alongside the info fetch above and does not wait for it. A failed query
        // only logs the error and leaves the list as it was.
        conversation.queryMessages(MESSAGE_COUNT, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                if (e != null) {
                    LCIMLogUtils.logException(e);
                    return;
                }
                // The list is replaced rather than appended to, because the query returns the
                // whole first page. It then scrolls to the last entry.
                messages.clear();
                messages.addAll(list);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messages.size() - 1);
            }
        });
    }

    private void updateTitle() {
        // The name arrives asynchronously. The error is not checked, so whatever name is passed is
        // set as the title.
        LCIMConversationUtils.getConversationName(conversation, new AVCallback<String>() {
            @Override
            protected void internalDone0(String name, AVException e) {
                getToolbar().setCenterText(name);
            }
        });
    }

    /**
     * Appends at the end and scrolls there. For example, with 20 messages loaded, the new one is
     * inserted at position 20.
     */
    private void addMessage(AVIMMessage message) {
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    private void sendText() {
        // Whitespace is trimmed, so a blank input sends nothing. Nothing is sent either while a
        // peer conversation is still being created.
        String text = inputView.getText().toString().trim();
        if (text.isEmpty() || conversation == null) {
            return;
        }
        final AVIMTextMessage message = new AVIMTextMessage();
        message.setText(text);
        // The sender is set here so the message, shown before the server answers, carries the
        // current user's id.
        message.setFrom(LCChatKit.getInstance().getCurrentUserId());
        inputView.setText("");
        addMessage(message);
        // Makes sure the conversation is in the cache's list, so the conversation list shows it
        // once the user has written in it.
        LCIMConversationItemCache.getInstance().insertConversation(conversation.getConversationId());
        conversation.sendMessage(message, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                // A message that was not sent leaves the list.
                if (e != null) {
                    // Removes the same message object that addMessage appended above.
                    messages.remove(message);
                    LCIMShowToast.showToast(LCIMConversationActivity.this, e.getMessage());
                }
                // The whole list is redrawn after success as well as after failure.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onEventMainThread(LCIMIMTypeMessageEvent event) {
        // Only messages of the conversation on screen are added. Because the screen is open, they
        // are marked read at once, and the unread count that LCChatKit raised before posting the
        // event is cleared again.
        if (conversation != null && conversation.getConversationId().equals(event.conversation.getConversationId())) {
            addMessage(event.message);
            LCIMConversationItemCache.getInstance().clearUnread(conversation.getConversationId());
            conversation.read();
        }
    }

    public void onEventMainThread(LCIMRefreshEvent event) {
        // LCChatKit posts this event after fetching the conversation again when members join or
        // leave. The title is rebuilt from that fetched conversation.
        if (conversation != null) {
            updateTitle();
        }
    }

    public void onEventMainThread(LCIMFinishEvent event) {
        finish();
    }

    public void onEventMainThread(LCIMGroupChatFinishEvent event) {
        finish();
    }

    /**
     * Rows by message type, on the left for others' messages and on the right for the user's.
     * Text and video call messages share one holder; a video shows as text unless small videos
     * are enabled.
     */
    private class ChatAdapter extends RecyclerView.Adapter<LCIMChatItemHolder> {
        /**
         * These are the content kinds. getItemViewType packs a kind and a side into one view type
         * as kind * 2 + side, where side 1 means the user's own message.
         */
        private static final int TEXT = 0;
        private static final int ACCOUNT = 1;
        private static final int VIDEO = 2;
        private static final int FILE = 3;

        @Override
        public int getItemViewType(int position) {
            AVIMMessage message = messages.get(position);
            int kind = TEXT;
            if (message instanceof AVIMAccountMessage) {
                kind = ACCOUNT;
            } else if (message instanceof AVIMVideoMessage) {
                // When small videos are disabled, a video message falls back to TEXT and is drawn
                // by the text holder.
                kind = ChatUtils.isEnableSmallVideo() ? VIDEO : TEXT;
            } else if (message instanceof AVIMFileMessage) {
                kind = FILE;
            }
            // Only typed messages can count as the user's; any other message goes on the left.
            // Example: a file message from the user gives 3 * 2 + 1 = 7.
            boolean fromMe = message instanceof AVIMTypedMessage && ChatUtils.fromMe((AVIMTypedMessage) message);
            return kind * 2 + (fromMe ? 1 : 0);
        }

        @Override
        public LCIMChatItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An even view type is someone else's message, drawn on the left. Example: 7 splits
            // into kind 7 / 2 = 3 (FILE) and 7 % 2 = 1, so it goes on the right.
            boolean isLeft = viewType % 2 == 0;
            switch (viewType / 2) {
                case ACCOUNT:
                    return new LCIMChatItemAccountHolder(LCIMConversationActivity.this, parent, isLeft);
                case VIDEO:
                    return new LCIMChatItemVideoHolder(LCIMConversationActivity.this, parent, isLeft);
                case FILE:
                    return new LCIMFileItemHolder(LCIMConversationActivity.this, parent, isLeft);
                // TEXT, and any kind without its own case, uses this holder, which also draws
                // video call messages.
                default:
                    return new LICMVideoChatItemHolder(LCIMConversationActivity.this, parent, isLeft);
            }
        }

        @Override
        public void onBindViewHolder(LCIMChatItemHolder holder, int position) {
            holder.bindData(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
