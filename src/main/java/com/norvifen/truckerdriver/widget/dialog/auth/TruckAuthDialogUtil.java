/*
 * Decides whether to show an AuthTitleContentDialog for a given tonnage and axle count, and is
 * reached through a lazily created single instance. The dialog appears only when both values are
 * non-zero and the pair matches neither recognised combination: 49 or 46 with 6 axles, or 31 with
 * 4 axles.
 */
package com.norvifen.truckerdriver.widget.dialog.auth;

import android.content.Context;

public class TruckAuthDialogUtil {

    private TruckAuthDialogUtil(){}

    /**
     * Holder-class idiom: the JVM creates the instance when ins() first touches Holder, and class
     * initialisation makes this thread-safe without locks.
     */
    private static class Holder {
        private static TruckAuthDialogUtil holder = new TruckAuthDialogUtil();
    }

    public static TruckAuthDialogUtil ins() {
        return Holder.holder;
    }

    public void showDialog(Context ctx, int tone, int axle) {
        // A zero in either value skips the dialog entirely.
        if (tone == 0 || axle == 0) {
            return;
        }
        // For example, 40 with 6 axles fails both scenes, so checkInfo returns true and the dialog
        // shows; 46 with 6 returns false and nothing is shown.
        if (checkInfo(tone, axle)) {
            AuthTitleContentDialog mAuthTitleContentDialog = new AuthTitleContentDialog(ctx);
            mAuthTitleContentDialog.setMessage(String.format("%d吨", tone))
                    .setMessage2(String.format("%d轴", axle))
                    .setBtnKnow((dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    private boolean checkInfo(int tone, int axle) {
        if (!scene1(tone, axle) && !scene2(tone, axle)) {
            return true;
        }
        return false;
    }

    // 场景1：49吨或46吨，6轴
    private boolean scene1(int tone, int axle) {
        return (tone == 49 || tone == 46) && axle == 6;
    }
    // 场景2：31吨，4轴
    private boolean scene2(int tone, int axle) {
        return (tone == 31 && axle == 4);
    }

}
