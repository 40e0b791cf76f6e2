/*
 * Builds share content for tasks and articles and passes it to ShareSDK. It either opens the
 * OnekeyShare picker or shares straight to one platform named by the caller. shareForumItem
 * chooses a task layout (route text, order link, app icon) or an article layout (link, or first
 * picture and video). shareSingleTask and shareMultipleTask fill Platform.ShareParams and call
 * share on the named platform. getShareTitle and shareOrderAddress supply the title and route
 * text, and ShareSDK.initSDK runs before any share object is built.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.fragment.ForumDetail.ForumItem;
import com.jalvalor.sdk.TKArticle;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
    /**
     * 文章分享
     *
     */
    public static void shareForumItem(Context context, ForumItem forumItem) {
        Dlog.e("ForumItem ", JSON.toJSONString(forumItem));

        ShareSDK.initSDK(context);
        // Title, link and text are first taken from the forum item. The task branch below replaces
        // the title and text, so these first values stay for articles and for a task whose content
        // fails to parse.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(forumItem.getItemName());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(forumItem.getReleaseURL());
        // text是分享文本
        oks.setText(forumItem.getItemContent());
        //单个整车单独处理
        if (forumItem.getTKArticleType() == TKArticle.TKArticleType.TASK) {
            StringBuilder content = new StringBuilder();
            // 如果是托运人
            if (forumItem.getUser() != null && forumItem.getUser() instanceof TKGoodsOwner) {
                TKGoodsOwner user = (TKGoodsOwner) forumItem.getUser();
                oks.setTitle(getShareTitle(context, StringUtils.isBlank(user.getCompanyName()) ? user.getName() : user.getCompanyName()));
            }
            try {
                // Task content is read as a JSON object with from and to province, city and
                // district. If parsing fails, the text stays as the raw item content. The
                // platforms are then not hidden either, because those calls are inside the try
                // block.
                JSONObject itemContent = new JSONObject(forumItem.getItemContent());
                String fromProvince = itemContent.optString("fromProvince");
                String toProvince = itemContent.optString("toProvince");

                String fromCity = itemContent.optString("fromCity");
                String toCity = itemContent.optString("toCity");

                String fromDistrict = itemContent.optString("fromDistrict", "");
                String toDistrict = itemContent.optString("toDistrict", "");

                oks.setText(content
                        .append(context.getString(R.string.from_address) + shareOrderAddress(fromProvince, fromCity, fromDistrict))
                        .append("\n")
                        .append(context.getString(R.string.to_address) + shareOrderAddress(toProvince, toCity, toDistrict))
                        .append("\n")
                        .append(Config.getShareFootText())
                        .toString());

                // These four platforms are removed from the picker, for task shares only.
                oks.addHiddenPlatform(SinaWeibo.NAME);
                oks.addHiddenPlatform(QQ.NAME);
                oks.addHiddenPlatform(ShortMessage.NAME);
                oks.addHiddenPlatform(TencentWeibo.NAME);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 分享链接
            oks.setUrl(Config.getSingleOrderUrl(forumItem.getTaskId()));
            oks.setImageUrl(Config.getAppIconUrl());
        } else {
            // An article with a link shares that link with the app icon. Otherwise the first
            // picture becomes the image. The link is then the video, or else the first picture, or
            // else null.
            if (!TextUtils.isEmpty(forumItem.getTkArticle().getUrl())) {   // 点击跳转
                oks.setUrl(forumItem.getTkArticle().getUrl());
                oks.setImageUrl(Config.getAppIconUrl());
                Dlog.d("url : " + forumItem.getTkArticle().getUrl());
            } else {
                String video = forumItem.getTkArticle().getVideo();
                List<String> pictures = forumItem.getTkArticle().getPictures();
                if (pictures != null && pictures.size() > 0) {
                    oks.setImageUrl(pictures.get(0));
                }
                if (video == null) {
                    oks.setUrl(pictures != null && pictures.size() > 0 ? pictures.get(0) : null);
                } else {
                    oks.setUrl(video);
                }

            }
        }

        oks.show(context);
    }


    /**
     * A blank name gives the generic title resource. Otherwise the name fills the placeholder in
     * the formatted title.
     */
    public static String getShareTitle(Context context, String mCompanyShipper) {
        if (StringUtils.isBlank(mCompanyShipper)) {
            return context.getString(R.string.title_share_batch_order_normal);
        } else {
            return String.format(context.getString(R.string.title_share_batch_order_setting), mCompanyShipper);
        }
    }

    public static String getShareDate() {
        return CalendarUtils.getDateStringByTimeStamp(System.currentTimeMillis());
    }

    /**
     * 分享单个任务
     *
     * @param context
     * @param name
     * @param task
     */
    public static void shareSingleTask(Context context, String name, TKTask task) {
        ShareSDK.initSDK(context);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);

        StringBuilder content = new StringBuilder();
        // The cast requires the current user to be a TKGoodsOwner. The text is the from and to
        // route, followed by the shared footer.
        TKGoodsOwner user = (TKGoodsOwner) TKUser.getCurrentUser();
        Dlog.e("task ", JSON.toJSONString(task));

        sp.setTitle(getShareTitle(context, StringUtils.isBlank(user.getCompanyName()) ? user.getName() : user.getCompanyName()));
        sp.setText(content
                .append(context.getString(R.string.from_address)
                        + shareOrderAddress(task.getFromAddress().getProvince(), task.getFromAddress().getCity(), task.getFromAddress().getDistrict()))
                .append("\n")
                .append(context.getString(R.string.to_address)
                        + shareOrderAddress(task.getToAddress().getProvince(), task.getToAddress().getCity(), task.getToAddress().getDistrict()))
                .append("\n")
                .append(Config.getShareFootText())
                .toString());
        // The image is decoded from the app icon resource, and the link points to this task's
        // single-order page.
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), Config.getAppIcon()));
        sp.setUrl(Config.getSingleOrderUrl(task.getObjectId()));

        Platform platform = ShareSDK.getPlatform(name);
        // The listener only logs completion, errors and cancellation, so the caller gets no
        // result.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Dlog.d("xxx share onComplete:", platform + "-->" + hashMap);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Dlog.d("xxx share onError:", platform + "-->" + throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Dlog.d("xxx share onCancel:", platform + "-->" + i);
            }
        });
        Dlog.d("xxx share:", platform.toString());
        platform.share(sp);
    }

    /**
     * 分享多个任务
     *
     * @param context
     * @param url
     * @param name
     */
    public static void shareMultipleTask(Context context, String url, String name) {
        ShareSDK.initSDK(context);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        StringBuilder content = new StringBuilder();

        // 如果是托运人
        if (TKUser.getCurrentUser() instanceof TKGoodsOwner) {
            TKGoodsOwner user = (TKGoodsOwner) TKUser.getCurrentUser();
            sp.setTitle(getShareTitle(context, StringUtils.isBlank(user.getCompanyName()) ? user.getName() : user.getCompanyName()));
        }
        sp.setText(content.append(getShareDate())
                .append("\n")
                .append(Config.getShareFootText())
                .toString());
        sp.setImageData(BitmapFactory.decodeResource(context.getResources(), Config.getAppIcon()));
        Dlog.e("shareTask ", url);
        sp.setUrl(url);

        // No listener is attached here, so the share result is not observed.
        Platform platform = ShareSDK.getPlatform(name);
        Dlog.d("xxx share:", platform.toString());
        platform.share(sp);
    }

    /**
     * With no district, the route uses province and city; otherwise it uses city and district. For
     * example, province P, city C and a blank district give formatCity(P, C), while district D
     * gives formatCity(C, D).
     */
    public static String shareOrderAddress(String fromProvince, String fromCity, String fromDistrict) {
        String address = "";
        if (StringUtils.isBlank(fromDistrict)) {
            address = AddressFormat.formatCity(fromProvince, fromCity);
        } else {
            address = AddressFormat.formatCity(fromCity, fromDistrict);
        }
        return address;
    }
}
