/*
 * Drives the app's chat features end to end under Robolectric, with the signed-in user's session
 * as client u1 and a second client u2 opened in the same process. Most tests reach the driver home
 * screen through home and chatHome, act through the screens, and then check what u2 received or
 * what the screens show. One text-message handler, registered once per run, fills the static
 * received list and u2Conversation, so tests read the peer side from there. Screens opened through
 * opened are recorded in built and torn down after each test. Other helpers lay out lists to find
 * rows by text and re-fetch a conversation's members as u2 sees them.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Chat against the IM stand-in, with a second client u2 in the same run. */
public class ChatTest extends AppTest {

    /** What u2 received, with its conversation. */
    static final List<AVIMTextMessage> received = new ArrayList<>();
    /**
     * Overwritten by the handler with the conversation of each message u2 gets, so it is set only
     * once received is non-empty; tests reply to u1 through it.
     */
    static AVIMConversation u2Conversation;
    /**
     * Static because the handler registration in AVIMMessageManager outlives a test instance; it
     * keeps later tests from registering a further handler.
     */
    static boolean peerHandler;

    /**
     * Runs before every test. The timeout is a global option, so it applies to both u1's and u2's
     * clients.
     */
    @Before
    public void pointChatAtStandIn() throws Exception {
        // a loaded machine may take longer than the SDK's 10 s to reconnect after a logout
        cn.leancloud.im.AVIMOptions.getGlobalOptions().setTimeoutInSecs(25);
    }

    /** Screens opened in a test, destroyed after it, so that no earlier chat screen takes a later test's messages. */
    private final List<org.robolectric.android.controller.ActivityController<?>> built = new ArrayList<>();

    /**
     * Runs after every test and takes each recorded screen through pause, stop and destroy in that
     * order.
     */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : built) {
            // A controller that throws is skipped, so the screens after it in the list are still
            // destroyed.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that failed to start
            }
        }
    }

    /** Opens u2's own client, which keeps what it receives. */
    private void openPeer() {
        // A one-element array lets the callback write the result. It stays false when the open
        // fails, so the wait below does not pass.
        final boolean[] open = new boolean[1];
        // Cleared on every open because the list is static; a test sees only the messages
        // delivered after its own chatHome.
        received.clear();
        // The handler receives messages for every client in the process, so it keeps only those
        // addressed to u2 and drops u1's own deliveries.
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
        // The open completes asynchronously; a null exception in done marks success.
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
        // The home screen is reached through the splash launch, so sign-in must come first.
        signIn("13800000001", "123456");
        Activity splash = launch();
        // Advances the main looper by 3 s so the splash screen's delayed work runs before the
        // dialog check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        // The privacy dialog appears only on a first run. When it is showing, it is confirmed
        // first and then the splash screen's enter button is pressed.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        // Drains the application's started intents, skipping any without a component, and stops at
        // the first explicit one, which is then used to build the home screen.
        Intent intent;
        do {
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        // The home screen is not added to built, so closeScreens does not destroy it.
        return Robolectric.buildActivity(DriverActivity.class, intent).setup().get();
    }

    /** The home screen with the user's chat open and u2's client beside it. */
    private Activity chatHome() throws Exception {
        Activity home = home();
        // u1's chat session must be open before u2's client, so both are online when a test starts
        // sending.
        ChatUtils.open("u1", null);
        waitFor(ChatUtils::isOpen);
        openPeer();
        return home;
    }

    /** The screen of the given class that from started (past permission requests), shown. */
    private <T extends Activity> T opened(Activity from, Class<T> cls) {
        // One-element array so the lambda can hand the matching intent back.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            // Drains every intent the source screen started and resolves each through the package
            // manager. Only one whose activity class name equals cls is kept; others, such as
            // permission requests, are discarded. If several match, the last one wins.
            while ((i = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                android.content.pm.ResolveInfo r = from.getPackageManager().resolveActivity(i, 0);
                if (r != null && r.activityInfo.name.equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // setup creates, starts and resumes the screen. The controller is kept in built so
        // closeScreens can destroy it after the test.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).setup();
        built.add(c);
        settle();
        return c.get();
    }

    @Test
    public void chatWithExchangesText() throws Exception {
        Activity home = chatHome();
        // One other member plus a title; chatWith starts the conversation screen from home, which
        // opened then picks up.
        ChatUtils.chatWith(home, Collections.singletonList("u2"), "李老板");
        Activity chat = opened(home, LCIMConversationActivity.class);
        settle();
        ((EditText) chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_input)).setText("明天装货");
        // Sending from u1's screen should reach u2's client, where the handler records it.
        chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_send).performClick();
        waitFor(() -> !received.isEmpty());
        assertEquals("明天装货", received.get(0).getText());
        // The sender id must be u1, which shows that the screen sent through the signed-in user's
        // session.
        assertEquals("u1", received.get(0).getFrom());

        AVIMTextMessage reply = new AVIMTextMessage();
        reply.setText("好的,八点见");
        // u2 replies over the conversation it received in, so the reply lands in the chat screen
        // that is open.
        u2Conversation.sendMessage(reply, null);
        waitFor(() -> text(chat).contains("好的,八点见"));
        print(chat);
        // The sent text must appear before the reply in the screen's text, so the two messages
        // keep their order.
        assertTrue(text(chat).indexOf("明天装货") < text(chat).indexOf("好的,八点见"));
    }

    /** E2: a message from u2 puts the chat on the community tab's list, which opens it. */
    @Test
    public void conversationListOpensChat() throws Exception {
        Activity home = chatHome();
        AVIMConversation[] made = new AVIMConversation[1];
        // u2 creates a conversation with u1, with an empty name and no attributes; the last flag
        // asks for a unique conversation, so one between the same members is reused.
        AVIMClient.getInstance("u2").createConversation(Collections.singletonList("u1"), "", null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        // On failure the conversation arrives as null, so the wait below keeps
                        // waiting.
                        made[0] = conversation;
                    }
                });
        waitFor(() -> made[0] != null);
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("到哪了");
        made[0].sendMessage(message, null);
        // The conversation shows up in the chat kit's item cache once u1's side has received the
        // message. Only then can the community tab list it.
        waitFor(() -> LCIMConversationItemCache.getInstance().getSortedConversationList().contains(made[0].getConversationId()));

        StartTest.tab(home, home.getString(R.string.tab_forum)).performClick();
        settle();
        RecyclerView list = home.findViewById(cn.leancloud.chatkit.R.id.fragment_conversation_srl_view);
        // Waits until the first row of the list is laid out and carries the expected name for u2;
        // the name is not the empty one the conversation was created with.
        waitFor(() -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0)
                .findViewById(cn.leancloud.chatkit.R.id.conversation_item_tv_name)).getText().toString().equals("李老板"));
        // Clicking the row should start the conversation screen, which must then show the message
        // u2 sent.
        list.getChildAt(0).performClick();
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("到哪了"));
        print(chat);
    }

    /** Login opens the chat session (LoginManager); logout in the settings closes it. */
    @Test
    public void loginOpensLogoutClosesSession() throws Exception {
        // Closes any session left open by an earlier test, so the login's own effect can be seen.
        if (ChatUtils.isOpen()) ChatUtils.close(null);
        waitFor(() -> !ChatUtils.isOpen() && !im.online("u1"));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        // Switches the login screen to its password mode before the phone and code fields are
        // filled.
        login.findViewById(R.id.tv_password_login).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_verify_code)).setText("123456");
        // Ticks the rules checkbox before the login button is pressed.
        login.findViewById(R.id.rb_auth_rule).performClick();
        Thread.sleep(2100);
        // Logging in must open the chat session and bring u1 online.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ChatUtils.isOpen() && im.online("u1"));

        // Built outside built, so this screen is not torn down by closeScreens.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.activity_settings_logout).performClick();
        // The logout asks for confirmation through a dialog; only confirming it closes the
        // session.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> !ChatUtils.isOpen() && !im.online("u1"));
    }

    /** E3/E4: a group chat (the members and the user, a name) opens, reaches a member and is listed. */
    @Test
    public void groupChatIsListed() throws Exception {
        Activity home = chatHome();
        // The member list includes the user, u1, itself, and the name becomes the group's title.
        ChatUtils.chatWith(home, Arrays.asList("u2", "u14", "u1"), "车队群");
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("车队群"));
        ((EditText) chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_input)).setText("今晚开会");
        chat.findViewById(cn.leancloud.chatkit.R.id.lcim_conversation_send).performClick();
        waitFor(() -> !received.isEmpty());
        // u2's conversation has exactly three members, so u1 is counted once even though it was
        // passed in the list.
        assertEquals(3, u2Conversation.getMembers().size());

        Activity groups = Robolectric.buildActivity(LCIMGroupChatListActivity.class).setup().get();
        // The group list's text must begin with the name followed by the member count of 3.
        waitFor(() -> text(groups).startsWith("车队群 | 3人参与"));
        print(groups);
    }

    /** E5: the chat details list the members; quitting leaves the group and closes the chat. */
    @Test
    public void quitGroupChat() throws Exception {
        Activity home = chatHome();
        ChatUtils.chatWith(home, Arrays.asList("u2", "u41", "u1"), "装卸群");
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("装卸群"));
        ArrayList<View> found = new ArrayList<>();
        // Finds the details menu entry by its label, because it is located by text rather than by
        // id.
        chat.getWindow().getDecorView().findViewsWithText(found, "聊天信息", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Activity info = opened(chat, LCIMShowChatInfoActivity.class);
        waitFor(() -> text(info).contains("李老板"));
        print(info);
        assertTrue(text(info).contains("全部群聊") && text(info).contains("群二维码"));
        // The details screen carries the group's id in its intent under GROUP_CHAT_ATTR; it is
        // read before the quit so it can be checked afterwards.
        String id = info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR);
        info.findViewById(cn.leancloud.chatkit.R.id.lcim_chat_info_btn).performClick();
        // Quitting finishes the chat screen as well as leaving the group.
        waitFor(chat::isFinishing);
        // Seen from u2, only u2 and u41 remain, so u1 has left on the server.
        assertEquals(new HashSet<>(Arrays.asList("u2", "u41")), membersSeenByPeer(id));
    }

    /** The row of the list (laid out first) that shows the given text. */
    private static View row(ViewGroup list, String label) {
        // The list is measured and laid out at exactly 480 by 4000 pixels, so it creates child
        // views for its rows before they are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Returns the first child whose view tree holds the label, or null when no row shows it.
        // The null case is what the wait conditions test for.
        for (int i = 0; i < list.getChildCount(); i++) if (find(list.getChildAt(i), label) != null) return list.getChildAt(i);
        return null;
    }

    /**
     * The members of the conversation as the server tells u2's client. A fetch that fails (the client gives up on a
     * request after 10 s, which a busy machine can reach) is asked again, twice at most.
     */
    private Set<String> membersSeenByPeer(String id) {
        // u2's local conversation object; its member list is current only after a fetch from the
        // server succeeds.
        AVIMConversation seen = AVIMClient.getInstance("u2").getConversation(id);
        // Example: failures on tries 1 and 2 loop again, and a failure on try 3 throws with the
        // last error as its cause.
        for (int tries = 1; ; tries++) {
            boolean[] fetched = new boolean[1];
            AVIMException[] failed = new AVIMException[1];
            seen.fetchInfoInBackground(new cn.leancloud.im.v2.callback.AVIMConversationCallback() {
                @Override
                public void done(AVIMException e) {
                    failed[0] = e;
                    fetched[0] = true;
                }
            });
            waitFor(() -> fetched[0]);
            // Returned as a set, so callers compare members regardless of order.
            if (failed[0] == null) return new HashSet<>(seen.getMembers());
            if (tries == 3) throw new AssertionError("u2 could not fetch " + id, failed[0]);
        }
    }

    /**
     * The details of a new group chat of u1 (its creator) with u2 and the member, opened from its chat. Each test
     * takes its own member: chatWith reuses the (unique) group of the same members.
     */
    private Activity groupDetails(String name, String member) throws Exception {
        Activity home = chatHome();
        // A distinct third member per caller gives each test a fresh group, because chatWith would
        // return an existing group with the same members.
        ChatUtils.chatWith(home, Arrays.asList("u2", member, "u1"), name);
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains(name));
        // Opens the details from the chat screen's entry, found by its label.
        find(chat.getWindow().getDecorView(), "聊天信息").performClick();
        Activity info = opened(chat, LCIMShowChatInfoActivity.class);
        waitFor(() -> text(info).contains("李老板"));
        return info;
    }

    /** E3: the forum's "+" menu opens the group chat screen; ticked friends and a name make the group. */
    @Test
    public void createGroupChatFromFriends() throws Exception {
        Activity home = chatHome();
        StartTest.tab(home, home.getString(R.string.tab_forum)).performClick();
        settle();
        // Finds the forum fragment among the home screen's fragments and presses its add icon,
        // which shows a popup menu.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.norvifen.truckerdriver.fragment.forums.Forum2Fragment) f.getView().findViewById(R.id.iv_toolbar_add).performClick();
        }
        android.widget.PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's list must be laid out before row can find the entry, which row does itself.
        row(menu.getContentView().findViewById(com.norvifen.jntrucker.R.id.recycler_view), "聊天").performClick();
        Activity group = opened(home, com.norvifen.truckerdriver.activity.forums.GroupChatActivity.class);
        RecyclerView friends = ((com.norvifen.truckerdriver.widget.SwipRecycleView) group.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)).getRecyclerView();
        // Waits until the friends list has loaded a row with the second friend's name.
        waitFor(() -> row(friends, "王师傅") != null);
        row(friends, "李老板").findViewById(R.id.forum_item_group_chat).performClick();
        row(friends, "王师傅").findViewById(R.id.forum_item_group_chat).performClick();
        // Confirming the ticked friends asks for the group's name in a dialog.
        find(group.getWindow().getDecorView(), "确定").performClick();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.norvifen.truckerdriver.widget.R.id.message)).setText("运输群");
        name.findViewById(R.id.positive).performClick();
        Activity chat = opened(group, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("运输群"));
        // The group screen finishes once the new chat has opened.
        assertTrue(group.isFinishing());
        // The two ticked friends are expected to be u2 and f3, joined with u1, the group's
        // creator.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "f3")),
                membersSeenByPeer(chat.getIntent().getStringExtra(LCIMConstants.CONVERSATION_ID)));
    }

    /** E5a: the details' add slot lists the followees; a ticked one joins the group. */
    @Test
    public void addGroupMember() throws Exception {
        Activity info = groupDetails("加人群", "u42");
        android.widget.GridView grid = info.findViewById(cn.leancloud.chatkit.R.id.lcim_chat_info_gv);
        // The grid's second-to-last item is the add slot; the last is the kick slot that
        // removeGroupMember uses.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        Activity add = opened(info, cn.leancloud.chatkit.activity.LCIMFriendsActivity.class);
        android.widget.ListView list = add.findViewById(cn.leancloud.chatkit.R.id.lcim_add_group_listview);
        waitFor(() -> row(list, "王师傅") != null);
        // A friend who is already a member shows ticked in the add list.
        assertTrue(((android.widget.CheckBox) row(list, "李老板").findViewById(cn.leancloud.chatkit.R.id.conversation_item_cb)).isChecked());
        row(list, "王师傅").findViewById(cn.leancloud.chatkit.R.id.conversation_item_rl).performClick();
        find(add.getWindow().getDecorView(), "确定").performClick();
        waitFor(add::isFinishing);
        // The toast text is checked before the members are fetched from u2's side.
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        // The new member f3 joins u1, u2 and u42.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u42", "f3")),
                membersSeenByPeer(info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR)));
    }

    /** E5b: the creator's kick slot lists the members; a ticked one leaves the group. */
    @Test
    public void removeGroupMember() throws Exception {
        Activity info = groupDetails("减人群", "u43");
        android.widget.GridView grid = info.findViewById(cn.leancloud.chatkit.R.id.lcim_chat_info_gv);
        // The last grid item is the kick slot, which is offered to the creator.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Activity kick = opened(info, cn.leancloud.chatkit.activity.LCIMGroupDeleteItemActivity.class);
        // Ticks the row of the member shown with this name.
        row(kick.findViewById(cn.leancloud.chatkit.R.id.lcim_add_group_listview), "李老板")
                .findViewById(cn.leancloud.chatkit.R.id.conversation_item_rl).performClick();
        find(kick.getWindow().getDecorView(), "确定").performClick();
        waitFor(kick::isFinishing);
        assertEquals("已移出群聊", ShadowToast.getTextOfLatestToast());
        // Only u1 and u43 remain, so the ticked row was u2.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u43")),
                membersSeenByPeer(info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR)));
    }

    /** E5: an empty name, and "确定" with nobody ticked in the add and kick screens, change nothing. */
    @Test
    public void emptyGroupChoicesChangeNothing() throws Exception {
        Activity info = groupDetails("空选群", "u15");
        String id = info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR);
        // Opens the rename dialog and presses its positive button without entering a name.
        info.findViewById(cn.leancloud.chatkit.R.id.lcim_revise_group_name).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.widget.GridView grid = info.findViewById(cn.leancloud.chatkit.R.id.lcim_chat_info_gv);
        // Opens the add screen and confirms it with nobody ticked; the same is then done on the
        // kick screen.
        grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
        Activity add = opened(info, cn.leancloud.chatkit.activity.LCIMFriendsActivity.class);
        find(add.getWindow().getDecorView(), "确定").performClick();
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Activity kick = opened(info, cn.leancloud.chatkit.activity.LCIMGroupDeleteItemActivity.class);
        find(kick.getWindow().getDecorView(), "确定").performClick();
        // Both screens finish after an empty confirm.
        assertTrue(add.isFinishing() && kick.isFinishing());
        // The members and the name as u2 sees them are unchanged.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u15")), membersSeenByPeer(id));
        assertEquals("空选群", AVIMClient.getInstance("u2").getConversation(id).getName());
    }

    /** E5: a new name given in the details reaches the other members. */
    @Test
    public void renameGroupChat() throws Exception {
        Activity info = groupDetails("旧名群", "u44");
        info.findViewById(cn.leancloud.chatkit.R.id.lcim_revise_group_name).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> inputs = new ArrayList<>();
        // The rename dialog's input is found by walking its views, because it is not looked up by
        // an id.
        collectInputs(dialog.getWindow().getDecorView(), inputs);
        ((EditText) inputs.get(0)).setText("新名群");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        String id = info.getIntent().getStringExtra(LCIMConstants.GROUP_CHAT_ATTR);
        // Each check re-fetches on u2's side, and that fetch is what brings the new name into u2's
        // local conversation.
        waitFor(() -> membersSeenByPeer(id) != null && "新名群".equals(AVIMClient.getInstance("u2").getConversation(id).getName()));
    }

    /**
     * Depth-first in child order, so the first view collected is the first input in the view tree.
     */
    private static void collectInputs(View v, List<View> out) {
        if (v instanceof EditText) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectInputs(((ViewGroup) v).getChildAt(i), out);
    }

    /** u2's conversation with the given others (created by u2, or the one-to-one with u1 reused). */
    private AVIMConversation peerConversation(List<String> others, String name, boolean unique) {
        AVIMConversation[] made = new AVIMConversation[1];
        // Passing true for unique reuses u2's existing conversation with the same members, such as
        // the one-to-one with u1; false always makes a new conversation.
        AVIMClient.getInstance("u2").createConversation(others, name, null, false, unique, new AVIMConversationCreatedCallback() {
            @Override
            public void done(AVIMConversation conversation, AVIMException e) {
                made[0] = conversation;
            }
        });
        // A failed create yields null, so the wait does not pass.
        waitFor(() -> made[0] != null);
        return made[0];
    }

    /** E7: the user's own transfer notice (right) and u2's file and video messages show in the chat. */
    @Test
    public void specialMessagesShowInChat() throws Exception {
        Activity home = chatHome();
        AVIMAccountMessage notice = new AVIMAccountMessage();
        notice.setAccount("500.00");
        notice.setRemind("运费");
        // The message count taken before the notice lets later waits detect new messages.
        int before = im.messageCount();
        // The transfer notice is sent from u1 through ChatUtils to the one-to-one chat with u2.
        ChatUtils.sendMessage(Collections.singletonList("u2"), "李老板", notice, null);
        waitFor(() -> im.messageCount() > before);
        AVIMConversation peer = peerConversation(Collections.singletonList("u1"), "", true);
        java.io.File waybill = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "a.pdf");
        // A small file for u2 to send. Its bytes are compared with the download at the end.
        java.nio.file.Files.write(waybill.toPath(), "%PDF-1.4".getBytes());
        cn.leancloud.im.v2.messages.AVIMFileMessage file = new cn.leancloud.im.v2.messages.AVIMFileMessage(waybill);
        file.setText("运单.pdf");
        peer.sendMessage(file, null);
        cn.leancloud.im.v2.AVIMMessage video = new cn.leancloud.im.v2.AVIMMessage();
        // A plain message whose content is given as raw JSON, pointing at a file on the server the
        // test uses.
        video.setContent("{\"_lctype\":-4,\"_lcfile\":{\"url\":\"" + im.serverUrl() + "/files/v\",\"objId\":\"v\",\"metaData\":{\"size\":3,\"duration\":2,\"format\":\"mp4\"}}}");
        peer.sendMessage(video, null);
        // Three messages are sent after the count is taken: the notice, the file and the video.
        // Only when all three have arrived is the count greater than before plus 2.
        waitFor(() -> im.messageCount() > before + 2);
        ChatUtils.chatWith(home, Collections.singletonList("u2"), "李老板");
        Activity chat = opened(home, LCIMConversationActivity.class);
        // The video label is awaited because it comes from the last of the three messages.
        waitFor(() -> text(chat).contains("[视频]"));
        print(chat);
        assertTrue(text(chat).contains("已收款 | ￥500.00 | 运费"));
        assertTrue(text(chat).contains("运单.pdf"));
        // The received file is expected in the public downloads folder under the name given in its
        // text.
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "运单.pdf");
        waitFor(saved::exists);
        assertEquals("%PDF-1.4", new String(java.nio.file.Files.readAllBytes(saved.toPath())));
    }

    /** E7: a location opens on the map at its point. */
    @Test
    public void locationShowsOnMap() throws Exception {
        // The map screen takes the point from its lat and lng extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.norvifen.truckerdriver.activity.chat.ChatLocAcitivity.class)
                .putExtra("lat", 36.65).putExtra("lng", 117.12);
        // Location permission is granted before the screen is created, so it does not start a
        // permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.norvifen.truckerdriver.utils.permission.Permission.Group.LOCATION);
        Activity map = Robolectric.buildActivity(com.norvifen.truckerdriver.activity.chat.ChatLocAcitivity.class, intent).setup().get();
        settle();
        assertTrue(text(map).contains("当前位置"));
        // The first marker on the map must sit at the given point, within 1e-9 degrees.
        com.amap.api.maps.model.LatLng at = ((com.amap.api.maps.MapView) map.findViewById(R.id.chat_loc_mapv)).getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(36.65, at.latitude, 1e-9);
        assertEquals(117.12, at.longitude, 1e-9);
    }

    /** The home screen's scan of the group QR code with the id. */
    private void scanGroupQrCode(Activity home, String id) {
        // Camera and storage permissions are granted before the scan button is pressed.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.norvifen.truckerdriver.utils.permission.Permission.Group.CAMERA_STORAGE);
        home.findViewById(R.id.iv_toolbar_scan).performClick();
        settle();
        // The scan button starts the capture screen for a result; its intent is reused to build
        // that screen.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Activity capture = Robolectric.buildActivity(com.uuzuche.lib_zxing.activity.CaptureActivity.class, started.intent).setup().get();
        ((EditText) ((ViewGroup) find(capture.getWindow().getDecorView(), "扫码内容").getParent()).getChildAt(1))
                .setText("{\"id\":\"" + id + "\",\"type\":1}");
        // Confirming the typed content makes the capture screen set its result, which is read
        // below.
        find(capture.getWindow().getDecorView(), "确定").performClick();
        // Delivers the capture screen's result to home for the same request, as the system would
        // when the capture screen returns.
        Shadows.shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(capture).getResultIntent());
    }

    /** E6: scanning a group's QR code joins the group and opens its chat, titled with the group's name. */
    @Test
    public void joinGroupByQrCode() throws Exception {
        Activity home = chatHome();
        // u2 makes a new, non-unique group with u110 only, so u1 is not a member until the scan.
        String id = peerConversation(Collections.singletonList("u110"), "老乡群", false).getConversationId();
        scanGroupQrCode(home, id);
        Activity chat = opened(home, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("老乡群"));
        assertEquals("已加入群聊", ShadowToast.getTextOfLatestToast());
        // u1's own client must list u1, u2 and u110 as the members.
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u110")),
                new HashSet<>(LCChatKit.getInstance().getClient().getConversation(id).getMembers()));
        // u2's side must also see u1 after a fetch from the server.
        assertTrue(membersSeenByPeer(id).contains("u1"));
    }

    /** J30/E6: the QR code of a group that does not exist joins nothing: the join's error shows and no chat opens. */
    @Test
    public void joinUnknownGroupByQrCodeFails() throws Exception {
        Activity home = chatHome();
        // An id for which no conversation exists on the server.
        scanGroupQrCode(home, "nosuchconv");
        // String.valueOf turns a missing toast into the text "null", so the check never throws
        // while waiting.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("CONVERSATION_NOT_FOUND"));
        settle();
        // Drains every intent home started; none may open the conversation screen.
        for (Intent i; (i = Shadows.shadowOf(home).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("LCIMConversationActivity"));
    }

    /** E5: members that another member adds or removes show in the details the user has open. */
    @Test
    public void membersChangedByPeerShowInDetails() throws Exception {
        Activity home = chatHome();
        // A new group of u2 with u1 and u14, created by u2, not the user.
        AVIMConversation group = peerConversation(Arrays.asList("u1", "u14"), "通知群", false);
        AVIMTextMessage message = new AVIMTextMessage();
        message.setText("明早开会");
        group.sendMessage(message, null);
        // u2's message brings the group into u1's conversation cache, so the group list can show
        // it.
        waitFor(() -> LCIMConversationItemCache.getInstance().getSortedConversationList().contains(group.getConversationId()));
        Activity groups = Robolectric.buildActivity(LCIMGroupChatListActivity.class).setup().get();
        RecyclerView list = groups.findViewById(cn.leancloud.chatkit.R.id.fragment_conversation_srl_view);
        // row lays the list out on each check, so new rows become visible to it.
        waitFor(() -> row(list, "通知群") != null);
        row(list, "通知群").performClick();
        Activity chat = opened(groups, LCIMConversationActivity.class);
        waitFor(() -> text(chat).contains("通知群"));
        find(chat.getWindow().getDecorView(), "聊天信息").performClick();
        Activity info = opened(chat, LCIMShowChatInfoActivity.class);
        waitFor(() -> text(info).contains("李老板"));
        // A callback that does nothing; the effect is checked through the details screen instead.
        cn.leancloud.im.v2.callback.AVIMConversationCallback ignored = new cn.leancloud.im.v2.callback.AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
            }
        };
        // u2 adds a member; the details screen open on u1's side must then show that member's
        // name.
        group.addMembers(Collections.singletonList("u110"), ignored);
        waitFor(() -> text(info).contains("吴师傅"));
        group.kickMembers(Collections.singletonList("u110"), ignored);
        // After the kick, the name is gone while the remaining members are still listed.
        waitFor(() -> !text(info).contains("吴师傅") && text(info).contains("李老板"));
        print(info);
    }

    /** F1: a call message from u2 in the open chat opens the call screen; hanging up ends it. */
    @Test
    public void receiveVideoCall() throws Exception {
        Activity home = chatHome();
        ChatUtils.chatWith(home, Collections.singletonList("u2"), "李老板");
        Activity chat = opened(home, LCIMConversationActivity.class);
        cn.leancloud.chatkit.custom.AVIMVideoChatMessage call = new cn.leancloud.chatkit.custom.AVIMVideoChatMessage();
        // The channel name carries the current nanosecond time, so each call gets a fresh channel.
        call.setVideoChannel("call-" + System.nanoTime());
        call.setVideoChatState(true);
        call.setText("发起了视频聊天");
        // Sent by u2 over its one-to-one conversation with u1, which is reused because the flag is
        // true.
        peerConversation(Collections.singletonList("u1"), "", true).sendMessage(call, null);
        waitFor(() -> text(chat).contains("发起了视频聊天"));
        // Receiving the call message in the open chat starts the call screen.
        Activity screen = opened(chat, cn.leancloud.chatkit.activity.LCIMVideoChatViewActivity.class);
        assertTrue(text(screen).contains("等待对方加入视频聊天…"));
        screen.findViewById(cn.leancloud.chatkit.R.id.lcim_video_hang_up).performClick();
        // Hanging up finishes the call screen at once, without waiting.
        assertTrue(screen.isFinishing());
    }

    /** F2: the post screen's video entry starts the recorder with the app's settings; its result shows. */
    @Test
    public void recordShortVideo() throws Exception {
        // Only signs in; the post screen is built directly instead of through home.
        signIn("13800000001", "123456");
        com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity send =
                Robolectric.buildActivity(com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity.class).setup().get();
        settle();
        ((android.widget.GridView) send.findViewById(R.id.forum_sendmsg_image_gridview)).getChildAt(0).findViewById(R.id.forum_sendmsg_img).performClick();
        settle();
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频").getParent()).performClick();
        // The recorder is started for a result, and its config travels in the intent as a
        // serializable extra.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(send).getNextStartedActivityForResult();
        mabeijianxi.camera.model.MediaRecorderConfig config = (mabeijianxi.camera.model.MediaRecorderConfig)
                started.intent.getSerializableExtra(mabeijianxi.camera.MediaRecorderActivity.MEDIA_RECORDER_CONFIG_KEY);
        // The app's recorder settings: a width of 480 and a maximum record time of 8000.
        assertEquals(480, config.width);
        assertEquals(8000, config.recordTimeMax);
        // A 4 by 3 JPEG written to the cache serves as the video's screenshot file.
        java.io.File shot = new java.io.File(send.getCacheDir(), "shot.jpg");
        android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(shot));
        // Returns a recorder result carrying the video path and the screenshot path.
        Shadows.shadowOf(send).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("video_uri", send.getCacheDir() + "/v.mp4").putExtra("video_screenshot", shot.getPath()));
        settle();
        // articleVideo is read by reflection and must now hold just the returned video path.
        java.lang.reflect.Field video = send.getClass().getDeclaredField("articleVideo");
        video.setAccessible(true);
        assertEquals(Collections.singletonList(send.getCacheDir() + "/v.mp4"), video.get(send));
    }
}
