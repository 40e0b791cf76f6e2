package com.norvifen.truckerdriver.config;

import com.norvifen.truckerdriver.R;

/**
 * The app's fixed settings: which app this build is, service numbers, web pages, and the limits
 * the pound forms check. Values that the code cannot know (phone numbers, keys, limits, web
 * hosts) are plain ones picked for this build; each says so.
 */
public final class Config {

    /** Which of the two apps a build is. */
    public enum BuildRole {
        GOODSOWNER, TRUCKER
    }

    /** Debug toasts (NewBaseActivity.showDebugToast) show only when true. */
    public static boolean debugMode = false;

    /**
     * The service phone of the weighbridge operator; when blank, the call centre number is used.
     * Empty until something sets it.
     */
    public static String kcsjServicePhone = "";

    /** The web host of the app's pages and QR links (picked: a placeholder host). */
    public static String WebHost = "http://www.fleetapp.example/";

    private Config() {
    }

    public static BuildRole getAppBuildRole() {
        return BuildRole.TRUCKER;
    }

    /** The customer service number (picked: a plain placeholder number). */
    public static String getCallCenterNum() {
        return "400-000-0000";
    }

    /** Net weight limits of a pound slip, in tons (picked values; whole numbers, callers parse them as int). */
    public static String getMaxGoodsWeight() {
        return "100";
    }

    public static String getMinGoodsWeight() {
        return "0";
    }

    /** The usual net weight range in tons; outside it the upload asks for a confirmation (picked). */
    public static String getUploadMaxGoodsWeight() {
        return "60";
    }

    public static String getUploadMinGoodsWeight() {
        return "1";
    }

    /** The loss in tons above which the upload asks for a confirmation (picked). */
    public static String getUploadLossWeight() {
        return "1";
    }

    /** How many trucks one account may add (picked). */
    public static String getMaxCarCount() {
        return "5";
    }

    /** The largest size of an uploaded pound picture, in KB (picked). */
    public static String getImageCompressSize() {
        return "300";
    }

    public static String getUserProtocol() {
        return WebHost + "protocol/user.html";
    }

    public static String getProtectProtocol() {
        return WebHost + "protocol/privacy.html";
    }

    public static String getAppIconUrl() {
        return WebHost + "images/app_icon.png";
    }

    public static String getActivityIconUrl() {
        return WebHost + "images/activity_icon.png";
    }

    public static int getAppIcon() {
        return R.drawable.icon_kcsj_logo;
    }

    /** The line that ends shared texts. */
    public static String getShareFootText() {
        return "更多货源请下载司机端App查看";
    }

    /** The web page of one goods order, for sharing. */
    public static String getSingleOrderUrl(String id) {
        return WebHost + "share/order.html?id=" + id;
    }

    /** The invitation QR link; scanning a link with "register" opens it. */
    public static String getScanQRCode(String id) {
        return WebHost + "register.html?inviter=" + id;
    }

    /** The receipt QR link; scanning a link with "confirmReceive" opens it. */
    public static String getReceivables(String orderId) {
        return WebHost + "confirmReceive.html?id=" + orderId;
    }

    /** The page that signs a BestPay agreement for the user. */
    public static String getBestPaySignedUrl(String userId) {
        return WebHost + "bestpay/sign.html?userId=" + userId;
    }

    /** The Baidu static map key and app code (picked placeholders: no real key ships). */
    public static String getBaiduStaticMapAK() {
        return "baidu-static-map-ak";
    }

    public static String getBaiduStaticMapCode() {
        return "baidu-static-map-mcode";
    }
}
