package com.norvifen.truckerdriver;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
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
        privacy.findViewById(R.id.btn_dialog_confirm).performClick();
        splash.findViewById(R.id.b_enter).performClick();
        Activity home = next(splash);
        assertEquals("DriverActivity", home.getClass().getSimpleName());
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
