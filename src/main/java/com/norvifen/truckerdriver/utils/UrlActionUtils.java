/*
 * Opens a link either in the in-app web view or through an Android VIEW intent, chosen by the
 * action string. Web links are routed by substring: a "cysj" link gets a share bean whose fragment
 * carries the encoded user phone, a "redpacket" link goes through onRedpacketAction, and any other
 * link loads plainly. Both openUrl overloads return false for blank input, an unknown action or a
 * caught exception.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.bean.ShareBean;
import com.norvifen.truckerdriver.config.Config;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.IOssCallBack;
import com.jalvalor.sdk.oss.OssUtils;

public class UrlActionUtils {

    /**
     * Compared with equals, so spelling and case must match exactly; any other action makes
     * openUrl return false.
     */
    public static final String ACTION_PAGE = "PAGE";
    public static final String ACTION_WEB = "WEB";

    public static boolean openUrl(Context context, String action, String url, boolean isActionReportEnabled) {
        boolean isSuccess = false;
        if (StringUtils.isBlank(action) || StringUtils.isBlank(url) || context == null) {
            return false;
        }
        if (ACTION_WEB.equals(action)) {
            try {
                // The cysj test comes first, so a url containing both markers takes the cysj
                // branch.
                if (isEntrepreneurialDriverUrl(url)) {
                    ShareBean shareBean = new ShareBean();
                    // The encoded phone goes only into the share bean's url; the page itself loads
                    // the unmodified url.
                    shareBean.url = url + "#" + Utils.getBase64encode(UserUtils.getPhoneNumber(TKUser.getCurrentUser()));
                    shareBean.titleUrl = shareBean.url;
                    SingleWebViewActivity.loadUrl(context, url, "", shareBean, true);
                } else if (isRedEnvelopeUrl(url)) {
                    // The red-packet page opens later from a callback, so true is returned before
                    // it is shown.
                    onRedpacketAction(context, url, context.getResources().getString(R.string.festival_event));
                } else {
                    // Only this overload passes the report flag on to the plain load.
                    SingleWebViewActivity.loadUrl(context, url, "", isActionReportEnabled);
                }
                isSuccess = true;
            } catch (Exception e) {
                return false;
            }
        } else if (ACTION_PAGE.equals(action)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Failures here, such as no activity handling the intent, are caught and turned
                // into false.
                context.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
                return false;
            }
        }
        return isSuccess;
    }

    /**
     * Same routing as the four-argument overload, but the plain web case calls loadUrl without a
     * report flag.
     */
    public static boolean openUrl(Context context, String action, String url) {
        boolean isSuccess = false;
        if (StringUtils.isBlank(action) || StringUtils.isBlank(url) || context == null) {
            return false;
        }
        if (ACTION_WEB.equals(action)) {
            try {
                if (isEntrepreneurialDriverUrl(url)) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.url = url + "#" + Utils.getBase64encode(UserUtils.getPhoneNumber(TKUser.getCurrentUser()));
                    shareBean.titleUrl = shareBean.url;
                    SingleWebViewActivity.loadUrl(context, url, "", shareBean, true);
                } else if (isRedEnvelopeUrl(url)) {
                    onRedpacketAction(context, url, context.getResources().getString(R.string.festival_event));
                } else {
                    SingleWebViewActivity.loadUrl(context, url, "");
                }
                isSuccess = true;
            } catch (Exception e) {
                return false;
            }
        } else if (ACTION_PAGE.equals(action)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
                return false;
            }
        }
        return isSuccess;
    }

    public static boolean isRedEnvelopeUrl(String url) {
        return url != null && url.contains("redpacket");
    }

    public static void onRedpacketAction(final Context context, final String url, final String title) {
        final ShareBean shareBean = new ShareBean();
        // Title, text and icon are set now, but url and titleUrl are filled only when the head
        // image url comes back.
        shareBean.title = context.getString(R.string.redpacket_title);
        shareBean.text = context.getString(R.string.redpacket_text);
        shareBean.imageUrl = Config.getActivityIconUrl();
        final TKUser user = TKUser.getCurrentUser();
        final String phone = UserUtils.getPhoneNumber(user);
        OssUtils.instance().dealUrl(UserUtils.getUserHeadUrl(user), new IOssCallBack() {
            @Override
            public void oss(String newUrl) {
                // The fragment encodes both the phone and the resolved head image url as one
                // phone=...&headIcon=... string, and the page is loaded only from inside this
                // callback.
                shareBean.url = url + "#" + Utils.getBase64encode(String.format("phone=%1$s&headIcon=%2$s", phone, newUrl));
                shareBean.titleUrl = shareBean.url;
                SingleWebViewActivity.loadUrl(context, url, title, shareBean, true);
            }
        });
    }

    public static boolean isEntrepreneurialDriverUrl(String url) {
        // A plain substring test, so the marker anywhere in the url matches.
        if (url != null && url.contains("cysj")) {
            return true;
        }
        return false;
    }
}
