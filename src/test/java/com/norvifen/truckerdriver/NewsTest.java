package com.norvifen.truckerdriver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norvifen.truckerdriver.activity.evalution.EvalutionDetailsDownActivity;
import com.norvifen.truckerdriver.activity.evalution.ToEvalutionActivity;
import com.norvifen.truckerdriver.widget.RatingBar;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Evaluations and complaints of a finished order, the message centre. */
public class NewsTest extends AppTest {

    /** The screen a static start(...) of the app opens, shown as Android would. */
    private Activity open(Runnable start) {
        start.run();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            print(a);
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks after the screens' 1 s click throttle has passed. */
    private static void clickLater(View v) throws InterruptedException {
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    @Test
    public void evaluateAFinishedOrderThenViewIt() throws Exception {
        signIn("13800000001", "123456");
        Activity eval = open(() -> ToEvalutionActivity.start(RuntimeEnvironment.getApplication(), true, "tr-e1", null, "NO-E1", "李老板", false));
        assertTrue(text(eval).contains("货主守时"));
        eval.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        ((RatingBar) eval.findViewById(R.id.rb_rating_bar)).setRating(4);
        ((TagFlowLayout) eval.findViewById(R.id.id_flowlayout)).getChildAt(1).performClick();
        ((EditText) eval.findViewById(R.id.et_content)).setText("装货很快");
        clickLater(eval.findViewById(R.id.btn_confirm));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && text(ShadowDialog.getLatestDialog()).contains("感谢您的评价"));
        assertNotNull(server.store.findBy("comments", "transportId", "tr-e1"));

        EvalutionDetailsDownActivity.start(eval, true, "tr-e1", null);
        Activity mine = next(eval);
        assertEquals(4f, ((RatingBar) mine.findViewById(R.id.rb_rating_bar)).getRating(), 0f);
        assertTrue(text(mine).contains("装卸快"));
        assertTrue(text(mine).contains("装货很快"));
    }

    @Test
    public void fileAComplaint() throws Exception {
        signIn("13800000001", "123456");
        Activity eval = open(() -> ToEvalutionActivity.start(RuntimeEnvironment.getApplication(), true, "tr-e2", null, "NO-E2", "李老板", false));
        ((com.norvifen.truckerdriver.activity.NewBaseActivity) eval).getToolbar().getRightView().performClick();
        Activity complaint = next(eval);
        complaint.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        ((TagFlowLayout) complaint.findViewById(R.id.id_flowlayout)).getChildAt(0).performClick();
        clickLater(complaint.findViewById(R.id.btn_confirm));
        assertEquals("请选择或输入原因", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.et_content)).setText("运费少结了");
        clickLater(complaint.findViewById(R.id.btn_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("运费少结了", server.store.findBy("complaints", "transportId", "tr-e2").getString("content"));
    }
}
