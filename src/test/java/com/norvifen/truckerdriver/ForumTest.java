package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.fragment.forums.Forum2Fragment;

import org.junit.Test;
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

    private JSONObject stored(String collection, String id) {
        return server.store.find(collection, id);
    }

    @Test
    public void browseFeedLikeUnlikeDelete() throws Exception {
        Activity home = community();
        RecyclerView feed = page(home, com.norvifen.truckerdriver.fragment.forums.ForumFragment.class).getView().findViewById(R.id.rv_history_list);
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
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(feed, "新车提回来了") == null);
        assertTrue(stored("TKArticle", "a4") == null);
    }
}
