package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.fragment.forums.Forum2Fragment;
import com.norvifen.truckerdriver.fragment.forums.ForumFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The community tab: feed, posts, comments, friends, contacts, profiles, sharing. */
public class ForumTest extends AppTest {

    /** Signs in as the seeded driver, starts the app and opens its community tab. */
    private Activity community() throws Exception {
        signIn("13800000001", "123456");
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.btn_dialog_confirm).performClick();
            splash.findViewById(R.id.b_enter).performClick();
        }
        Activity home = next(splash);
        ViewGroup tabs = home.findViewById(R.id.tsl_tab_layout);
        tabs.getChildAt(2).performClick();
        settle();
        return home;
    }

    /** The page of the community tab's pager that is a fragment of the given class. */
    private static <T extends Fragment> T page(Activity home, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof Forum2Fragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) if (cls.isInstance(p)) return cls.cast(p);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The row of the list whose text contains the given text. */
    private View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collectText(list.getChildAt(i), sb);
            if (sb.toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    private static void collectText(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), sb);
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private RecyclerView feed(Activity home) {
        return page(home, ForumFragment.class).getView().findViewById(R.id.rv_history_list);
    }

    /** Clicks the visible text view showing exactly the given text (toolbar buttons and such). */
    private void clickText(Activity a, String label) {
        View v = find(a.getWindow().getDecorView(), label);
        if (v == null) throw new AssertionError("no " + label + " on " + text(a));
        v.performClick();
        settle();
    }

    private static View find(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Opens the detail screen of the feed's post with the given text. */
    private Activity detail(Activity home, String post) throws Exception {
        row(feed(home), post).performClick();
        return next(home);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private JSONObject stored(String collection, String id) {
        return server.store.find(collection, id);
    }

    @Test
    public void browseFeedLikeUnlikeDelete() throws Exception {
        Activity home = community();
        RecyclerView feed = feed(home);
        assertTrue(server.log.contains("POST v1/circle/list"));
        View a3 = row(feed, "高速服务区哪家饭好吃？");
        assertEquals("0", textOf(a3, R.id.forum_item_praisenum));
        assertTrue(row(feed, "济南到青岛有一车钢材") != null);
        a3.findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals("1", textOf(a3, R.id.forum_item_praisenum));
        assertEquals(1, stored("TKArticle", "a3").getIntValue("likeCount"));
        a3.findViewById(R.id.forum_item_layout_praise).performClick();
        settle();
        assertEquals("0", textOf(a3, R.id.forum_item_praisenum));
        // only my own posts can be deleted
        assertEquals(View.GONE, a3.findViewById(R.id.forum_item_layout_delete).getVisibility());
        row(feed, "新车提回来了").findViewById(R.id.forum_item_layout_delete).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertTrue(row(feed, "新车提回来了") == null);
        assertTrue(stored("TKArticle", "a4") == null);
    }

    @Test
    public void publishTextPostWithLink() throws Exception {
        Activity home = community();
        page(home, ForumFragment.class).getView().findViewById(R.id.send_article).performClick();
        Activity send = next(home);
        clickText(send, "发送");
        assertEquals("不能发送空内容", toast());
        type(send, R.id.forum_sendmsg_input, "周末去青岛的车友一起走");
        type(send, R.id.forum_sendmsg_url, "http://127.0.0.1/news/1");
        clickText(send, "发送");
        assertEquals("发送成功", toast());
        assertTrue(send.isFinishing());
        assertTrue(row(feed(home), "周末去青岛的车友一起走") != null);
        assertEquals("http://127.0.0.1/news/1", server.store.findBy("TKArticle", "text", "周末去青岛的车友一起走").getString("url"));
    }

    @Test
    public void readPostAndReplyToComment() throws Exception {
        Activity detail = detail(community(), "济南到青岛有一车钢材");
        RecyclerView comments = detail.findViewById(R.id.rv_history_list);
        assertTrue(row(comments, "好的，电话联系") != null);
        row(comments, "我在济南，可以拉").performClick();
        clickText(detail, "发送");
        assertEquals("回复内容不能为空", toast());
        type(detail, R.id.forum_comment_et_reply, "几点装车？");
        clickText(detail, "发送");
        assertTrue(row(comments, "几点装车？") != null);
        assertEquals(3, stored("TKArticle", "a1").getIntValue("commentCount"));
    }

    @Test
    public void writeComment() throws Exception {
        Activity detail = detail(community(), "高速服务区哪家饭好吃？");
        detail.findViewById(R.id.forum_item_layout_comment).performClick();
        Activity write = next(detail);
        clickText(write, "发送");
        assertEquals("请输入备注", toast());
        type(write, R.id.forum_sendmsg_input, "老王饺子馆不错");
        clickText(write, "发送");
        assertEquals("备注成功", toast());
        Shadows.shadowOf(detail).receiveResult(write.getIntent(), Shadows.shadowOf(write).getResultCode(), Shadows.shadowOf(write).getResultIntent());
        settle();
        assertTrue(row(detail.findViewById(R.id.rv_history_list), "老王饺子馆不错") != null);
        assertTrue(text(detail).contains("评论（1）"));
    }
}
