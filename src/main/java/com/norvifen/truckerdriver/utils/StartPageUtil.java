package com.norvifen.truckerdriver.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.TKNavigation;
import com.jalvalor.sdk.TKOkGo;
import com.jalvalor.sdk.TKResponse;
import com.jalvalor.sdk.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.norvifen.truckerdriver.TApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * The start page picture shown on the splash screen: the file start_page.png in the app's files
 * folder, where a start page configured by the server is kept.
 */
public class StartPageUtil {

    public static final String START_PAGE_FILE = "start_page.png";
    private static final StartPageUtil INSTANCE = new StartPageUtil();

    private StartPageUtil() {
    }

    public static StartPageUtil instance() {
        return INSTANCE;
    }

    /** The start page picture, or null (no background) when none is kept. */
    public Drawable getStartPage() {
        File file = new File(TApplication.getInstance().getFilesDir(), START_PAGE_FILE);
        if (!file.isFile()) {
            return null;
        }
        return new BitmapDrawable(TApplication.getInstance().getResources(), file.getAbsolutePath());
    }

    /**
     * Fetches the server's start pages (v1/get_splash_pages) and keeps the first for the next
     * launch: its picture in START_PAGE_FILE, its action and target under the keys SplashActivity
     * reads.
     */
    public void update() {
        TKOkGo.get(ApiConstants.getSplashPagesApi()).execute(new JsonCallback<TKResponse<List<TKNavigation>>>() {
            @Override
            public void onSuccess(Response<TKResponse<List<TKNavigation>>> response) {
                List<TKNavigation> pages = response.body().result;
                if (pages == null || pages.isEmpty()) {
                    return;
                }
                TKNavigation page = pages.get(0);
                OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder().url(page.getPicture()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response picture) throws IOException {
                        if (!picture.isSuccessful()) {
                            picture.close();
                            return;
                        }
                        try (FileOutputStream out = new FileOutputStream(new File(TApplication.getInstance().getFilesDir(), START_PAGE_FILE))) {
                            out.write(picture.body().bytes());
                        }
                        SPUtils.instance().putString("sp_startpage_action", page.getAction());
                        SPUtils.instance().putString("sp_startpage_targetvalue", page.getValue());
                    }
                });
            }
        });
    }
}
