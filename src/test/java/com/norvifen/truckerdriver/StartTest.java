package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start: the splash, on a first run the privacy dialog and the guide, then home. */
public class StartTest extends AppTest {

    @Test
    public void firstRun() throws Exception {
        Activity splash = launch();
        assertTrue(server.log.contains("GET v1/getThreeLocationList"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        print(splash);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(text(privacy).contains("温馨提示"));
        assertTrue(text(privacy).endsWith("不同意 | 同意 |")); // the two buttons in their row, no 知道了
        // refusing closes the app, and the next start asks again
        privacy.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(splash.isFinishing());
        splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_dialog_confirm).performClick();
        assertFalse(privacy.isShowing());
        splash.findViewById(R.id.b_enter).performClick();
        Activity home = next(splash);
        assertEquals("DriverActivity", home.getClass().getSimpleName());
        // the orders tab asks a new user to log in
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tab(home, "订单").performClick();
        assertEquals("LoginActivity", next(home).getClass().getSimpleName());
    }

    /** The bottom tab with the given title. */
    static android.view.View tab(Activity home, String title) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        home.findViewById(R.id.tsl_tab_layout).findViewsWithText(found, title, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View v = found.get(0);
        while (!(v instanceof com.norvifen.truckerdriver.widget.TabItemView)) v = (android.view.View) v.getParent();
        return v;
    }

    @Test
    public void returnWithSession() throws Exception {
        signIn("13800000001", "123456");
        Activity splash = launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity home = next(splash);
        assertEquals("DriverActivity", home.getClass().getSimpleName());
        assertTrue(server.log.contains("GET v1/user/u1"));
        assertTrue(text(home).contains("张师傅"));
    }
}
