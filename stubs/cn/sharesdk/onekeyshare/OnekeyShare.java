// Plain stand-in for ShareSDK's OnekeyShare (the platform grid, a vendor share service not
// available here): a small replacement that hands the title, text and link to Android's share
// sheet.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private String title, text, url, titleUrl;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHiddenPlatform(String platform) {
    }

    public void show(Context context) {
        Platform.sendToShareSheet(context, title, text, url != null ? url : titleUrl);
    }
}
