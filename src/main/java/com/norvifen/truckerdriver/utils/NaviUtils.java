package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvifen.truckerdriver.common.map.MapPosition;

/**
 * Starts driving navigation between two points in a map app.
 */
public final class NaviUtils {

    private NaviUtils() {
    }

    /**
     * Opens the AMap app's route planning from start to end (car, coordinates as given). Without
     * that app installed, the same route opens in AMap's web page.
     */
    public static void navi(Context context, MapPosition start, MapPosition end) {
        Uri app = Uri.parse("amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&slat=" + start.latitude + "&slon=" + start.longitude
                + "&dlat=" + end.latitude + "&dlon=" + end.longitude + "&dev=0&t=0");
        Intent intent = new Intent(Intent.ACTION_VIEW, app);
        intent.setPackage("com.autonavi.minimap");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://uri.amap.com/navigation?from="
                    + start.longitude + "," + start.latitude + "&to=" + end.longitude + "," + end.latitude
                    + "&mode=car&src=" + context.getPackageName()));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
