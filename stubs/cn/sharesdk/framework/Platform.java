// Plain stand-in for ShareSDK (cn.sharesdk.framework.Platform, a vendor share and sign-in service
// not available here): a small replacement. It grants no sign-in by itself: authorize reports an
// error unless authorization data was handed in through getDb().importData, which it then hands
// on as complete, and the app's own backend call decides. A share goes to Android's share sheet.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;

    public static class ShareParams {
        String title, text, url;

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageData(android.graphics.Bitmap image) {
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    // True when the platform's own app is installed on the device.
    public boolean isClientValid() {
        String pkg = "Wechat".equals(name) ? "com.tencent.mm" : "QQ".equals(name) ? "com.tencent.mobileqq"
                : "SinaWeibo".equals(name) ? "com.sina.weibo" : null;
        if (pkg == null || ShareSDK.context == null) return false;
        try {
            ShareSDK.context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize() {
        if (listener == null) return;
        if (db.exportData() != null) {
            listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<>());
        } else {
            listener.onError(this, ACTION_AUTHORIZING, new IllegalStateException(name + " sign-in is not available"));
        }
    }

    public void share(ShareParams params) {
        sendToShareSheet(ShareSDK.context, params.title, params.text, params.url);
    }

    // Shared with OnekeyShare: the text and link go to Android's share sheet.
    public static void sendToShareSheet(Context context, String title, String text, String url) {
        if (context == null) return;
        String body = text == null ? "" : text;
        if (url != null) body = body.isEmpty() ? url : body + "\n" + url;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public String toString() {
        return name;
    }
}
