/*
 * Exercises the community tab and the profile screens in Robolectric, driving them as a user would
 * and checking rendered rows, toasts, started intents and the records in the shared test server's
 * store. home signs in and gets past the splash and the privacy prompt; tab switches tabs and lays
 * the window out at 480 by 4000 so the lists bind rows. page and feed reach the pager's fragments,
 * while row and rows measure a RecyclerView again and match its rows by the text of their visible
 * views. Media tests write small JPEG files to the external cache, hand them back as picker or
 * recorder results through handBack, and read uploaded objects back from the URL in the
 * oss.endpoint system property. Contacts serves a fixed or an empty address book once
 * matchContacts registers it.
 */
package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.PopupWindow;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.activity.forums.ForumSendMsgActivity;
import com.norvifen.truckerdriver.activity.forums.UserSignDetailsActivity;
import com.norvifen.truckerdriver.fragment.OtherDynamicFragment;
import com.norvifen.truckerdriver.fragment.forums.AddressBookFragment;
import com.norvifen.truckerdriver.fragment.forums.Forum2Fragment;
import com.norvifen.truckerdriver.fragment.forums.ForumFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mabeijianxi.camera.MediaRecorderActivity;
import multi_image_selector.MultiImageSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The community tab: feed, posts, comments, friends, contacts, profiles, sharing. */
public class ForumTest extends AppTest {

    /** Signs in as the seeded driver, starts the app and opens its community tab. */
    private Activity community() throws Exception {
        // Tab 2 of the home screen is the community tab.
        return tab(home("13800000001"), 2);
    }

    /** Signs in, starts the app and returns its home screen. */
    private Activity home(String phone) throws Exception {
        signIn(phone, "123456");
        // launch returns the splash; moving the main looper three seconds ahead lets its delayed
        // work run.
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog privacy = ShadowDialog.getLatestDialog();
        // A privacy dialog may show on first start; confirming it and pressing the enter button
        // moves past the splash, otherwise the splash is expected to have moved on by itself.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        return next(splash);
    }

    private Activity tab(Activity home, int index) {
        ViewGroup tabs = home.findViewById(R.id.tsl_tab_layout);
        // Tabs are the children of tsl_tab_layout, so index is the child position of the tab
        // clicked.
        tabs.getChildAt(index).performClick();
        settle();
        View root = home.getWindow().getDecorView();
        // Measuring and laying out the whole window at 480 by 4000 pixels gives the newly shown
        // tab's lists a size, so their rows bind before they are searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return home;
    }

    /** Answers the screen's last request for a result, which went to the given screen, as that screen would. */
    private void handBack(Activity a, Class<?> to, Intent result) {
        // The screen's last request for a result is taken; it must target the given class, or the
        // assertion names the class actually started.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(to.getName(), started.intent.getComponent().getClassName());
        // The answer is delivered as RESULT_OK with the given intent, as if the target screen had
        // finished with it.
        Shadows.shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** A picture (or clip) on the device, as the picker or recorder hands it back. */
    private static String file(String name) throws Exception {
        // Writes a 64 by 48 blue JPEG at quality 90 under the name in the external cache; the
        // bytes are a JPEG whatever the extension, clip.mp4 included.
        File f = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    /** The object the OSS stand-in holds under the key. */
    private static byte[] oss(String key) throws Exception {
        // Fetches endpoint, slash and key over HTTP and returns the whole body; if the key holds
        // nothing, openStream throws and the test fails.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("oss.endpoint") + "/" + key).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Grants the storage and camera permissions up front for the tests that pick, record or upload
     * media.
     */
    private static void useOss() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** The page of the community tab's pager that is a fragment of the given class. */
    private static <T extends Fragment> T page(Activity home, Class<T> cls) {
        // The pages are child fragments of Forum2Fragment, so the search goes one level down and
        // returns the first page of the class.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof Forum2Fragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) if (cls.isInstance(p)) return cls.cast(p);
            }
        }
        // Having no such page is a test failure, not a null.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row of the list whose text contains the given text. */
    private View row(RecyclerView list, String text) {
        // Gives null when no row matches, which tests use to assert that a row is gone.
        List<View> rows = rows(list, text);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of the list whose text contains the given text. */
    private List<View> rows(RecyclerView list, String text) {
        // The list is laid out 8000 pixels tall before scanning, so many rows bind; only laid-out
        // children are read, and a row beyond that height would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is joined with '|' between views and matched with contains, so an
            // empty text matches every laid-out row.
            StringBuilder sb = new StringBuilder();
            collectText(list.getChildAt(i), sb);
            if (sb.toString().contains(text)) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return; // a reused row keeps the text of hidden views
        // An EditText is a TextView too, so typed text in a row also counts.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
    }

    /** A driver of this test alone (phone 13800000 + number), following the given users. */
    private void driver(String id, String name, String... followees) {
        // The phone is 13800000 plus the id without its first character, so u131 gives
        // 13800000131.
        String phone = "13800000" + id.substring(1);
        // The record carries password 123456 and a verified trucker role, so signIn and home work
        // for this driver as for the seeded one.
        server.store.list("users").add(JSONObject.parseObject("{\"id\":\"" + id + "\",\"objectId\":\"" + id + "\",\"username\":\"" + phone
                + "\",\"mobilePhoneNumber\":\"" + phone + "\",\"password\":\"123456\",\"name\":\"" + name + "\",\"role\":\"TRUCKER\",\"verifyStatus\":\"VERIFY_SUCCESS\",\"isVerified\":true}"));
        // Each followee gets its own follows record from this driver.
        for (String f : followees) server.store.list("follows").add(JSONObject.parseObject("{\"userId\":\"" + id + "\",\"followeeId\":\"" + f + "\"}"));
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView feed(Activity home) {
        // The feed is the rv_history_list of the ForumFragment page.
        return page(home, ForumFragment.class).getView().findViewById(R.id.rv_history_list);
    }

    /** Clicks the visible text view showing exactly the given text (toolbar buttons and such). */
    private void clickText(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        // A missing label fails with the screen's whole text in the message, to show what was on
        // screen instead.
        if (v == null) throw new AssertionError("no " + label + " on " + text(a));
        v.performClick();
        settle();
    }

    /** Opens the detail screen of the feed's post with the given text. */
    private Activity detail(Activity home, String post) throws Exception {
        // The row must be in the feed, or the click throws; next returns the screen it starts.
        row(feed(home), post).performClick();
        return next(home);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens an entry of the community tab's "+" menu. */
    private Activity menu(Activity home, String entry) throws Exception {
        Forum2Fragment forum = null;
        // Only the last Forum2Fragment among the top-level fragments is kept; the "+" icon sits in
        // its view.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) if (f instanceof Forum2Fragment) forum = (Forum2Fragment) f;
        forum.getView().findViewById(R.id.iv_toolbar_add).performClick();
        // The popup the icon opens is held in the private field mCustomPopupWindow, so it is read
        // by reflection to reach the menu's list.
        Field popup = Forum2Fragment.class.getDeclaredField("mCustomPopupWindow");
        popup.setAccessible(true);
        View content = ((PopupWindow) popup.get(forum)).getContentView();
        // The menu entry is picked by its text among the rows of the popup's recycler_view.
        row(content.findViewById(com.norvifen.jntrucker.R.id.recycler_view), entry).performClick();
        return next(home);
    }

    /** The device's address book as ContactsUtils reads it. */
    public static class Contacts extends ContentProvider {
        /** An address book with nobody in it yet. */
        static boolean empty;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the columns the caller asked for, and each row gives three values
            // in that order, so a projection of any other length makes addRow throw.
            MatrixCursor c = new MatrixCursor(projection);
            // With empty set the query returns no rows, for the empty-book case.
            if (empty) return c;
            // The numbers come with dashes, with spaces and as plain digits.
            c.addRow(new Object[]{"李老板", "138-0000-0002", null});
            c.addRow(new Object[]{"孙师傅", "138 0000 0035", null});
            c.addRow(new Object[]{"老同学", "13900000000", null});
            return c;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private JSONObject stored(String collection, String id) {
        return server.store.find(collection, id);
    }

    @Test
    public void browseFeedLikeUnlikeDelete() throws Exception {
        Activity home = community();
        RecyclerView feed = feed(home);
        // Opening the tab alone must request the feed list.
        assertTrue(server.log.contains("POST v1/circle/list"));
        String a3 = "高速服务区哪家饭好吃？";
        assertEquals("0", textOf(row(feed, a3), R.id.forum_item_praisenum));
        assertTrue(row(feed, "济南到青岛有一车钢材") != null);
        settle(); // the rows' liked state comes back first
        // Tapping the praise area of a post likes it; both the shown count and the stored
        // likeCount go from 0 to 1.
        row(feed, a3).findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals("1", textOf(row(feed, a3), R.id.forum_item_praisenum));
        assertEquals(1, stored("TKArticle", "a3").getIntValue("likeCount"));
        settle();
        // A second tap on the same post takes the like back, and both counts return to 0.
        row(feed, a3).findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals("0", textOf(row(feed, a3), R.id.forum_item_praisenum));
        assertEquals(0, stored("TKArticle", "a3").getIntValue("likeCount"));
        // only my own posts can be deleted
        assertEquals(View.GONE, row(feed, a3).findViewById(R.id.forum_item_layout_delete).getVisibility());
        // The post with this text is the signed-in driver's own, so its delete button is visible
        // and works.
        row(feed, "新车提回来了").findViewById(R.id.forum_item_layout_delete).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertTrue(row(feed, "新车提回来了") == null);
        // The post is removed from the store as well as from the feed.
        assertTrue(stored("TKArticle", "a4") == null);
    }

    @Test
    public void publishTextPostWithLink() throws Exception {
        Activity home = community();
        page(home, ForumFragment.class).getView().findViewById(R.id.send_article).performClick();
        Activity send = next(home);
        // Sending with no text gives a toast and stays on the screen.
        clickText(send, "发送");
        assertEquals("不能发送空内容", toast());
        type(send, R.id.forum_sendmsg_input, "周末去青岛的车友一起走");
        type(send, R.id.forum_sendmsg_url, "http://127.0.0.1/news/1");
        clickText(send, "发送");
        assertEquals("发送成功", toast());
        assertTrue(send.isFinishing());
        assertTrue(row(feed(home), "周末去青岛的车友一起走") != null);
        // The link typed in forum_sendmsg_url is stored in the post's url field.
        assertEquals("http://127.0.0.1/news/1", server.store.findBy("TKArticle", "text", "周末去青岛的车友一起走").getString("url"));
    }

    @Test
    public void readPostAndReplyToComment() throws Exception {
        Activity detail = detail(community(), "济南到青岛有一车钢材");
        RecyclerView comments = detail.findViewById(R.id.rv_history_list);
        assertTrue(row(comments, "好的，电话联系") != null);
        // Tapping a comment makes the reply box answer that comment.
        row(comments, "我在济南，可以拉").performClick();
        clickText(detail, "发送");
        assertEquals("回复内容不能为空", toast());
        type(detail, R.id.forum_comment_et_reply, "几点装车？");
        clickText(detail, "发送");
        assertTrue(row(comments, "几点装车？") != null);
        // The new reply raises the stored commentCount of post a1 to 3.
        assertEquals(3, stored("TKArticle", "a1").getIntValue("commentCount"));
    }

    @Test
    public void writeComment() throws Exception {
        Activity detail = detail(community(), "高速服务区哪家饭好吃？");
        // The comment button of the detail opens a separate screen for writing.
        detail.findViewById(R.id.forum_item_layout_comment).performClick();
        Activity write = next(detail);
        clickText(write, "发送");
        assertEquals("请输入备注", toast());
        type(write, R.id.forum_sendmsg_input, "老王饺子馆不错");
        clickText(write, "发送");
        assertEquals("备注成功", toast());
        // Robolectric returns no result when the writing screen finishes, so its result code and
        // intent are delivered to the detail by hand, keyed by that screen's own intent.
        Shadows.shadowOf(detail).receiveResult(write.getIntent(), Shadows.shadowOf(write).getResultCode(), Shadows.shadowOf(write).getResultIntent());
        settle();
        assertTrue(row(detail.findViewById(R.id.rv_history_list), "老王饺子馆不错") != null);
        // The detail adds the comment and counts one comment in its title.
        assertTrue(text(detail).contains("评论（1）"));
    }

    @Test
    public void openLinkedPost() throws Exception {
        // A post with a link opens a web detail that loads that link.
        Activity web = detail(community(), "油价下调通知");
        assertEquals("http://127.0.0.1/news/2", Shadows.shadowOf((WebView) web.findViewById(R.id.forum_webview)).getLastLoadedUrl());
        // Liking from the web detail updates the stored post too.
        web.findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals(1, stored("TKArticle", "a5").getIntValue("likeCount"));
    }

    @Test
    public void myPosts() throws Exception {
        Activity mine = menu(community(), "我的动态");
        RecyclerView list = mine.findViewById(R.id.rv_history_list);
        assertTrue(row(list, "今天跑完青岛，路况不错") != null);
        // Only the driver's own posts are listed; another user's post is absent.
        assertTrue(row(list, "高速服务区哪家饭好吃？") == null);
        row(list, "今天跑完青岛，路况不错").findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals("点赞成功", toast());
        assertEquals(1, stored("TKArticle", "a2").getIntValue("likeCount"));
        row(list, "今天跑完青岛，路况不错").findViewById(R.id.forum_item_layout_delete).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertTrue(row(list, "今天跑完青岛，路况不错") == null);
    }

    @Test
    public void friendsListSearchAndDelete() throws Exception {
        Activity home = community();
        View book = page(home, AddressBookFragment.class).getView();
        RecyclerView list = book.findViewById(R.id.rv_history_list);
        assertTrue(row(list, "李老板") != null);
        assertTrue(row(list, "王师傅") != null);
        EditText search = book.findViewById(R.id.forum_friends_search_content);
        search.setText("王");
        // The search runs on the IME search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(row(list, "李老板") == null);
        row(list, "王师傅").findViewById(R.id.address_book_delete_friend).performClick();
        settle();
        assertTrue(row(list, "王师傅") == null);
        // Removing a friend deletes the follows record whose followeeId is f3.
        assertFalse(server.store.list("follows").toString().contains("\"followeeId\":\"f3\""));
    }

    @Test
    public void friendsListKeepsEveryPage() throws Exception {
        // u150 is a followee with no name, stored beside the named ones.
        server.store.list("users").add(JSONObject.parseObject("{\"id\":\"u150\",\"objectId\":\"u150\",\"mobilePhoneNumber\":\"13800000150\",\"role\":\"TRUCKER\"}"));
        // This driver follows eight users, more than one page holds.
        driver("u131", "郑师傅", "u2", "u13", "f4", "f5", "u61", "u18", "u17", "u150");
        View book = page(tab(home("13800000131"), 2), AddressBookFragment.class).getView();
        RecyclerView list = book.findViewById(R.id.rv_history_list);
        View swip = book.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        assertTrue(row(list, "赵师傅") != null);
        // Reporting an idle scroll to the gesture listener asks for the next page of friends.
        gestures(swip).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        settle();
        // the second page, four friends a page, comes under the first
        assertTrue(row(list, "赵师傅") != null && row(list, "冯师傅") != null);
        EditText search = book.findViewById(R.id.forum_friends_search_content);
        search.setText("赵");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertTrue(row(list, "赵师傅") != null);
        // Clearing the box brings the whole list back at once, with no settle in between.
        search.setText("");
        assertTrue(row(list, "李老板") != null && row(list, "冯师傅") != null);
        // pulled to refresh: a layout before the answer shows no row the emptied list lacks
        gestures(swip).refreshing();
        // Right after the refresh starts, each laid-out row must have an adapter position below
        // the item count, or a layout would show a row the list no longer has.
        for (View shown : rows(list, "")) assertTrue(list.getChildAdapterPosition(shown) < list.getAdapter().getItemCount());
        settle();
        assertTrue(row(list, "赵师傅") != null);
    }

    @Test
    public void acceptNewFriend() throws Exception {
        Activity home = community();
        row(page(home, AddressBookFragment.class).getView().findViewById(R.id.rv_history_list), "新的朋友").findViewById(R.id.address_book_rl_new_friend).performClick();
        Activity requests = next(home);
        View zhao = row(requests.findViewById(R.id.rv_history_list), "赵师傅");
        // The incoming request from this user is still waiting before it is accepted.
        assertEquals("等待验证", textOf(zhao, R.id.forum_friends_item_content));
        zhao.findViewById(R.id.add_friends).performClick();
        settle();
        assertEquals("添加好友成功", toast());
        // Accepting stores the request r1 with status ACCEPTED.
        assertEquals("ACCEPTED", stored("TKAddRequest", "r1").getString("status"));
    }

    @Test
    public void searchAndAddFriend() throws Exception {
        Activity add = menu(community(), "添加好友");
        assertTrue(text(add).contains("我的账号：13800000001"));
        EditText search = add.findViewById(R.id.forum_friends_search_content);
        // An empty search gives a toast instead of searching.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("搜索内容不能为空", toast());
        RecyclerView list = add.findViewById(R.id.rv_history_list);
        search.setText("孙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        row(list, "孙师傅").findViewById(R.id.add_friends).performClick();
        settle();
        // Adding sends a request to f5 that stays UNCONFIRM until answered.
        assertEquals("UNCONFIRM", server.store.findBy("TKAddRequest", "toUserId", "f5").getString("status"));
        // After a fresh search the same user is offered again, and a second request is refused
        // with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        row(list, "孙师傅").findViewById(R.id.add_friends).performClick();
        settle();
        assertEquals("您已发送过请求", toast());
    }

    @Test
    public void addFriendsListAfterRefreshAcceptAndDelete() throws Exception {
        // u151 exists only for this test and is followed by the new driver u130.
        driver("u151", "周师傅");
        driver("u130", "郑师傅", "u2", "u13", "u151");
        // A pending request from f5 to u130 is stored before the screen opens.
        server.store.insert("TKAddRequest", JSONObject.parseObject("{\"fromUserId\":\"f5\",\"toUserId\":\"u130\",\"status\":\"UNCONFIRM\"}"));
        Activity add = menu(tab(home("13800000130"), 2), "添加好友");
        RecyclerView list = add.findViewById(R.id.rv_history_list);
        com.norvifen.truckerdriver.widget.SwipRecycleView swip = add.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview);
        EditText search = add.findViewById(R.id.forum_friends_search_content);
        gestures(swip).refreshing();
        settle();
        // Typing a letter and clearing it filters the list and restores it; each name must then
        // appear exactly once after the earlier refresh.
        search.setText("李");
        search.setText("");
        assertEquals(1, rows(list, "李老板").size());
        assertEquals(1, rows(list, "孙师傅").size());
        row(list, "孙师傅").findViewById(R.id.add_friends).performClick();
        settle();
        // Accepting turns that row's label into the friends text.
        assertEquals(add.getString(R.string.forum_we_are_friend), textOf(row(list, "孙师傅"), R.id.forum_friends_item_content));
        assertFalse(swip.isRefreshing());
        // The toolbar's right text is tapped before the rows' delete buttons are used.
        add.findViewById(R.id.tb_right_tv).performClick();
        // an unfollow that fails, then the tap that takes the confirmation back, stop the spinner
        server.store.list("users").remove(server.store.find("users", "u151"));
        row(list, "周师傅").findViewById(R.id.item_delete).performClick();
        settle();
        assertEquals("用户不存在", toast());
        assertFalse(swip.isRefreshing());
        row(list, "周师傅").findViewById(R.id.item_delete).performClick();
        assertFalse(swip.isRefreshing());
        // Unfollowing a present user works; after a filter and clear the row is gone while the
        // other names stay single.
        row(list, "王建国").findViewById(R.id.item_delete).performClick();
        settle();
        search.setText("王");
        search.setText("");
        assertTrue(row(list, "王建国") == null);
        assertEquals(1, rows(list, "李老板").size());
    }

    @Test
    public void chooseToShowNoLocation() throws Exception {
        signIn("13800000001", "123456");
        // The address picker is built directly, signed in but without a screen before it.
        Activity addr = Robolectric.buildActivity(com.norvifen.truckerdriver.activity.forums.CurrentAddrActivity.class).setup().get();
        row(addr.findViewById(R.id.rv_history_list), "地址显示").findViewById(R.id.current_addr_no_show).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(addr).getResultCode());
        // Choosing not to show a place returns OK with an empty address extra.
        assertEquals("", Shadows.shadowOf(addr).getResultIntent().getStringExtra(com.norvifen.truckerdriver.activity.forums.CurrentAddrActivity.NOWADDRESS));
    }

    @Test
    public void matchContacts() throws Exception {
        // Registering Contacts under the contacts authority makes the app's address-book queries
        // read from it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Activity add = menu(community(), "添加好友");
        // The book is emptied after the add screen opens, so the contacts screen's first load
        // finds nobody.
        Contacts.empty = true;
        add.findViewById(R.id.forum_add_tv_phone_person).performClick();
        Activity contacts = next(add);
        RecyclerView list = contacts.findViewById(R.id.rv_history_list);
        waitFor(() -> contacts.findViewById(R.id.rl_empty_news).getVisibility() == View.VISIBLE);
        // Refilled, the book is read again by a pull-to-refresh.
        Contacts.empty = false;
        gestures(contacts.findViewById(com.norvifen.jntrucker.R.id.swip_recycleview)).refreshing();
        waitFor(() -> row(list, "老同学") != null);
        settle();
        assertEquals(View.GONE, contacts.findViewById(R.id.rl_empty_news).getVisibility());
        View sun = row(list, "孙师傅");
        // A registered non-friend gets the add button, a friend gets none, and a number with no
        // account gets an invite.
        assertEquals(View.VISIBLE, sun.findViewById(R.id.forum_add_tv).getVisibility());
        assertEquals(View.VISIBLE, row(list, "老同学").findViewById(R.id.forum_add_tv_invite).getVisibility());
        assertEquals(View.GONE, row(list, "李老板").findViewById(R.id.forum_add_tv).getVisibility());
        sun.findViewById(R.id.forum_add_tv).performClick();
        settle();
        assertEquals("UNCONFIRM", server.store.findBy("TKAddRequest", "toUserId", "f5").getString("status"));
        row(list, "老同学").findViewById(R.id.forum_add_tv_invite).performClick();
        Intent sms = Shadows.shadowOf(contacts).getNextStartedActivity();
        // The invite starts an SMS intent to the plain number.
        assertEquals("smsto:13900000000", sms.getDataString());
    }

    @Test
    public void profileWithPostsAndDeleteFriend() throws Exception {
        Activity home = community();
        // Tapping the author's avatar in the feed opens that user's profile.
        row(feed(home), "高速服务区哪家饭好吃？").findViewById(R.id.forum_friends_item_head).performClick();
        Activity profile = next(home);
        waitFor(() -> text(profile).contains("已是好友"));
        // The profile loads its user by id, u2 here.
        assertTrue(server.log.contains("GET v1/user/u2"));
        String shown = text(profile);
        assertTrue(shown.contains("李老板"));
        assertTrue(shown.contains("已是好友"));
        assertTrue(shown.contains("好友 "));
        OtherDynamicFragment posts = null;
        for (Fragment f : ((FragmentActivity) profile).getSupportFragmentManager().getFragments()) if (f instanceof OtherDynamicFragment) posts = (OtherDynamicFragment) f;
        RecyclerView list = posts.getView().findViewById(R.id.rv_history_list);
        assertTrue(row(list, "济南到青岛有一车钢材") != null);
        // The profile lists only that user's posts; the signed-in driver's own post is absent.
        assertTrue(row(list, "新车提回来了") == null);
        // For a friend the follow button deletes the friend after a confirmation.
        profile.findViewById(R.id.user_info_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        assertEquals("删除好友成功", toast());
        assertTrue(text(profile).contains("加为好友"));
    }

    @Test
    public void myQrCode() throws Exception {
        Activity qr = menu(community(), "我的二维码");
        assertTrue(text(qr).contains("张师傅"));
        // The QR image must have a drawable once the screen is set up.
        assertTrue(((android.widget.ImageView) qr.findViewById(R.id.qrcode_my)).getDrawable() != null);
    }

    @Test
    public void sharePost() throws Exception {
        Activity home = community();
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT; the subject is the
        // author's name.
        row(feed(home), "济南到青岛有一车钢材").findViewById(R.id.forum_item_share).performClick();
        Intent chooser = Shadows.shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("李老板", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("济南到青岛有一车钢材"));
    }

    /** D2: a post with two photos from the picker, then one with a recorded clip; the files go to the OSS stand-in first. */
    @Test
    public void publishPhotoAndVideoPosts() throws Exception {
        // Granting the permissions first lets the add cell reach the picker and the recorder.
        useOss();
        Activity home = community();
        page(home, ForumFragment.class).getView().findViewById(R.id.send_article).performClick();
        Activity send = next(home);
        addCell(send, "拍照");
        // The picker's answer is a select_result list with two file paths.
        handBack(send, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file("road1.jpg"), file("road2.jpg")))));
        type(send, R.id.forum_sendmsg_input, "路上的风景");
        clickText(send, "发送");
        // The screen only finishes after the uploads, so the test polls for it.
        waitFor(send::isFinishing);
        assertEquals("发送成功", toast());
        String folder = System.getProperty("oss.endpoint") + "/UserFoldersu1/";
        // The post stores each picture as the upload folder URL plus the file name, in the order
        // picked.
        assertEquals(Arrays.asList(folder + "road1.jpg", folder + "road2.jpg"), server.store.findBy("TKArticle", "text", "路上的风景").getJSONArray("pictures"));
        assertTrue(oss("UserFoldersu1/road2.jpg").length > 0);
        GridView pictures = row(feed(home), "路上的风景").findViewById(R.id.forum_item_image_gridview);
        assertEquals(2, pictures.getAdapter().getCount());
        ImageView picture = pictures.getChildAt(0).findViewById(R.id.forum_sendmsg_img);
        // the first picture loads from the OSS stand-in, filling its cell where the smaller placeholder stood
        waitFor(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getWidth());
        page(home, ForumFragment.class).getView().findViewById(R.id.send_article).performClick();
        ForumSendMsgActivity clip = (ForumSendMsgActivity) next(home);
        addCell(clip, "视频");
        // The recorder's answer carries the clip path and its screenshot path.
        handBack(clip, MediaRecorderActivity.class, new Intent().putExtra("video_uri", file("clip.mp4")).putExtra("video_screenshot", file("clip.jpg")));
        clickText(clip, "发送");
        waitFor(clip::isFinishing);
        // The clip post is found by its video URL; with no text typed, its text is the send_video
        // string.
        JSONObject post = server.store.findBy("TKArticle", "video", folder + "clip.mp4");
        assertEquals(clip.getString(R.string.send_video), post.getString("text"));
        // The screenshot is stored as the post's single picture.
        assertEquals(Arrays.asList(folder + "clip.jpg"), post.getJSONArray("pictures"));
        assertTrue(oss("UserFoldersu1/clip.mp4").length > 0);
    }

    /** The post screen's add cell opens the photo or video menu; taps its item with the given label. */
    private void addCell(Activity send, String item) {
        ((GridView) send.findViewById(R.id.forum_sendmsg_image_gridview)).getChildAt(0).findViewById(R.id.forum_sendmsg_img).performClick();
        // The add cell opens a menu dialog; its item is found by label.
        settle();
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /** D13/J21: my own profile from the user centre's avatar; a new avatar goes to OSS, is saved and shows. */
    @Test
    public void changeOwnAvatar() throws Exception {
        useOss();
        Activity home = tab(home("13800000001"), 3);
        // The avatar of the user centre opens the signed-in driver's own profile.
        home.findViewById(R.id.user_center_portrait).performClick();
        Activity profile = next(home);
        waitFor(() -> text(profile).contains("张师傅"));
        // On one's own profile, tapping the avatar starts the picker.
        profile.findViewById(R.id.user_info_protrait).performClick();
        handBack(profile, MultiImageSelectorActivity.class, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file("face.jpg")))));
        waitFor(() -> "保存头像成功".equals(toast()));
        // The upload folder URL plus file name is saved as headIcon.
        assertEquals(System.getProperty("oss.endpoint") + "/UserFoldersu1/face.jpg", stored("users", "u1").getString("headIcon"));
        assertTrue(oss("UserFoldersu1/face.jpg").length > 0);
        // The width 64 is that of the file written by file, so the new picture itself shows.
        assertEquals(64, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.user_info_protrait)).getDrawable()).getBitmap().getWidth());
        // the "mine" tab reloads the user and shows the blue picture from the OSS stand-in
        ImageView mine = home.findViewById(R.id.user_center_portrait);
        // The blue channel above 200 at pixel (4, 4) shows the blue picture loaded in the mine
        // tab.
        waitFor(() -> mine.getDrawable() instanceof BitmapDrawable && Color.blue(((BitmapDrawable) mine.getDrawable()).getBitmap().getPixel(4, 4)) > 200);
    }

    /** D14: the signature editor, from its intent (only a goods owner's own profile opens it so, and goods owners get no session in this app). */
    @Test
    public void editSignature() throws Exception {
        signIn("13800000001", "123456");
        // key_oneself true and an empty key_signinfo open the editor for one's own empty
        // signature.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UserSignDetailsActivity.class).putExtra("key_oneself", true).putExtra("key_signinfo", "");
        Activity sign = Robolectric.buildActivity(UserSignDetailsActivity.class, edit).setup().get();
        assertTrue(text(sign).contains("编辑签名"));
        // The signature is typed with blanks on both sides; the stored value has none.
        type(sign, R.id.edt_sign_details, " 常跑山东到江苏 ");
        clickText(sign, "保存");
        assertEquals("签名成功", toast());
        assertTrue(sign.isFinishing());
        assertEquals("常跑山东到江苏", stored("users", "u1").getString("signature"));
    }

    /** D15: tapping a post's second photo opens it in the preview, which closes on a tap. */
    @Test
    public void previewPostPhoto() throws Exception {
        Activity home = community();
        GridView photos = row(feed(home), "装车现场照片").findViewById(R.id.forum_item_image_gridview);
        // Child 1 of the grid is the post's second photo.
        photos.getChildAt(1).findViewById(R.id.forum_sendmsg_img).performClick();
        Activity preview = next(home);
        assertTrue(text(preview).contains("照片信息"));
        // The preview gets that photo's URL in the image_url extra.
        assertEquals("http://127.0.0.1/a6-2.png", preview.getIntent().getStringExtra("image_url"));
        // A tap on the picture closes the preview.
        preview.findViewById(R.id.preview_image_iv).performClick();
        assertTrue(preview.isFinishing());
    }

    /** H2: the official site from Settings, About opens in the web view, whose share hands its title and link to the share stand-in. */
    @Test
    public void shareWebPage() throws Exception {
        Activity home = tab(home("13800000001"), 3);
        home.findViewById(R.id.fl_setting).performClick();
        Activity settings = next(home);
        ListView rows = settings.findViewById(R.id.lv_listview);
        // The row at position 1 of the settings list is clicked through performItemClick, with a
        // view built by the adapter.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Activity about = next(settings);
        about.findViewById(R.id.id_jump_to_official_website).performClick();
        Activity web = next(about);
        clickText(web, "分享");
        // The share starts a chooser whose EXTRA_INTENT carries the page's title as subject and
        // the title and link as text.
        Intent send = Shadows.shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("示例物流", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("示例物流\nhttp://www.logistics.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** D13/D14 on someone else's profile: tapping the avatar picks nothing; the signature opens read-only, with no save. */
    @Test
    public void othersAvatarAndSignatureReadOnly() throws Exception {
        Activity home = community();
        row(feed(home), "高速服务区哪家饭好吃？").findViewById(R.id.forum_friends_item_head).performClick();
        Activity profile = next(home);
        // The profile loads asynchronously, so the test polls until the signature row exists.
        waitFor(() -> profile.findViewById(R.id.ll_sign_details) != null);
        profile.findViewById(R.id.user_info_protrait).performClick();
        // Every intent the avatar tap started is drained, and none may target the image picker.
        for (Intent i; (i = Shadows.shadowOf(profile).getNextStartedActivity()) != null; )
            assertFalse(String.valueOf(i.getComponent()).contains("MultiImageSelector"));
        profile.findViewById(R.id.ll_sign_details).performClick();
        Activity sign = next(profile);
        assertTrue(text(sign).contains("个性签名"));
        // The signature screen shows no save button and its field has no key listener, so it
        // cannot be edited.
        assertTrue(find(sign.getWindow().getDecorView(), "保存") == null);
        assertTrue(((EditText) sign.findViewById(R.id.edt_sign_details)).getKeyListener() == null);
    }
}
