/*
 * Holds the request field names and builds the endpoint URLs for the SDK's HTTP calls. Each
 * endpoint method reads the mutable BaseUrl when it is called and appends a fixed relative path. A
 * few of them also append query parameters taken from their arguments. No URL is stored, so every
 * result follows the host chosen most recently. init selects that host: it passes the same debug
 * flag to the storage helper and then points BaseUrl at the debug or release address. A URL meant
 * for one environment must therefore be built after init has run for it. A second host,
 * BaseSmartPoundUrl, serves four endpoint methods of its own, and init does not set it.
 */
package com.jalvalor.sdk;

import android.text.TextUtils;

import com.jalvalor.sdk.oss.OssUtils;

/**
 * Has only static members, so no instance is ever needed. Its only state is the few non-final
 * static fields, such as BaseUrl and BaseSmartPoundUrl, which any code in the process can
 * reassign.
 */
public class ApiConstants {

    public static final String TAG = "TruckerSDK";

    /**
     * The default page number is 1, not 0, so a request that starts from this constant asks for
     * page one in one-based counting.
     */
    public static final int PAGE_DEFAULT = 1;

    /**
     * Key names for a version string and a digest string. The CURRENT_* constants below hold
     * values of these two kinds.
     */
    public static final String SO_VERSION_KEY = "version";
    public static final String SO_VERSION_MD5_KEY = "md5";

    /**
     * A key, a digest and a version for one downloadable component are kept as three adjacent
     * constants. Its download address and tag methods appear further down, next to the matching
     * pair for the component versioned by CURRENT_RTC_VERSION.
     */
    public static final String CURRENT_BAIDU_NAV_KEY = "baidu_navi";
    /**
     * Written as 32 uppercase hexadecimal characters, the length of an MD5 digest in hex form. A
     * replacement value should keep that form.
     */
    public static final String CURRENT_BAIDU_NAV_MD5 = "B14A2B6DA5D7A53C228818CD4918F552";
    public static final String CURRENT_BAIDU_NAV_VERSION = "3.3.1";
    /**
     * Version text for the component whose address comes from getRtcSo and whose tag comes from
     * getRtcSoTag. Unlike the component above, it has no digest constant beside it.
     */
    public static final String CURRENT_RTC_VERSION = "2.1.0";

    /*
     * User related
     */
    public static final String USERNAME_KEY = "username";
    public static final String PASSWORD_KEY = "password";
    public static final String MOBILEPHONE_KEY = "mobilePhone";
    public static final String USERID_KEY = "userId";
    public static final String FLEET_KEY = "fleetId";
    public static final String SMS_KEY = "sms";
    public static final String NAME_KEY = "name";
    public static final String ORGPASSWORD_KEY = "orgPassword";
    public static final String NEWPASSWORD_KEY = "newPassword";
    public static final String ARTICLEID_KEY = "articleId";
    public static final String TEXT_KEY = "text";
    public static final String BANKCODE_KEY = "bankCode";
    public static final String CARDNUMBER_KEY = "cardNumber";
    public static final String IDCARD_KEY = "idcard";
    public static final String BANKNAME_KEY = "bankName";
    public static final String MOBILE_KEY = "mobile";
    public static final String CHANNEL_KEY = "channel";
    public static final String AMOUNT_KEY = "amount";
    public static final String BANKID_KEY = "bankId";
    public static final String CARDID_KEY = "cardId";
    public static final String PAGE_KEY = "page";
    public static final String LIMIT_KEY = "limit";
    public static final String LONGITUDE_KEY = "longitude";
    public static final String LATITUDE_KEY = "latitude";
    public static final String ROLE_KEY = "role";
    public static final String TOKEN_KEY = "token";
    public static final String PAYPASS_KEY = "paypass";
    public static final String RSA_PAYPASS_KEY = "rsa_paypass_key";
    public static final String OPEN_ID = "weChatOpenId";

    public static final String KEY_PUSH = "push";
    public static final String KEY_MSG = "msg";

    public static final String POSITION_KEY = "position";
    public static final String TYPE_KEY = "type";
    /**
     * Capitalised as "Cookie", the standard HTTP request header name, rather than the lower
     * camelCase form the body field keys around it use.
     */
    public static final String COOKIE_KEY = "Cookie";
    public static final String DEVICEINFO_KEY = "deviceInfo";
    public static final String OWNERID_KEY = "ownerId";
    public static final String FROMADDRESS_KEY = "fromAddress";
    public static final String TOADDRESS_KEY = "toAddress";
    public static final String DESCRIPTION_KEY = "description";
    public static final String TOTALWEIGHT_KEY = "totalWeight";
    public static final String DELIVERURL_KEY = "deliverUrl";
    public static final String RECEIVEURL_KEY = "receiveUrl";
    public static final String DEVICENAME_KEY = "deviceName";
    public static final String USEWALLET_KEY = "useWallet";
    public static final String IDS_KEY = "ids";
    public static final String ID_KEY = "id";
    public static final String STATUS_KEY = "status";
    public static final String TIME_KEY = "time";
    public static final String ROUTE_ALL_KEY = "all";
    public static final String LABELS_KEY = "labels";
    public static final String LOSSPRICE_KEY = "lossPrice";
    public static final String PAY_STATUS_KEY = "paystatus";
    /**
     * Holds the same text, "mobile", as MOBILE_KEY. The two are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String USER_MOBILE = "mobile";
    /**
     * Holds the same text, "idcard", as IDCARD_KEY. Callers using either name send the same field
     * until one of them is edited.
     */
    public static final String USER_IDCARD = "idcard";
    /**
     * Differs from USERNAME_KEY ("username") only by the capital N. A server that matches field
     * names exactly treats the two as different fields.
     */
    public static final String USER_NAME_KEY = "userName";
    public static final String TRUCKWEIGHT_KEY = "truckWeight";
    public static final String TRAILERPLATENUMBER_KEY = "trailerPlateNumber";
    public static final String STAR_KEY = "star";
    public static final String FILTER_KEY = "filter";

    /*
     * Url related
     */
    public static final String DAEMON_DEBUG = "http://test.api.freight.example/";
    /**
     * An absolute host with no trailing slash. It is not one of the hosts init chooses between, so
     * switching environments leaves it unchanged. The OCR endpoint methods near the end of the
     * class build on BaseUrl, not on this value.
     */
    public static final String DAEMON_OCR = "http://dm-51.data.aliyun.com";
    /**
     * Each API host ends in "/" because the endpoint methods append paths with no leading slash.
     * For example, DAEMON_RELEASE + "v1/user/login" yields the host followed directly by
     * v1/user/login.
     */
    public static final String DAEMON_RELEASE = "https://api2.freight.example/";
    /**
     * init only ever assigns DAEMON_DEBUG or DAEMON_RELEASE. This address becomes the host only if
     * some code assigns BaseUrl directly.
     */
    public static final String DAEMON_RELEASE_DEV = "http://api.freight.example/";

    /**
     * Starts as the release host, so URLs built before any init call already point at release.
     * Endpoint methods read it on every call. A URL string built earlier keeps the host it was
     * built with, even after init changes this field.
     */
    public static String BaseUrl = DAEMON_RELEASE;

    /**
     * Unlike the final keys above, these four keys are plain static fields. Reassigning one
     * changes the name seen by every later reader in the process.
     */
    public static String LOSS_KEY = "loss";
    public static String CODE_KEY = "code";
    public static String SEARCH_KEY = "search";
    public static String TRANSPORTID_KEY = "transportId";

    /**
     * Three distinct codes, 0, 1 and 2, one for each kind of truck lookup. They must stay
     * distinct, or a receiver could not tell which lookup was meant.
     */
    public static final int QUERY_TRUCK_INFO_TYPE_NAME = 0;
    public static final int QUERY_TRUCK_INFO_TYPE_PHONE = 1;
    public static final int QUERY_TRUCK_INFO_TYPE_PLATE = 2;
    /**
     * Two route scopes coded 0 and 1. They are ints, unlike ROUTE_ALL_KEY, which is the string
     * "all".
     */
    public static final int ONESELF_ROUTE = 0;
    public static final int ALL_ROUTE = 1;

    public static final String VC_KEY = "vc";
    /**
     * Has no initial value, so it is null until something assigns it. Until then,
     * getPoundWeightApi and the three methods after it return text starting with "null/", which is
     * how Java concatenation writes a null reference. Those methods add the "/" themselves, so the
     * host should be stored without a trailing slash: a host H yields H + "/weight".
     */
    public  static String BaseSmartPoundUrl;

    /**
     * Also starts as null, and it is separate from BaseSmartPoundUrl. Setting one does not set the
     * other, and init sets neither.
     */
    public  static String BaseQRCodeSmartPoundUrl;


    public static final String VN_KEY = "vn";

    /**
     * 切换正式环境和测试环境
     * @param isDebug 是否是测试环境
     * @param releaseEnv 未使用
     */
    public static void init(boolean isDebug, boolean releaseEnv) {


        // The storage helper gets the same flag before the host changes, so both follow one
        // environment. True switches BaseUrl to DAEMON_DEBUG and false switches it to
        // DAEMON_RELEASE.
        OssUtils.instance().setIsDebug(isDebug);

        if(isDebug){
            BaseUrl = DAEMON_DEBUG;
        } else {
            BaseUrl = DAEMON_RELEASE;
        }
    }

    //提交司机信息
    public static String driverSubmitApproveData() {
        // Sets the pattern for every endpoint method below: read BaseUrl at call time and append a
        // fixed relative path. Nothing is sent and nothing is cached, so each result reflects the
        // latest init call.
        return BaseUrl + "v1/user/jnDriverSubmitApproveData";
    }

    //提交车辆信息
    public static String driverSubmitTruckApproveData() {
        return BaseUrl + "v1/user/jnDriverSubmitTruckApproveData";
    }

    //提交车主审核信息
    public static String truckOwnerSubmitApprove() {
        return BaseUrl + "v1/fleet/jnTruckOwnerSubmitApprove";
    }

    //提交车队长审核信息
    public static String fleetCaptainSubmitApprove() {
        return BaseUrl + "v1/fleet/jnFleetCaptainSubmitApprove";
    }

    /**
     * On a static method, final only stops a subclass from hiding it. It has no effect on the URL
     * returned, which is still built from the current BaseUrl.
     */
    public static final String getRouteListsApi(){//线路列表
        return BaseUrl + "v1/route/list";
    }

    public static final String getTransportListsApi(){//运货列表
        return BaseUrl + "v1/transport/list";
    }

    public static String getTruckerTransportListApi(){//司机个人转移单列表
        return BaseUrl + "v1/transport/truckerTransportList";
    }

    public static String truckerAllTransportList(){// 获取司机所有转移单

        return BaseUrl + "v1/transport/truckerAllTransportList";

    }



    public static String getFleetTransportListApi(){//车队转移单列表
        return BaseUrl + "v1/transport/fleetTransportList_t";
    }


    public static String getTruckConfirmTransportApi(){ //司机确认转移单接口
        return BaseUrl + "v1/transport/truckConfirmTransport";
    }

    public static String getFleetConfirmTransportApi(){ //车头确认车队转移单接口
        return BaseUrl + "v1/transport/fleetConfirmTransport";
    }


    public static String getMineEncryptDataApi(){ //我的二维码
        return BaseUrl + "v1/user/get_my_qr_code";
    }


    //查询车辆地磅信息
    public static String getPoundInfoApi(){ return BaseUrl + "v1/jnxg/getPoundInfo";}

    //查询派车单信息
    public static String getDispatchOrderInfoApi(){ return BaseUrl + "v1/jnxg/getDispatchOrderInfo";}

    //查询订单id
    public static String getListJnxgApi(){ return BaseUrl + "v1/transport/listJnxg";}

    //抢路线
    public static String signUp() {
        return BaseUrl + "v1/route/sign_up";
    }

    //取消抢路线
    public static String cancelSignup() {
        return BaseUrl + "v1/route/cancel_signup";
    }

    //查看司机抢的路线
    public static String driverSignupList() {
        return BaseUrl +"v1/route/driver_signup_list";
    }

    //登录
    public static final String getLoginApi(){
        // After init(false), this returns DAEMON_RELEASE + "v1/user/login". After init(true), it
        // returns DAEMON_DEBUG + "v1/user/login".
        return BaseUrl + "v1/user/login";
    }

    //微信登录
    public static final String weChatLogin() {
        return BaseUrl + "v1/user/weChatLogin";
    }

    //一键登录
    public static final String oneClickLogin() {
        return BaseUrl + "v1/user/oneClickLogin";
    }

    //短信登录
    public static final String getLoginBySmsApi(){
        return BaseUrl + "v1/user/login_by_sms";
    }

    public static final String getRegisterOrLoginBySmsApi(){
        return BaseUrl + "v1/user/register_or_login_by_sms";
    }

    //修改用户信息
    public static final String getUpdateUserApi(String userId){
        // The id is appended as a path segment with no encoding. A null id yields BaseUrl +
        // "v1/user/null" through string concatenation. getUserRefreshApi and getUserByIdApi build
        // exactly the same path.
        return BaseUrl + "v1/user/" + userId;
    }

    public static final String getUserRefreshApi(String id){
        // Produces the same text as getUpdateUserApi and getUserByIdApi for the same id. Only the
        // method name differs.
        return BaseUrl + "v1/user/" + id;
    }

    public static final String getUserByIdApi(String id){
        return BaseUrl + "v1/user/" + id;
    }

    public static final String getResetPasswordApi(){
        return BaseUrl + "v1/user/reset_password";
    }

    public static final String getFollowApi(){
        return BaseUrl + "v1/user/follow";
    }

    public static final String getUnfollowApi(){
        return BaseUrl + "v1/user/unfollow";
    }

    public static final String getIsFollowingApi(){
        return BaseUrl + "v1/user/is_following";
    }

    public static final String getSendAddRequestApi(){
        return BaseUrl + "v1/user/send_addrequest";
    }

    public static final String getIsAddRequestSendedApi(){
        return BaseUrl + "v1/user/is_addrequest_sended";
    }

    public static final String getFolloweesApi(){
        return BaseUrl + "v1/user/get_followees";
    }

    public static final String getUserExistApi(){
        return BaseUrl + "v1/user/exist";
    }

    public static final String getBindBankCardApi(){
        return BaseUrl + "v1/user/sms_bind_bankcard";
    }

    public static String getUnBindBankCardApi(){
        return BaseUrl + "v1/user/unbind_bankcard";
    }

    public static final String getListBankCardsApi(){
        return BaseUrl + "v1/user/list_bankcards";
    }

    public static final String getAddressesApi(){
        return BaseUrl + "v1/user/list_addresses";
    }

    public static String getDeleteAddressApi(){
        return BaseUrl + "v1/user/delete_addresses";
    }

    public static final String getUpdateLocationApi(){
        return BaseUrl + "v1/user/update_location";
    }

    public static final String getCountInvitationApi(){
        return BaseUrl + "v1/user/count_invitation";
    }

    public static final String getListInvitationApi(){
        return BaseUrl + "v1/user/list_invitation";
    }

    public static final String getLogOutApi(){
        return BaseUrl + "v1/user/logout";
    }

    //获取验证码
    public static final String getSendVerifySmsApi(){
        return BaseUrl + "v1/sms/send_verify_sms";
    }

    public static final String checkRoleAndSendSms() {
        // Under v1/sms, next to send_verify_sms. safeCheckRoleAndSendSms near the end of the class
        // points at a different path under the same prefix.
        return BaseUrl + "v1/sms/checkRoleAndSendSms";
    }

    public static final String getVerifySms(String mobile, String sms){
        // Both arguments go into the query string exactly as given, with no encoding. Mobile "m"
        // and sms "s" yield BaseUrl + "v1/sms/verify_sms?mobile=m&sms=s". A null argument appears
        // as the text "null".
        return BaseUrl + "v1/sms/verify_sms?mobile=" + mobile + "&sms=" + sms;
    }

    public static final String getCreateApi(){
        return BaseUrl + "v1/create";
    }

    public static final String getCircleListsApi(String latitude){
        return BaseUrl + "v1/circle/list";
    }

    public static final String getCircleCommentApi(){
        return BaseUrl + "v1/circle/comment";
    }

    public static final String getCircleCommentListsApi(){
        return BaseUrl + "v1/circle/list_comments";
    }

    public static final String getCircleCommentReadApi(){
        return BaseUrl + "v1/circle/comment_read";
    }

    public static final String getCircleCountAllUnreadCommentsApi(){
        return BaseUrl + "v1/circle/count_all_unread_comments";
    }

    public static final String getCircleLikeApi(){
        return BaseUrl + "v1/circle/like";
    }

    public static final String getCircleIsLikedApi(){
        return BaseUrl + "v1/circle/is_liked";
    }

    public static final String getCircleUnlikedApi(){
        return BaseUrl + "v1/circle/unlike";
    }

    public static final String getUploadFileTokenApi(){
        return BaseUrl + "v1/get_upload_file_token";
    }

    public static final String getTransportScanApi(){
        return BaseUrl + "v1/transport/scan";
    }

    public static final String getTransportAcceptApi(){
        return BaseUrl + "v1/transport/accept";
    }

    public static final String getTransportFinishApi(){
        return BaseUrl + "v1/transport/finish";
    }

    public static final String getTransportGenerateReceiptCodeApi(){
        return BaseUrl + "v1/transport/generate_receipt_code";
    }

    public static final String getSplashPagesApi(){
        return BaseUrl + "v1/get_splash_pages";
    }

    public static String getNavigationApi(){
        return BaseUrl + "v1/get_navigate_pictures";
    }

    public static String getCountsTracsportApi(){
        return BaseUrl + "v1/user/count_transport";
    }

    public static String getQueryUserApi(){
        return BaseUrl + "v1/user/query";
    }

    public static String getWalletDetailsApi(){
        return BaseUrl + "v1/user/wallet_detail";
    }

    public static String getNearTruckersApi(){
        return BaseUrl + "v1/near_truckers";
    }

    public static String getCommonUrlsApi(){
        return BaseUrl + "v1/get_common_urls";
    }

    public static String getCommentLabelsApi(){
        return BaseUrl + "v1/get_comment_labels";
    }

    public static String getUpDateAppInfoApi(){
        return BaseUrl + "v1/get_update_info";
    }

    public static String getRouteByIdApi(){
        return BaseUrl + "v1/route/get";
    }

    public static String getTransportCancelApi(){
        return BaseUrl + "v1/transport/cancel";
    }

    public static String getRouteDeteleApi(){
        return BaseUrl + "v1/route/delete_all";
    }

    public static String getArticleDeteleApi(){
        return BaseUrl + "v1/circle/delete";
    }

    public static final String getResetPasswordBySmsApi(){
        return BaseUrl + "v1/user/reset_password_by_sms";
    }

    public static String getRbPayApi(){
        return BaseUrl + "v1/pay/rb_pay";
    }

    public static String getRbWithdraw(){
        return BaseUrl + "v1/pay/rb_withdraw";
    }

    public static String getChargePhoneApi(){
        return BaseUrl + "v1/pay/charge_phone";
    }

    public static String getTransferRecordsApi(){
        return BaseUrl + "v1/user/transfer_records";
    }

    public static final String getVerifyUserInfoApi(){
        return BaseUrl + "v1/user/verify_userinfo";
    }

    public static final String getVerifySmsApi(){
        // Despite its name being close to getVerifySms, this method takes no arguments and points
        // under v1/user, not v1/sms. Any values have to travel outside the URL.
        return BaseUrl + "v1/user/verify_sms";
    }

    public static final String getSetPayPassApi(){
        return BaseUrl + "v1/user/set_paypass";
    }

    public static final String getAddTrustDeviceApi(){
        return BaseUrl + "v1/user/add_trust_device";
    }

    public static final String getDeleteTrustDeviceApi(){
        return BaseUrl + "v1/user/delete_trust_device";
    }

    public static final String getTrustDevicesApi(){
        return BaseUrl + "v1/user/get_trust_devices";
    }

    public static String getCountAddRequestsApi(){
        return BaseUrl + "v1/user/count_addrequests";
    }

    public static String getAddRequestsApi(){
        return BaseUrl + "v1/user/get_addrequests";
    }

    public static final String getCountFriendsApi(){
        return BaseUrl + "v1/user/count_friends";
    }

    public static final String getCountTransportsApi(){
        return BaseUrl + "v1/user/count_transports";
    }

    public static String getOnlinePayApi(){
        return BaseUrl + "v1/transport/online_pay";
    }

    public static String getOfflinePayApi(){
        return BaseUrl + "v1/transport/offline_pay";
    }

    public static String getIsFriendApi(){
        return BaseUrl + "v1/user/is_friend";
    }

    public static final String getUserCommentApi(){
        return BaseUrl + "v1/user/comment";
    }

    public static String getGoodsAcctptApi(){
        return BaseUrl + "v1/transport/goods_accept";
    }

    public static String getDynamicIcon(String role){
        // The role is appended unencoded as the only query parameter. Role "r" yields BaseUrl +
        // "v1/get_icon?role=r", and a null role yields "role=null".
        return BaseUrl + "v1/get_icon?role=" + role;
    }

    public  static  String getQueryAddress(){
        return BaseUrl + "v1/route/query_address";
    }

    public static String getRoteAddress(){
        return BaseUrl + "v1/route/query_address_v2";
    }

    public static String getRtcSo(){
        // Named to pair with getRtcSoTag. This method returns an address under BaseUrl, while the
        // tag method returns a fixed label.
        return BaseUrl + "v1/detection_update";
    }

    public static String getBaiduNav(){
        return BaseUrl + "v1/bd_download";
    }

    public static String getRtcSoTag(){
        // Returns a constant label rather than a URL. It does not read BaseUrl, so init never
        // changes it.
        return "rtcSo";
    }

    public static String getBaiduNavTag(){
        // Also a fixed label that does not depend on BaseUrl. Keep it distinct from getRtcSoTag so
        // the two components can be told apart by tag.
        return "baiduNav";
    }

    public static String getChildPay(){
        return BaseUrl + "v1/transport/child_pay";
    }

    //司机上传过磅单图片
    public static String getUploadPoundPic(){
        return BaseUrl + "v1/transport/upload_pound_pic";
    }

    //车头上传收货磅单图片
    public static String getDriverUploadPoundPic(){
        return BaseUrl + "v1/transport/driver_upload_pound_pic";
    }

    //车头创建车队
    public static String getCreateFleetApi() { return BaseUrl + "v1/fleet/create"; }

    //车头获取自己创建或加入的车队
    public static String getFleetListApi() { return BaseUrl + "v1/fleet/list"; }

    //车头加入车队
    public static String getJoinFleetApi() { return BaseUrl + "v1/fleet/join";}

    //车头从车队中删除用户
    public static String getDeleteFromFleetApi() { return BaseUrl + "v1/fleet/delete_user"; }

    //删除车队中的司机或车
    public static String deleteFleetTruck(){ return BaseUrl + "/v2/cyg/deleteFleetTruck"; }

    //车头获取自己创建的车队详情
    public static String getFleetListDetailApi() { return BaseUrl + "v1/fleet/list_detail"; }

    //删除车队
    public static String getFleetDeleteApi() { return BaseUrl + "v1/fleet/delete"; }

    //司机给车队主发送信息
    public static String getTruckerSendJoinFleetApi() { return BaseUrl + "v1/fleet/truckerSendJoinFleet"; }

    //车队主处理司机发送的加入车队的消息
    public static String getFleetOwnerDealMsgApi() { return BaseUrl + "v1/fleet/fleetOwnerDealMsg"; }

    //车队主获取司机发送过来的信息
    public static String getFleetOwnerJoinMsgListApi() { return BaseUrl + "v1/fleet/fleetOwnerJoinMsgList"; }

    //车头查看车队，搜索车队信息
    public static String getSearchTruckerApi() { return BaseUrl + "v1/fleet/searchTrucker"; }

    //车头给车队主发送消息看是否同意加入车队
    public static String getSendJoinFleetApi() { return BaseUrl + "v1/fleet/sendJoinFleet"; }

    //司机处理车队发过来的加入车队的消息，同意或者拒绝加入车队
    public static String getTruckerDealMsgApi() { return BaseUrl + "v1/fleet/truckerDealMsg"; }

    //司机获取车队主发过来的请求消息
    public static String getTruckerJoinMsgListApi() { return BaseUrl + "v1/fleet/truckerJoinMsgList"; }

    //获取合同范本列表
    public static String getContractModelListApi() { return BaseUrl + "v1/user/contractModel_list"; }
    //获取合同范本
    public static String getContractModelApi() { return BaseUrl + "v1/user/get_contractModel"; }
    //查询合同
    public static String getQueryContractApi() { return BaseUrl + "v1/user/query_contract"; }
    //根据线路查询合同
    public static String getQueryContractByRouteApi() { return BaseUrl + "v1/user/query_contract_by_route"; }
    //车头签约
    public static String getSignContractApi() { return BaseUrl + "v1/user/sign_contract"; }
    //auto create contract
    public static String getCreateContract(){ return BaseUrl + "v1/user/create_contract";}
    //司机发布
    public static String getDriverCreate(){ return BaseUrl + "v1/transport/driver_create";}
    //查询车辆信息
    public static String getQueryTruckInfoApi() { return BaseUrl + "v1/user/query_truck_info"; }

    //查询车辆信息
    public static String getTruckInfoApi() { return BaseUrl + "v1/user/get_truck_info"; }

    //变更运单
    public  static String getChangeTransport(){ return BaseUrl + "v1/transport/change_transport";}


    public  static String getPoundbillApi(){
        return BaseUrl + "v1/user/get_poundbill";
    }

    public  static String getUpdatePoundbillApi(){
        return BaseUrl + "v1/user/update_poundbill";
    }
    public  static String getPoundbillDetailApi(){
        return BaseUrl + "v1/user/get_poundbill_detail";
    }

    public  static String getDeletePoundbillApi(){
        return BaseUrl + "v1/user/delete_poundbill";
    }

    public  static String getPoundUpload2Api(){
        return BaseUrl + "v1/pound/upload2";
    }

    public  static String getSimpleRoutesApi(){
        return BaseUrl + "v1/user/get_simple_routes";
    }

    public  static String deleteSimpleRoutesApi(){
        return BaseUrl + "v1/route/delete_simple_routes";
    }

    public  static String getInstationTruckByPlateApi(){ return BaseUrl + "v1/pound/get_instation_truck_by_plate";}

    public  static  String getSearchInstationTruckApi(){return BaseUrl + "v1/user/search_instation_truck";}
    public  static String getInstationTruckByMobileApi(){ return BaseUrl + "v1/pound/get_instation_truck_by_mobile";}

    public static String getInstationTruckApi() { return BaseUrl + "v1/pound/get_instation_truck"; }

    public static String getDeleteInstationTruckApi() { return BaseUrl +"v1/pound/delete_instation_truck";}

    /**
     * Builds the same path as getDeleteInstationTruckApi, v1/pound/delete_instation_truck. Editing
     * one method does not edit the other.
     */
    public static String getDeleteAllInstationTruckApi() { return BaseUrl +"v1/pound/delete_instation_truck";}

    public static String getCreateSimpleRouteApi() {return BaseUrl + "v1/route/create_simple_route";}

    public static String getUpdateInstationTruckApi() {return BaseUrl + "v1/user/update_instation_truck";}

    /**
     * Built on BaseSmartPoundUrl instead of BaseUrl, so switching environments through init does
     * not move this endpoint.
     */
    public static String getPoundWeightApi() {return BaseSmartPoundUrl + "/weight";}

    /**
     * Like getPoundWeightApi, this method prepends "/" itself. It returns "null/print_pound" while
     * BaseSmartPoundUrl is unset.
     */
    public static String getPrintPoundApi() {return BaseSmartPoundUrl + "/print_pound";}

    public static String getConfigScaleApi() {return BaseSmartPoundUrl + "/config_scale";}

    public static String getConfigPrinterApi() {return BaseSmartPoundUrl + "/config_printer";}

    public static boolean canCreatePoundBillWithPic() {
        TKUser.getCurrentUser();
        return false;
    }

    public static final String CREATE_POUND_BILL_WITH_PIC_USER = "createPonudBillWithPicUser";

    public static String getYLChargeApi(){ return  BaseUrl + "/v1/pay/yl_charge";};

    public static String getUploadPoundPhotoApi(){ return  BaseUrl + "v1/pound/uploadPoundPhoto";};

    public static String getHistoryPoundPhotoApi(){ return  BaseUrl + "v1/pound/getHistoryPoundPhoto";};

    public static String getDeleteHistoryPoundPhotoApi(){ return  BaseUrl + "v1/pound/deleteHistoryPoundPhoto";};

    public static String getSearchDriverInfoApi(){ return  BaseUrl + "v1/user/search_driver_info";};

    public static String getSearchDriversInfoApi(){ return  BaseUrl + "v1/user/search_drivers_info";};

    public static String getSearchTruckInfoApi(){ return  BaseUrl + "v1/user/search_truck_info";};

    public static String getPoundMachineListApi(){ return  BaseUrl + "v1/pound/pound_machine_list";};

    public static String getAddPoundMachineApi(){ return  BaseUrl + "v1/pound/add_pound_machine";};
    public static String getDelPoundMachineApi(){ return  BaseUrl + "v1/pound/del_pound_machine";};

    public static String getModifyPoundMachineApi(){ return  BaseUrl + "v1/pound/modify_pound_machine";};

    public static String getExchangeWorkApi(){ return  BaseUrl + "v1/pound/getExchangeWork";};

    public static String getAddExchangeWorkApi(){ return  BaseUrl + "v1/pound/addWorkTimes";};

    public static String getDeleteExchangeWorkApi(){ return  BaseUrl + "v1/pound/deleteWorkTimes";};

    public static String getSendGoodsMansApi(){ return  BaseUrl + "v1/pound/getWorkTimes";};

    public static String getSureExchangeWorkApi(){ return  BaseUrl + "v1/pound/sureExchangeWork";};

    public static String getPoundTemplate() { return BaseUrl + "/v1/pound/get_pound_template";}

    public static String getConfirmViolationsTypeApi(){ return  BaseUrl + "v1/overloadManage/confirmViolationsType";};

    public static String getHasPoundOperateAuthApi(){ return  BaseUrl + "v1/auth/hasPoundOperateAuth";};

    public static String getListAppointTimeApi(){ return  BaseUrl + "v1/appointInspection/searchAppointByMobile";};

    public static String getCancelAppointApi(){ return  BaseUrl + "v1/appointInspection/cancelAppoint";};

    public static String getListServicePhoneApi(){ return  BaseUrl + "v1/servicePhone/list_service_phone";};

    public static String getUserIdCardApi(){ return  BaseUrl + "v1/user/get_user_id_card";};

    public static String getPushTimeApi(){ return  BaseUrl + "v1/pound/get_push_time";};

    public static String getDeliveryAndReceiptReporApi(){ return  BaseUrl + "v1/pound/delivery_and_receipt_report";};

    public static String getUploadInApi(){ return  BaseUrl + "v1/pound/upload_in";};

    public static String getUploadOutApi(){ return  BaseUrl + "v1/pound/upload_out";};

    public static String getSubmitUserTruckApi(){ return  BaseUrl + "v1/user/submit_user_truck";};

    public static String getListDriverTruckApi(){ return  BaseUrl + "v1/user/list_driver_truck";};

    public static String getDefaultUserTruckApi(){ return  BaseUrl + "v1/user/default_user_truck";};

    public static String getDeleteUserTruckApi(){ return  BaseUrl + "v1/user/delete_user_truck";};

    public static String getRouteConditionApi(){ return  BaseUrl + "v1/route/getRouteCondition";};//获取发布路线的限制条件

    public static String getTruckerUploadApi(){ return  BaseUrl + "v1/transport/truckerUpload";};//司机上传到个人

    public static String getTruckCancelTransportApi(){ return  BaseUrl + "v1/transport/truckCancelTransport";};//司机撤销到个人

    public static String getUploadDeliverPoundPicApi(){ return  BaseUrl + "v1/transport/uploadDeliverPoundPic";};//司机上传发货的磅单

    public static String getUploadReceivePoundPicApi(){ return  BaseUrl + "v1/transport/uploadReceivePoundPic";};//司机上传收货的磅单

    public static String truckerUpdateTransport(){ return  BaseUrl + "v1/transport/truckerUpdateTransport";};

    public static String getPoundDetailApi(){ return  BaseUrl + "v1/pound/get_pound_detail";};//根据id获取磅单详情（地磅系统）

    public static String getScanQRCodeApi(){ return  BaseUrl + "v1/transport/scanQRCode";};//扫码

    public static String getTokenSmsApi(){ return  BaseUrl + "v1/user/get_token_by_sms";};//通过短信获取token

    public static String getTmpSetInfoApi(){ return  BaseUrl + "v1/user/tmp_set_info";};//给出临时修改权限

    public static String getSearchFleetApi(){ return  BaseUrl + "v1/fleet/searchFleet";};//搜索车队

    public static String getQuitFleetApi(){ return  BaseUrl + "v1/fleet/quitFleet";};//退出车队

    public static String getIsFleetLeaderApi(){ return  BaseUrl + "v1/fleet/isFleetLeader";};//是否是车队领导

    public static String getWalletDetailByMonthApi(){ return  BaseUrl + "v1/user/wallet_detail_by_month";};//按月查看钱包详情

    public static String getTruckerModifyTransportApi(){ return  BaseUrl + "v1/transport/truckerModifyTransport";};//直接修改个人转移单


    public static String getFleetTransportDetailApi(){ return  BaseUrl + "v1/transport/fleetTransportDetail_t";};//车队转移单详情

    public static String getTruckAddTransportApi(){ return  BaseUrl + "v1/transport/truckAddTransport";};//车头补单

    public static String hasProcessTransport(){ return  BaseUrl + "v1/user/hasProcessTransport";};//判断车辆是否有正在执行的路线

    public static String getContractDetailApi(){ return  BaseUrl + "v1/contractOverload/contractDetail";};//合同详情

    public static String getListDispatchTransport(){ return  BaseUrl + "v2/cyg/listDispatchTransport";};//车头派车

    public static String listFleetDispatch(){ return  BaseUrl + "/v2/cyg/listFleetDispatch";};//车队派车

    /**
     * fleetId and fleetOrderNo are appended unencoded, in that order. ("f1", "o9") yields BaseUrl
     * + "v2/cyg/dispatchTransportDetail?fleetId=f1&fleetOrderNo=o9", and a null argument becomes
     * the text "null".
     */
    public static String dispatchTransportDetail(String fleetId, String fleetOrderNo){ return  BaseUrl + "v2/cyg/dispatchTransportDetail?fleetId="+fleetId+"&fleetOrderNo="+fleetOrderNo;};

    /**
     * The query order differs from the parameter order. Page 2, limit 20 and id 7 yield
     * "...dispatchTransportDetailById?id=7&page=2&limit=20". Swapping page and limit at a call
     * site still compiles, because all three are ints.
     */
    public static String dispatchTransportDetailById(int page ,int limit, int id){ return  BaseUrl + "v2/cyg/dispatchTransportDetailById?id="+id+"&page="+page+"&limit="+limit;};

    /**
     * Extends the two-parameter form with truckId. All three values are appended unencoded, and a
     * null truckId is written as "truckId=null".
     */
    public static String dispatchTransportDetailAll(String fleetId, String fleetOrderNo, String truckId){ return  BaseUrl + "v2/cyg/dispatchTransportDetailAll?fleetId="+fleetId+"&fleetOrderNo="+fleetOrderNo+"&truckId="+truckId;};

    /**
     * The int is written in decimal, so id 12 yields BaseUrl + "v2/cyg/dispatchDetail?id=12".
     */
    public static String dispatchDetail(int id){ return  BaseUrl + "v2/cyg/dispatchDetail?id="+id;};//派车详情

    /**
     * The fleet id is sent under the name "id", not "fleetId", and "isPage=0" is always appended.
     * fleetId 5 yields "...leaderListFleetTruck?id=5&isPage=0".
     */
    public static String leaderListFleetTruck(int fleetId){ return  BaseUrl + "v2/cyg/leaderListFleetTruck?id="+fleetId+"&isPage=0";};//车队长查询车队车辆并设置是否有司机

    public static String dispatchTransport(){ return  BaseUrl + "v2/cyg/dispatchTransport";};//派车

    public static String modifyDispatchTransport(){ return  BaseUrl + "/v2/cyg/modifyDispatchTransport";};//车头修改派车

    public static String deleteDispatchTransportByTruck(){ return  BaseUrl + "/v2/cyg/deleteDispatchTransportByTruck";};//司车撤销派车一辆车

    public static String deleteDispatchTransport(){ return  BaseUrl + "/v2/cyg/deleteDispatchTransport";};//车头撤销派车

    public static String getUploadLoginStatusApi(){ return  BaseUrl + "v1/user/update_login_status";};//上传登录状态

    public static String getViolationCarDealApi(){ return  BaseUrl + "v2/cyg/violationCarDeal";};

    public static String getFeedbackApi(){ return  BaseUrl + "v1/feedback/createFeedback";};//创建意见反馈

    public static String truckAskForCancelTransport(){ return  BaseUrl + "v1/transport/truckAskForCancelTransport";};//司撤到车

    public static String truckContinueTransport(){ return  BaseUrl + "v1/transport/truckContinueTransport";};//司车继续运货

    /**
     * Uses the v_admin prefix instead of v1 or v2, but still builds on BaseUrl, so init moves it
     * with the other endpoints.
     */
    public static String getSendDingDingAutoCheckApi(){ return  BaseUrl + "v_admin/device/sendDingDingAutoCheck";};//发送钉钉自动检测

    public static String getSetRepresentativeUserApi(){ return  BaseUrl + "v1/user/setRepresentativeUser";};//设置代办人

    public static String getDeleteRepresentativeUserApi(){ return  BaseUrl + "v1/user/deleteRepresentativeUser";};//取消代办人

    public static String getSendRepresentativeUserSmsApi(){ return  BaseUrl + "v1/sms/sendRepresentativeUserSms";};//代办人验证码

    public static String getUpdateHeadIconApi(){ return  BaseUrl + "v1/user/updateHeadIcon";};//修改头像

    public static String getFleetFareDetail(){ return  BaseUrl + "v1/user/getFleetFareDetail";};//线路详情里面的车头费明细

    public static String bankList(){ return  BaseUrl + "v1/bankList";};//获取银行全部列表

    /**
     * The flag chooses the path. true yields BaseUrl + "v1/user/commentTransport", and false
     * yields BaseUrl + "v1/user/commentFleetTransport". The parentheses are required: without
     * them, + binds tighter than ?:, so the condition would become a String and the code would not
     * compile.
     */
    public static String commentTransport(boolean isTrucker){ return  BaseUrl + (isTrucker ?  "v1/user/commentTransport" : "v1/user/commentFleetTransport");};//评论运单

    /**
     * Chooses the path the same way as commentTransport. true yields "v1/feedback/createComplain",
     * and false yields "v1/feedback/createFleetComplain", both under BaseUrl.
     */
    public static String createComplain(boolean isTrucker){ return BaseUrl +  (isTrucker ?  "v1/feedback/createComplain" : "v1/feedback/createFleetComplain");};//创建投诉单

    public static String getCommentDetail(){ return BaseUrl +  "v_admin/admin_user/getCommentDetail";};//评论详情

    public static String getCommentLabels(){ return BaseUrl +  "v1/new_get_comment_labels";};//标签投诉分类大全

    public static String followDetail(){ return BaseUrl +  "v_admin/admin_user/followDetail";};//获取评论操作记录列表

    public static String deleteCommentDetail(){ return BaseUrl +  "v_admin/admin_user/deleteCommentDetail";};//删除评论操作

    public static String privateOss(){ return BaseUrl +  "v1/privateOss";};//获取私有桶上传图片token

    public static String representativeTruckList(){ return BaseUrl +  "v1/user/representativeTruckList";};//代办人车辆列表

    public static String representativeTruckDetail(){ return BaseUrl +  "v1/user/representativeTruckDetail";};//车辆位置以及是否可失效详情

    /**
     * Returns one of two forms. The bare path is used when no version is given; otherwise the
     * version is appended unencoded, so "3" yields "...v1/getThreeLocationList?versionName=3".
     */
    public static String getThreeLocationList(String versionName){ //获取省 市 县地理位置列表数据

        // TextUtils.isEmpty is true for both null and "". This check keeps a missing version from
        // being written into the query as the text "null" or as an empty "versionName=".
        if (TextUtils.isEmpty(versionName))
            return BaseUrl +  "v1/getThreeLocationList";

        return BaseUrl +  "v1/getThreeLocationList?versionName="+versionName;
    };

    public static String getNewTransportDetailApi(){   //获取司机转移单详情
        return BaseUrl +  "v1/transport/getDetail";
    }

    public static String getPlateColorTypeApi(){   //查询车牌颜色类型
        return BaseUrl +  "v1/getPlateColorType";
    }


    public static String getEnergyTypeApi(){   //查询能源类型
        return BaseUrl +  "v1/getEnergyType";
    }


    public static String getModifyDriverTruckEnergyTypeApi(){   //修改能源类型
        return BaseUrl +  "v1/user/modifyDriverTruckEnergyType";
    }


    public static String getJudgeDriverTruckEnergyStatusApi(){   //查询能源类型的状态（是否已确认）
        return BaseUrl +  "v1/user/judgeDriverTruckEnergyStatus";
    }

    public static String getHomePageMsgsApi(){   //安全消息首页未读消息信息
        return BaseUrl +  "v1/message/getHomePageMsgs";
    }


    public static String getSummaryMsgsListApi(){   //各个模块消息列表-汇总
        return BaseUrl +  "v1/message/summaryMsgsList";
    }



    public static String getMsgOrPushSwitchApi(){   //安全中心-推送方式和免打扰开关状态
        return BaseUrl +  "v1/message/msgOrPushSwitch";
    }

    public static String getMsgSwitchInfoApi(){   //获取开关信息
        return BaseUrl +  "v1/message/getMsgSwitchInfo";
    }


    public static String getMsgsDetailListApi(){   //消息详情列表
        return BaseUrl +  "v1/message/msgsDetailList";
    }


    public static String truckerChangeUnitPrice(){   //按件运费可修改运费单价
        return BaseUrl +  "v1/transport/truckerChangeUnitPrice";
    }


    public static String leaderCancelTransport(){   //司机拒绝运单
        return BaseUrl +  "v1/transport/leaderCancelTransport";
    }

    public static String getPayPublicKeyApi(){   //获取支付公钥
        return BaseUrl +  "v1/getPayPublicKey";
    }

    public static final String safeCheckRoleAndSendSms() {   //根据身份获取验证码
        // A different path from checkRoleAndSendSms, although both live under v1/sms and both are
        // final static methods that read BaseUrl at call time.
        return BaseUrl + "v1/sms/safeCheckRoleAndSendSms";
    }

    public static String getHasNewMsgApi(){   // 获取消息的中心是否有新消息
        return BaseUrl +  "v1/message/hasNewMsg";
    }

    public static String withdrawByTransport(){   // 车主提现
        return BaseUrl +  "v1/pay/withdrawByTransport";
    }

    public static String queryWithdrawInfo(){   // 车主提现列表
        return BaseUrl +  "v1/pay/queryWithdrawInfo";
    }

    public static String getOCRresult(){     //获取OCR解析结果
        // Built on BaseUrl, not on DAEMON_OCR, so init moves this endpoint along with the rest.
        return BaseUrl +  "v1/getOCRresult";
    }

    public static String getOCRresultNew(){     //获取OCR解析结果
        // A separate path, getOCRVagueResult, from getOCRresult above, although both are described
        // as fetching OCR results. Both go through BaseUrl.
        return BaseUrl +  "v1/getOCRVagueResult";
    }


    public static String identifyImages(){     // 识别图片结果
        // Nested three levels under v1. Like every BaseUrl path here, it has no leading slash, so
        // the host's trailing "/" is the only separator.
        return BaseUrl +  "v1/user/image/identify_images";
    }

}
