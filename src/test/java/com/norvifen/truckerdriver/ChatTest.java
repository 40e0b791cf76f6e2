package com.norvifen.truckerdriver;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvifen.chat.utils.ChatUtils;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.SettingsActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.custom.AVIMAccountMessage;
import cn.leancloud.chatkit.activity.LCIMGroupChatListActivity;
import cn.leancloud.chatkit.activity.LCIMShowChatInfoActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.cache.LCIMConversationItemCache;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.AVIMMessageManager;
import cn.leancloud.im.v2.AVIMTypedMessageHandler;
import cn.leancloud.im.v2.callback.AVIMClientCallback;
import cn.leancloud.im.v2.callback.AVIMConversationCreatedCallback;
import cn.leancloud.im.v2.messages.AVIMTextMessage;

import server.ImServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat (issue 20) against the IM stand-in, with a second client u2 in the same run. */
public class ChatTest extends AppTest {

    static ImServer im;
    /** What u2 received, with its conversation. */
    static final List<AVIMTextMessage> received = new ArrayList<>();
    static AVIMConversation u2Conversation;
    static boolean peerHandler;

    @Before
    public void pointChatAtStandIn() throws Exception {
        if (im == null) im = ImServer.create();
        LCChatKit.serverUrl = im.serverUrl();
    }

    /** Opens u2's own client, which keeps what it receives. */
    private void openPeer() {
        final boolean[] open = new boolean[1];
        received.clear();
        if (!peerHandler) AVIMMessageManager.registerMessageHandler(AVIMTextMessage.class, new AVIMTypedMessageHandler<AVIMTextMessage>() {
            @Override
            public void onMessage(AVIMTextMessage message, AVIMConversation conversation, AVIMClient client) {
                if (client.getClientId().equals("u2")) {
                    received.add(message);
                    u2Conversation = conversation;
                }
            }
        });
        peerHandler = true;
        AVIMClient.getInstance("u2").open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient client, AVIMException e) {
                open[0] = e == null;
            }
        });
        waitFor(() -> open[0]);
    }

    /** The home screen of the signed-in driver (past a first run's privacy dialog). */
    private Activity home() throws Exception {
        signIn("13800000001", "123456");
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        return Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
    }

    /** The screen of the given class that from started (past permission requests), shown. */
    private <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                android.content.pm.ResolveInfo r = from.getPackageManager().resolveActivity(i, 0);
                if (r != null && r.activityInfo.name.equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        T a = Robolectric.buildActivity(cls, found[0]).setup().get();
        settle();
        return a;
    }

    @Test
    public void chatWithExchangesText() throws Exception {
        Activity home = home();
        ChatUtils.open("u1", null);
        waitFor(ChatUtils::isOpen);
        openPeer();
        ChatUtils.chatWith(home, Collections.singletonList("u2"), "李老板");
        Activity chat = opened(home, LCIMConversationActivity.class);
        settle();
        ((EditText) chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_input)).setText("明天装货");
        chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_send).performClick();
        waitFor(() -> !received.isEmpty());
        assertEquals("明天装货", received.get(0).getText());
        assertEquals("u1", received.get(0).getFrom());

        AVIMTextMessage reply = new AVIMTextMessage();
        reply.setText("好的,八点见");
        u2Conversation.sendMessage(reply, null);
        waitFor(() -> text(chat).contains("好的,八点见"));
        print(chat);
        assertTrue(text(chat).indexOf("明天装货") < text(chat).indexOf("好的,八点见"));
    }

    /** E2: a message from u2 puts the chat on the community tab's list, which opens it. */
    @Test
    public void conversationListOpensChat() throws Exception {
        Activity home = home();
        ChatUtils.open("u1", null);
        waitFor(ChatUtils::isOpen);
        openPeer();
        AVIMConversation[] made = new AVIMConversation[1];
        AVIMClient.getInstance("u2").createConversation(Collections.singletonList("u1"), "", null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        made[0] = conversation;
                    }
                });
        waitFor(() -> made[0] != null);
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("到哪了");
        made[0].sendMessage(message, null);
        waitFor(() -> LCIMConversationItemCache.getInstance().getSortedConversationList().contains(made[0].getConversationId()));

        StartTest.tab(home, home.getString(R.string.tab_forum)).performClick();
        settle();
        RecyclerView list = home.findViewById(cn.leancloud.chatkit.R.id.fragment_conversation_srl_view);
        waitFor(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0)
                .findViewById(cn.leancloud.chatkit.R.id.conversation_item_tv_name)).getText().toString().equals("李老板"));
        list.getChildAt(0).performClick();
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("到哪了"));
        print(chat);
    }

    /** Login opens the chat session (LoginManager); logout in the settings closes it. */
    @Test
    public void loginOpensLogoutClosesSession() throws Exception {
        if (ChatUtils.isOpen()) ChatUtils.close(null);
        waitFor(() -> !ChatUtils.isOpen() && !im.online("u1"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        login.findViewById(R.id.tv_password_login).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText("123456");
        login.findViewById(R.id.rb_auth_rule).performClick();
        Thread.sleep(2100);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ChatUtils.isOpen() && im.online("u1"));

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> !ChatUtils.isOpen() && !im.online("u1"));
    }

    /** E3/E4: a group chat (the members and the user, a name) opens, reaches a member and is listed. */
    @Test
    public void groupChatIsListed() throws Exception {
        Activity home = home();
        ChatUtils.open("u1", null);
        waitFor(ChatUtils::isOpen);
        openPeer();
        ChatUtils.chatWith(home, java.util.Arrays.asList("u2", "u14", "u1"), "车队群");
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("车队群"));
        ((EditText) chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_input)).setText("今晚开会");
        chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_send).performClick();
        waitFor(() -> !received.isEmpty());
        assertEquals(3, u2Conversation.getMembers().size());

        Activity groups = Robolectric.buildActivity(LCIMGroupChatListActivity.class).setup().get();
        waitFor(() -> text(groups).startsWith("车队群 | 3人参与"));
        print(groups);
    }

    /** E5: the chat details list the members; quitting leaves the group and closes the chat. */
    @Test
    public void quitGroupChat() throws Exception {
        Activity home = home();
        ChatUtils.open("u1", null);
        waitFor(ChatUtils::isOpen);
        openPeer();
        ChatUtils.chatWith(home, java.util.Arrays.asList("u2", "u14", "u1"), "装卸群");
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("装卸群"));
        ArrayList<android.view.View> found = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(found, "聊天信息", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Activity info = opened(chat, LCIMShowChatInfoActivity.class);
        waitFor(() -> text(info).contains("李老板"));
        print(info);
        String id = info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR);
        info.findViewById(cn.leancloud.chatkit.R.id.lcim_chat_info_btn).performClick();
        waitFor(chat::isFinishing);
        AVIMConversation seen = AVIMClient.getInstance("u2").getConversation(id);
        boolean[] fetched = new boolean[1];
        seen.fetchInfoInBackground(new cn.leancloud.im.v2.callback.AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                fetched[0] = true;
            }
        });
        waitFor(() -> fetched[0]);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("u2", "u14")), new java.util.HashSet<>(seen.getMembers()));
    }
}
