/*
 * Builds and reads the app's QR codes: the create methods turn ids, amounts or URLs into Bitmaps
 * through the zxing CodeUtils helper, mostly as small JSON objects with a numeric "type". scanCode
 * opens the camera scanner, and the host activity must pass its onActivityResult call on to this
 * class. There the text is routed either as an http link (invitation, web page, pound upload) or
 * as JSON switched on "type" to a handler. Handlers call the backend SDK, the chat kit or other
 * screens asynchronously, then report through toasts or the optional listeners held in
 * ActivityResult.
 */
package com.norvifen.truckerdriver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.leancloud.chatkit.LCChatKit;
import cn.leancloud.chatkit.activity.LCIMConversationActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMConversationUtils;
import cn.leancloud.im.v2.AVIMClient;
import cn.leancloud.im.v2.AVIMConversation;
import cn.leancloud.im.v2.AVIMException;
import cn.leancloud.im.v2.callback.AVIMConversationCallback;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.NewBaseActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.UserInfoActivity;
import com.norvifen.truckerdriver.activity.fleet.FleetsActivity;
import com.norvifen.truckerdriver.activity.fleet.TruckerFleetActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.order.UploadReceiptPoundActivity;
import com.norvifen.truckerdriver.activity.order.UploadShippingPoundActivity;
import com.norvifen.truckerdriver.activity.transfer.PaymentActivity;
import com.norvifen.truckerdriver.activity.transfer.TransferAccountActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.listener.UserAddFriendListener;
import com.norvifen.truckerdriver.utils.permission.Permission;
import com.norvifen.truckerdriver.utils.permission.PermissionUtils;
import com.norvifen.truckerdriver.widget.dialog.ConfirmAndCancelDialog;
import com.jalvalor.sdk.ApiConstants;
import com.jalvalor.sdk.Dlog;
import com.jalvalor.sdk.TKFleet;
import com.jalvalor.sdk.TKPoundMachine;
import com.jalvalor.sdk.TKScanCodeTransport;
import com.jalvalor.sdk.TKTransport;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.Convert;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanCodeUtils {

    /**
     * Type codes written into the payloads and compared as strings in onActivityResult;
     * JSONObject.getString turns a bare number such as 3 into "3", so a payload may carry the type
     * quoted or unquoted and still match.
     */
    public static final String SCAN_TYPE_ADD_FRIENDS = "0";
    public static final String SCAN_TYPE_ADD_GROUP_CHAT = "1";
    public static final String SCAN_TYPE_RECEIVABLES = "2";
    public static final String SCAN_TYPE_TRANSPORT = "3";
    public static final String SCAN_TYPE_DISCHARGE_CARGO = "4";
    public static final String SCAN_TYPE_BUSSINESS = "5";
    public static final String SCAN_TYPE_POUND = "6";
    public static final String SCAN_TYPE_FLEETS = "7";
    public static final String SCAN_TYPE_SAMRT_POUND = "8";
    public static final String SCAN_TYPE_ZC_TRANSPORT = "9";
    public static final String SCAN_TYPE_ELECTRON_POUND = "10";
    public static final String SCAN_TYPE_TRANSPORT_OR_DOWNLOAD = "11";
    /**
     * Request code for the scanner launch; onActivityResult ignores results that arrive with any
     * other code.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Asks for the camera and storage permission group, then launches the scanner for a result,
     * which comes back to the activity's onActivityResult with REQUEST_CODE.
     */
    public static void scanCode(final Activity activity) {
        PermissionUtils.requestPermissions(activity, Permission.Group.CAMERA_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(grant -> {
                    // When the activity is already finishing, neither the scanner nor the
                    // permission prompt is shown.
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    if (grant) {
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        activity.startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        // On refusal, a toast explains that scanning needs the camera, and the
                        // grant flow for the same permission group is opened.
                        ToastUtils.getInstance().showLongToast("使用扫码功能需开启相机权限");
                        PermissionUtils.showGrantPermission(activity, Permission.Group.CAMERA_STORAGE);
                    }
                });
    }

    /**
     * The content is encoded exactly as given, with no type wrapper.
     */
    public static Bitmap createOrderPoundQRcode(String content, int widthAndHeight, int barWidth, Bitmap logo) {
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createInvitationQRCode(String id, int widthAndHeight, int barWidth, Bitmap logo) {

        // The content is the text Config.getScanQRCode builds from the id; it is not JSON, so on
        // scanning it goes through the http branch of onActivityResult only if it contains "http".
        Bitmap bitmap = CodeUtils.createImage(Config.getScanQRCode(id), widthAndHeight, barWidth,
                logo);

        return bitmap;

    }

    public static Bitmap createAddFriendsQRcode(String userId, int widthAndHeight, int barWidth,
            Bitmap logo) {

        // The id is inserted without escaping, so it must not contain quotes or backslashes;
        // userId abc gives {"id":"abc","type":0}, which onAddFriends reads back.
        String content = "{\"id\":\"" + userId + "\",\"type\":" + SCAN_TYPE_ADD_FRIENDS + "}";

        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createUserIdAndPhoneQRcode(String userId, String phone,
            int widthAndHeight, int barWidth, Bitmap logo) {

        // Built as a map, so the type is serialised as the quoted string "6", which getString
        // reads the same as a bare number.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id", userId);
        stringMap.put("phoneNumber", phone);
        stringMap.put("type", SCAN_TYPE_POUND);
        String content = Convert.toJson(stringMap);

        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createTransport(String orderId, int widthAndHeight, int barWidth,
            Bitmap logo) {
        // The literal 3 is the SCAN_TYPE_TRANSPORT value, written without a quote.
        String content = "{\"id\":\"" + orderId + "\",\"type\":3}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createReceivables(String orderId, String userId, int widthAndHeight,
            int barWidth, Bitmap logo) {
        // Type 4 is SCAN_TYPE_DISCHARGE_CARGO; for orderId o1 and userId u1 the text is
        // {"id":"o1","userId":"u1","type":4}, and onDischargeCargo uses id for the transport
        // lookup and userId for a friend request.
        String content = "{\"id\":\"" + orderId + "\",\"userId\":\"" + userId + "\",\"type\":4}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createReceivables(String orderId, int widthAndHeight,
            int barWidth, Bitmap logo) {
        // This overload encodes the text from Config.getReceivables instead of a JSON payload.
        Bitmap bitmap = CodeUtils.createImage(Config.getReceivables(orderId), widthAndHeight, barWidth,
                logo);
        return bitmap;
    }

    public static Bitmap createAddGroupChatQRcode(String conversationId, int widthAndHeight,
            int barWidth, Bitmap logo) {

        String content = "{\"id\":\"" + conversationId + "\",\"type\":" + SCAN_TYPE_ADD_GROUP_CHAT
                + "}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);

    }

    public static Bitmap createJNScanQRcode(String qrCodeUrl, int widthAndHeight, int barWidth,
            Bitmap logo) {

        // The URL is encoded unchanged.
        return CodeUtils.createImage(qrCodeUrl, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createReceivablesQRcode(String amount, String orderId, int widthAndHeight,
            int barWidth, Bitmap logo) {

        // The current user's id and the amount are Base64-encoded and the order id goes in plain
        // as desc; onReceivables decodes the first two back, and a logged-in current user is
        // required.
        String content =
                "{\"type\":" + SCAN_TYPE_RECEIVABLES + ",\"id\":\"" + Utils.getBase64encode(
                        TKUser.getCurrentUser().getObjectId()) + "\",\"amount\":\"" + Utils.getBase64encode(amount)
                        + "\",\"desc\":\"" + orderId + "\"}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createBussinessQRcode(String amount, String orderId, int widthAndHeight,
            int barWidth, Bitmap logo) {

        // Same layout as createReceivablesQRcode, but with type 5, so the scan is routed to
        // onBussinessReceivables and then PaymentActivity.
        String content =
                "{\"type\":" + SCAN_TYPE_BUSSINESS + ",\"id\":\"" + Utils.getBase64encode(
                        TKUser.getCurrentUser().getObjectId()) + "\",\"amount\":\"" + Utils.getBase64encode(amount)
                        + "\",\"desc\":\"" + orderId + "\"}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createFleetQRcode(String fleetId, int widthAndHeight, int barWidth,
            Bitmap logo) {

        // Type 7 leads the scanner to onJoinFleets, which asks for confirmation before joining.
        String content = "{\"id\":\"" + fleetId + "\",\"type\":" + SCAN_TYPE_FLEETS + "}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);

    }

    public static Bitmap createZCScanQRcode(String transportId, int widthAndHeight, int barWidth,
            Bitmap logo) {
        // The payload carries the transport id with type 9.
        String content = "{\"id\":\"" + transportId + "\",\"type\":" + SCAN_TYPE_ZC_TRANSPORT + "}";
        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    public static Bitmap createElectronQRcode(String amount, String docVersion,
            int widthAndHeight, int barWidth, Bitmap logo) {

        // The amount goes under "value" and docVersion under "version", and the type is serialised
        // as the string "10".
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("value", amount);
        stringMap.put("version", docVersion);
        stringMap.put("type", SCAN_TYPE_ELECTRON_POUND);
        String content = Convert.toJson(stringMap);

        return CodeUtils.createImage(content, widthAndHeight, barWidth, logo);
    }

    /**
     * Does nothing unless the activity is non-null, the code is REQUEST_CODE and the returned
     * intent has extras. activityResult may be null, and each listener left unset in it keeps the
     * default behaviour of its branch.
     */
    public static void onActivityResult(final NewBaseActivity activity, int requestCode, Intent data,
            ActivityResult activityResult) {
        if (activity == null) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The scanner reports result_type 1 for a decoded code with the text in
                // result_string, and 2 for a failed decode; any other value is ignored.
                if (bundle.getInt("result_type") == 1) {

                    String resultStr = bundle.getString("result_string");
                    if (StringUtils.isBlank(resultStr)){
                        return;
                    }
                    Dlog.e("result::" + resultStr);
                    // contains matches "http" anywhere, "https" included. The branches below are
                    // tried in order and the first match wins, so a link containing both
                    // "register" and "confirmReceive" is treated as an invitation.
                    if (resultStr.contains("http")) {

                        if (resultStr.contains("register")){
                            ScanCodeUtils.onMyInvitation(activity, resultStr, activityResult == null ? null:activityResult.onMyInvitationListener);
                        } else if (resultStr.contains("confirmReceive")) {
                            SingleWebViewActivity.loadUrl(activity, resultStr, "", false);
                        } else if (resultStr.contains("www.fleetapp.example") && (resultStr.contains("type=11"))) {
                            TKTransport.getScanQRCode(new TKGetCallback<TKScanCodeTransport>() {
                                @Override
                                public void onSuccess(final TKScanCodeTransport transport) {
                                    if (transport.getStatus() == TKTransport.TKTransportStatus.PROCESS) {
                                        UploadShippingPoundActivity.start(activity, transport.getId());
                                    } else {
                                        UploadReceiptPoundActivity.start(activity, transport.getId());
                                    }
                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    activity.showToast(errorMsg);
                                }
                            });
                        } else if (Config.BuildRole.GOODSOWNER == Config.getAppBuildRole()) {
                            if (LoginManager.getInstance().isLogin()) {
                                try {
                                    // WebViewActivity is resolved by name at runtime. If the class
                                    // or its static isPoundUrl or loadUrl method is missing, or a
                                    // call fails, the exception is caught and printed and no page
                                    // opens.
                                    Class<?> apptCls = Class.forName(
                                            "com.norvifen.truckerdriver.activity.WebViewActivity");
                                    Method method =apptCls.getMethod("isPoundUrl", String.class);
                                    Object result = method.invoke(null, resultStr);
                                    // Pound links open with the pound-system title; any other link
                                    // opens in the generic web view with an empty title.
                                    if ((Boolean) result) {
                                        method =apptCls.getMethod("loadUrl",
                                                Context.class,
                                                String.class, String.class, boolean.class);
                                        method.invoke(null, activity, resultStr,
                                                activity.getString(R.string.pound_system), false);
                                    } else {
                                        SingleWebViewActivity.loadUrl(activity, resultStr, "", false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.getInstance().showLongToast(R.string.need_login);
                                Intent intent = new Intent(activity , LoginActivity.class);
                                //防止启动重复页面
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                            }
                        } else {
                            ToastUtils.getInstance().showLongToast(R.string.please_login_owner_scan);
                        }
                    } else {
                        try {
                            // Text that is not JSON, or has no "type", throws JSONException and
                            // ends in the invalid-code toast. Because login is checked only after
                            // parsing, malformed text shows that toast even when logged out.
                            JSONObject object = new JSONObject(resultStr);
                            String type = object.getString("type");
                            // If the user is not logged in, the method returns without running any
                            // handler.
                            if (!ActivityUtils.isLogin(activity)) {
                                return;
                            }
                            // Only codes 0, 1, 2, 4, 5, 6, 7 and 8 have branches. A handler that
                            // cannot find a key it needs throws JSONException, which is caught
                            // below.
                            switch (type) {
                                case SCAN_TYPE_ADD_FRIENDS:
                                    onAddFriends(activity, object,activityResult == null ? null:activityResult.onAddFriendsListener);
                                    break;
                                case SCAN_TYPE_ADD_GROUP_CHAT:
                                    onAddGroupChat(activity, object, activityResult == null ? null:activityResult.onAddGroupChatListener);
                                    break;
                                case SCAN_TYPE_RECEIVABLES:
                                    ScanCodeUtils.onReceivables(activity, object);
                                    break;
                                case SCAN_TYPE_DISCHARGE_CARGO:
                                    onDischargeCargo(activity, object);
                                    break;
                                case SCAN_TYPE_BUSSINESS:
                                    onBussinessReceivables(activity, object);
                                    break;
                                case SCAN_TYPE_POUND:
                                    onScanPound(activity, object);
                                    break;
                                case SCAN_TYPE_FLEETS:
                                    onJoinFleets(activity, object);
                                    break;
                                case SCAN_TYPE_SAMRT_POUND:
                                    onSmartPound(activity, object);
                                    break;
                                // Any other type value, valid JSON or not, gets the same
                                // invalid-code toast.
                                default:
                                    activity.showToast("无效二维码");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.showToast("无效二维码");
                        }
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    // A failure listener replaces the default failure toast.
                    if (activityResult != null && activityResult.onScanCodeFailListener != null) {
                        activityResult.onScanCodeFailListener.onScanCodeFail();
                    } else {
                        activity.showToast(R.string.analyze_qrcode_fail);
                    }
                }
            }
        }
    }

    private static void onScanPound(NewBaseActivity activity, JSONObject object) {
    }

    /**
     * The payload's "url" value is used both as the machine's device id and as the path appended
     * to a fixed smart-pound base address. The assignment inside the call also stores that full
     * address in ApiConstants.BaseQRCodeSmartPoundUrl before passing it on with type 2.
     */
    private static void onSmartPound(NewBaseActivity activity, JSONObject object) throws JSONException {
        if (activity == null) {
            return;
        }
        TKPoundMachine poundMachine = new TKPoundMachine();
        String url = object.getString("url");
        poundMachine.setDeviceId(url);

        uploadRecentPound(activity, ApiConstants.BaseQRCodeSmartPoundUrl = "http://smartpound.fleetapp.example:5000/" + url, 2, poundMachine);

    }

    /**
     * Changes the given machine in place: it gets a fixed remark, the url and the type, and is
     * sent as a one-item list. On success, PoundInTruckActivity is looked up by name and opened
     * through the login-gated starter; if the class is not found, that is only printed, and a
     * failed upload shows its error toast.
     */
    private static void uploadRecentPound(final NewBaseActivity activity, String url, final int type, TKPoundMachine poundMachine) {

        List<TKPoundMachine> list = new ArrayList<>();
        poundMachine.setRemark("备注");
        poundMachine.setUrl(url);
        poundMachine.setType(type);
        list.add(poundMachine);
        TKPoundMachine.addPoundMachine(list, new TKCallback() {
            @Override
            public void onSuccess() {
                try {
                    Class activityClass = Class
                            .forName("com.norvifen.truckerdriver.activity.pound.PoundInTruckActivity");
                    ActivityUtils.startActivityByLogin(activity, activityClass);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                activity.showToast(errorMsg);
            }
        });
    }

    private static void onJoinFleets(NewBaseActivity activity, JSONObject object)
            throws JSONException {
        // A missing "id" throws here, before the dialog is shown.
        final String fleetId = object.getString("id");

        final ConfirmAndCancelDialog confirmAndCancelDialog = new ConfirmAndCancelDialog(activity);
        confirmAndCancelDialog.setMessage("确定加入该车队吗？").setMessageSize(18).
                setMessageColor(R.color.color1)
                .setCancelButtonTextColor(R.color.gray_color3)
                .setConfirmButtonTextColor(R.color.trucker_red)
                .setCancelButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        confirmAndCancelDialog.dismiss();
                    }
                }).setConfirmButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirmAndCancelDialog.dismiss();
                // After a successful join, the user is refreshed so that the role and fleet id
                // read next reflect the new membership.
                TKFleet.joinFleet(fleetId, new TKCallback() {
                    @Override
                    public void onSuccess() {
                        activity.showToast("成功加入车队");
                        TKUser.refresh(new TKCallback() {
                            @Override
                            public void onSuccess() {
                                TKUser user = TKUser.getCurrentUser();
                                // A trucker opens their own fleet screen and a captain opens the
                                // fleet list for the refreshed fleet id; any other role opens
                                // nothing. If the refresh fails, the calling activity finishes.
                                if (user.getRole() == TKUser.TKRole.TRUCKER) {
                                    TruckerFleetActivity.start(activity);
                                } else if (user.getRole() == TKUser.TKRole.FLEET_CAPTAIN) {
                                    FleetsActivity.start(activity, TKUser.getCurrentUser().getFleetId());
                                }
                            }

                            @Override
                            public void onFail(String errorMsg) {
                                activity.finish();
                            }
                        });

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        activity.showToast(errorMsg);
                    }
                });

            }
        }).show();
    }

    private static void onBussinessReceivables(NewBaseActivity activity, JSONObject object)
            throws JSONException {
        if (activity == null) {
            return;
        }
        String desc;
        String base64Id = object.getString("id");
        String base64Amount = object.getString("amount");
        desc = object.getString("desc");

        String id = Utils.getBase64decode(base64Id);
        String amount = Utils.getBase64decode(base64Amount);

        Dlog.e("onReceivables::" + id + ", " + amount + ", " + desc);
        PaymentActivity.start(activity, id, amount, desc);
    }

    private static void onDischargeCargo(NewBaseActivity activity, JSONObject object)
            throws JSONException {
        // "id" here is the transport key. The friend request to userId is sent first and does not
        // depend on the transport lookup.
        String desc = object.getString("id");
        String userId = object.getString("userId");
        UserAddFriendUtils.sendAddRequest(false, userId,
                new UserAddFriendListener().setOnAddFriedSuccessListener(
                        () -> ToastUtils.getInstance()
                                .showLongToast(R.string.forum_add_friend_success)));
        // The loading dialog is hidden on both the success and the failure path.
        activity.showLoadingDialog();
        TKTransport.scanTransport(desc, new TKGetCallback<TKTransport>() {
            @Override
            public void onSuccess(TKTransport transportCargo) {
                activity.hideLoadingDialog();
                Dlog.e("transport", JSON.toJSONString(transportCargo));
                activity.showToast("去支付");
                Bundle bundle = new Bundle();
                // The transport is passed as a Serializable under "transport" to
                // DischargeCargoActivity, which is started by class name.
                bundle.putSerializable("transport", transportCargo);
                ActivityRouterUtils.startActivity(activity, "com.norvifen.truckerdriver.activity.order.DischargeCargoActivity", bundle);
            }

            @Override
            public void onFail(String errorMsg) {
                activity.hideLoadingDialog();
                activity.showToast("查询失败" + errorMsg);
            }
        });
    }

    /**
     * The page always loads; the listener is an extra notification, not a replacement.
     */
    private static void onMyInvitation(Context context, String url, OnMyInvitationListener onMyInvitationListener) {
        SingleWebViewActivity.loadUrl(context, url, "");
        if (onMyInvitationListener != null) {
            onMyInvitationListener.onMyInvitation(url);
        }
    }

    /**
     * Decodes the Base64 id and amount, keeps desc as plain text, then opens the transfer screen
     * with true as its last argument. A missing key throws JSONException to the caller.
     */
    public static void onReceivables(Context context, JSONObject data) throws JSONException {
        if (context == null) {
            return;
        }
        String base64Id = data.getString("id");
        String base64Amount = data.getString("amount");
        String desc = data.getString("desc");

        String id = Utils.getBase64decode(base64Id);
        String amount = Utils.getBase64decode(base64Amount);

        Dlog.e("onReceivables::" + id + ", " + amount + ", " + desc);
        TransferAccountActivity.start(context, id, amount, desc, true);
    }

    public static void onAddGroupChat(final Context context, JSONObject data,
            OnAddGroupChatListener onAddGroupChatListener) throws JSONException {
        if (context == null) {
            return;
        }
        final String id = data.getString("id");
        AVIMClient avimClient = LCChatKit.getInstance().getClient();
        // Without a chat client the method returns silently, with no toast.
        if (avimClient == null) {
            return;
        }
        final AVIMConversation conversation = avimClient.getConversation(id);
        // Conversation info is fetched before joining, and after a successful join it is updated
        // again before the chat screen opens.
        LCIMConversationUtils.fetchInfoChat(conversation);
        conversation.join(new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e != null) {
                    // A join error is shown as a short toast with the exception message, and the
                    // chat screen is not opened.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, R.string.join_group_chat, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LCIMConversationActivity.class);
                Dlog.e("conversation：：" + JSON.toJSONString(conversation) + conversation.getName());
                intent.putExtra(LCIMConstants.CONVERSATION_ID, id);
                LCIMConversationUtils.updateInfoChat(conversation);
                // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
                // that is not an Activity.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The listener runs only after a successful join and after the chat screen has
                // been started.
                if (onAddGroupChatListener != null) {
                    onAddGroupChatListener.onAddGroupChat(id);
                }
            }
        });
    }

    public static void onAddFriends(NewBaseActivity activity, JSONObject data, OnAddFriendsListener onAddFriendsListener) throws JSONException {
        if (activity == null) {
            return;
        }
        String id = data.getString("id");
        // A listener replaces the default navigation to the user's profile.
        if (onAddFriendsListener != null) {
            onAddFriendsListener.onAddFriends(id);
        } else {
            UserInfoActivity.startUserInfoActivity(activity, id);
        }
    }

    public interface OnAddGroupChatListener{
        void onAddGroupChat(String converstionId);
    }

    public interface OnAddFriendsListener{
        void onAddFriends(String userId);
    }

    public interface OnMyInvitationListener{
        void onMyInvitation(String resultStr);
    }

    /**
     * Called instead of the default failure toast when the scanner reports result_type 2.
     */
    public interface OnScanCodeFailListener{
        void onScanCodeFail();
    }

    /**
     * Holder for the optional callbacks read by onActivityResult; a null field means that branch
     * keeps its default behaviour. The setters chain and ignore null, so they cannot clear a
     * listener once it is set. Being an inner class, an instance is created through an enclosing
     * object, as in new ScanCodeUtils().new ActivityResult().
     */
    public class ActivityResult {

        OnMyInvitationListener onMyInvitationListener;
        OnAddFriendsListener onAddFriendsListener;
        OnAddGroupChatListener onAddGroupChatListener;
        OnScanCodeFailListener onScanCodeFailListener;

        public ActivityResult setOnMyInvitationListener(OnMyInvitationListener onMyInvitationListener) {
            if (onMyInvitationListener != null) {
                this.onMyInvitationListener = onMyInvitationListener;
            }
            return this;
        }

        public ActivityResult setOnAddGroupChatListener(OnAddGroupChatListener onAddGroupChatListener) {
            if (onAddGroupChatListener != null) {
                this.onAddGroupChatListener = onAddGroupChatListener;
            }
            return this;
        }

        public ActivityResult setOnAddFriendsListener(OnAddFriendsListener onAddFriendsListener) {
            if (onAddFriendsListener != null) {
                this.onAddFriendsListener = onAddFriendsListener;
            }
            return this;
        }

        public ActivityResult setOnScanCodeFailListener(OnScanCodeFailListener onScanCodeFailListener) {
            if (onScanCodeFailListener != null) {
                this.onScanCodeFailListener = onScanCodeFailListener;
            }
            return this;
        }
    }

}
