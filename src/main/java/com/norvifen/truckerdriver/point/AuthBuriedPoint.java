/*
 * Keeps per-document timing and click counters for a document-certification flow, plus one
 * start/end pair spanning the whole flow, and reports them as analytics events. All callers share
 * this state through one lazily created instance. Callers call initAloneEvent, then bump counters,
 * then setEndT with a document type code. setEndT reports the elapsed time and each non-zero
 * counter under that document's event keys, then zeroes them. initFirstAuthStartT and
 * sFirstAuthEndT time the whole flow the same way. Each report is tagged with the current user's
 * object ID and passed to UTUtils.onEvent; the two static onEvent overloads go straight to
 * MobclickAgent.
 */
package com.norvifen.truckerdriver.point;

import android.content.Context;

import com.norvifen.truckerdriver.utils.UTUtils;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * All fields are plain and unsynchronized, so calls from different threads can interleave counter
 * updates and the reset done after each report.
 */
public class AuthBuriedPoint {
    private AuthBuriedPoint(){}
    /**
     * Returns the single shared instance, so counters set by one screen are the ones read when
     * another calls setEndT.
     */
    public static AuthBuriedPoint ins() {
        return SingletonHandler.singleton;
    }
    /**
     * The JVM initializes this holder class only when ins() first reads it, which gives lazy,
     * one-time creation without explicit locking.
     */
    private static class SingletonHandler {
        private static AuthBuriedPoint singleton = new AuthBuriedPoint();
    }
    /**
     * startT and endT bound a single document and are zeroed after every report. firstAuthStartT
     * and firstAuthEndT bound the whole flow and are never reset here.
     */
    private long startT, endT, firstAuthStartT, firstAuthEndT;
    /**
     * Per-document counters. They only grow by one through the set* methods and go back to zero
     * through initAloneEvent, clearAloneEvent or a finished report.
     */
    private int captureClickNum, albumClickNum, confirmClickNum, vagueNum;


    //  关于认证埋点分析的key  埋点规则以及事件的含义
    /**
     关于认证埋点分析的key  埋点规则以及事件的含义
     event_certify_身份证正面_操作_结果：
     1.拍摄： event_certify_cardFront_photograph
     2.相册： event_certify_cardFront_photoalbum
     3.模糊后确认 ：event_certify_cardfront_photo_vague
     4.不模糊，可操作(默认) ：event_certify_cardfront_photo
     event_certify_身份证背面_操作_结果:
     1.拍摄： event_certify_cardBack_photograph
     2.相册： event_certify_cardBack_photoalbum
     3.模糊后确认 ：event_certify_cardBack_photo_vague
     4.不模糊，可操作(默认) ：event_certify_cardBack_photo
     event_certify_驾驶证正面_操作_结果：
     5.拍摄： event_certify_driverLicense_photograph
     6.相册： event_certify_driverLicense_photoalbum
     7.模糊后确认 ：event_certify_driverLicense_photo_vague
     8.不模糊，可操作(默认) ：event_certify_driverLicense_photo
     event_certify_资格证正面_操作_结果：
     9.拍摄： event_certify_qualification_photograph
     10.相册： event_certify_qualification_photoalbum
     11.模糊后确认 ：event_certify_qualification_photo_vague
     12.不模糊，可操作(默认) ：event_certify_qualification_photo

     再加上一些模糊图片点击的结果
     模糊点击重拍：   EVENT_CERTIFY_BLUR_RETAKE

     模糊点击仍使用： EVENT_CERTIFY_BLUR_ANYWAY

     event_certify_行驶证正面_操作_结果：
     1.拍摄： event_certify_truckLicense_photograph
     2.相册： event_certify_truckLicense_photoalbum
     event_certify_道路运输证_操作_结果：
     1.拍摄： event_certify_roadMsg_photograph
     2.相册： event_certify_roadMsg_photoalbum


     以下是记录照片步骤时间的
     其中包括时间、照相、相册操作、后续操作
     event_certify_身份证正面_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_cardFront_startToEnd
     event_certify_身份证背面_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_cardBack_startToEnd
     event_certify_驾驶证正面_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_driverLicense_startToEnd
     event_certify_资格证正面_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_qualification_startToEnd
     event_certify_行驶证正面_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_truckLicense_startToEnd
     event_certify_道路运输证_名称
     1.计算从开始到确认进入下个页面所需要的时间： event_certify_roadMsg_startToEnd
     */

    public final static String EVENT_CERTIFY_STARTTOEND="event_certify_startToEnd";   // 从第一张证件开始到最后一张证件的时间

    /**
     * Duration keys. sendAloneTime picks one by document type code: 1 card front, 2 card back, 6
     * driver licence, 18 qualification, 4 truck licence front, 5 truck licence back, 10 road
     * message.
     */
    public final static String EVENT_CERTIFY_CARDFRONT_STARTTOEND="event_certify_cardFront_startToEnd";    // 事件 身份证正面所需要花费的时间
    public final static String EVENT_CERTIFY_CARDBACK_STARTTOEND="event_certify_cardBack_startToEnd";      // 事件 身份证反面所需要花费的时间

    public final static String EVENT_CERTIFY_DRIVERLICENSE_STARTTOEND = "event_certify_driverLicense_startToEnd";//事件 驾驶证所需要花费的时间

    public final static String EVENT_CERTIFY_QUALIFICATION_STARTTOEND= "event_certify_qualification_startToEnd";  // 事件 资格证所需要花费的时间
    public final static String EVENT_CERTIFY_TRUCKLICENSE_STARTTOEND = "event_certify_truckLicense_startToEnd";   // 事件 行驶证正面所需要花费的时间
    public final static String EVENT_CERTIFY_TRUCKLICENSEBACK_STARTTOEND= "event_certify_truckLicenseBack_startToEnd"; // 事件 行驶证背面所需要花费的时间
    public final static String EVENT_CERTIFY_ROADMSG_STARTTOEND = "event_certify_roadMsg_startToEnd";          // 事件 道路运输证所需要花费的时间


    // 随着这个点击号码的增加
    public final static String EVENT_CERTIFY_CARDFRONT_PHOTOGRAPH="event_certify_cardFront_photograph"; // 事件 身份证正面拍摄次数
    public final static String EVENT_CERTIFY_CARDBACK_PHOTOGRAPH="event_certify_cardBack_photograph";   // 事件 身份证反面拍摄次数

    public final static String EVENT_CERTIFY_DRIVERLICENSE_PHOTOGRAPH = "event_certify_driverLicense_photograph";//事件 驾驶证拍摄的次数

    public final static String EVENT_CERTIFY_QUALIFICATION_PHOTOGRAPH= "event_certify_qualification_photograph";    // 事件 资格证拍摄次数
    public final static String EVENT_CERTIFY_TRUCKLICENSE_PHOTOGRAPH = "event_certify_truckLicense_photograph";   // 事件 行驶证正面拍摄次数
    public final static String EVENT_CERTIFY_ROADMSG_PHOTOGRAPH = "event_certify_roadMsg_photograph";                // 事件 道路运输证拍摄次数

    // 随着这个点击号码的增加
    public final static String EVENT_CERTIFY_CARDFRONT_PHOTOALBUM= "event_certify_cardFront_photoalbum";     // 事件 身份证正面相册次数
    public final static String EVENT_CERTIFY_CARDBACK_PHOTOALBUM="event_certify_cardBack_photoalbum";       // 事件 身份证反面相册次数

    public final static String EVENT_CERTIFY_DRIVERLICENSE_PHOTOALBUM = "event_certify_driverLicense_photoalbum";  // 事件 驾驶证相册次数

    public final static String EVENT_CERTIFY_QUALIFICATION_PHOTOALBUM= "event_certify_qualification_photoalbum";   // 事件 资格证相册次数
    public final static String EVENT_CERTIFY_TRUCKLICENSE_PHOTOALBUM= "event_certify_truckLicense_photoalbum";     // 事件 行驶证正面相册次数
    public final static String EVENT_CERTIFY_ROADMSG_PHOTOALBUM = "event_certify_roadMsg_photoalbum";               // 事件 道路运输证相册次数


    // 随着这个点击号码的增加
    public final static String EVENT_CERTIFY_CARDFRONT_PHOTO_VAGUE = "event_certify_cardfront_photo_vague";     // 事件 身份证正面模糊次数
    public final static String EVENT_CERTIFY_CARDFRONT_PHOTO = "event_certify_cardfront_photo";    // 事件 身份证正面确认次数

    public final static String EVENT_CERTIFY_CARDBACK_PHOTO_VAGUE = "event_certify_cardBack_photo_vague";        // 事件 身份证反面模糊次数
    public final static String EVENT_CERTIFY_CARDBACK_PHOTO = "event_certify_cardBack_photo";                    // 事件 身份证反面确认次数

    public final static String EVENT_CERTIFY_DRIVERLICENSE_PHOTO_VAGUE = "event_certify_driverLicense_photo_vague";   // 事件 驾驶证模糊
    public final static String EVENT_CERTIFY_DRIVERLICENSE_PHOTO = "event_certify_driverLicense_photo";    // 事件 驾驶证确认的次数

    public final static String EVENT_CERTIFY_QUALIFICATION_PHOTO_VAGUE = "event_certify_qualification_photo_vague";  // 事件 资格证模糊点击次数
    public final static String EVENT_CERTIFY_QUALIFICATION_PHOTO = "event_certify_qualification_photo";  // 事件 资格证确认次数

    /**
     * The confirm and vague senders use these drivingpermit keys for type codes 4 and 5, while the
     * duration, capture and album senders use the truckLicense keys for those codes.
     */
    public final static String EVENT_CERTIFY_DRIVINGPERMIT_PHOTO_VAGUE = "event_certify_drivingpermit_photo_vague";     // 事件 行驶证正面模糊点击次数
    public final static String EVENT_CERTIFY_DRIVINGPERMIT_PHOTO = "event_certify_drivingpermit_photo";      // 事件 行驶证正面确认次数

    public final static String EVENT_CERTIFY_DRIVINGPERMITBACK_PHOTO_VAGUE = "event_certify_drivingpermitBack_photo_vague";  // 事件 行驶证反面模糊点击次数
    public final static String EVENT_CERTIFY_DRIVINGPERMITBACK_PHOTO = "event_certify_drivingpermitBack_photo";  // 事件 行驶证反面确认次数

    public final static String EVENT_CERTIFY_ROADTRANSPORTATION_PHOTO_VAGUE = "event_certify_roadtransportation_photo_vague";  // 事件 道路运输证模糊点击次数
    public final static String EVENT_CERTIFY_ROADTRANSPORTATION_PHOTO = "event_certify_roadtransportation_photo";// 事件 道路运输证确认次数

    //模糊图片点击的结果
    public final static String EVENT_CERTIFY_BLUR_RETAKE = "EVENT_CERTIFY_BLUR_RETAKE";// 模糊点击重拍
    public final static String EVENT_CERTIFY_BLUR_ANYWAY = "EVENT_CERTIFY_BLUR_ANYWAY";// 模糊点击仍使用

    // 优化体验流程

    public final static String EVENT_RUN_OFTEN = "EVENT_RUN_OFTEN";// 常跑什么货
    public final static String EVENT_JUST_FLEET = "EVENT_JUST_FLEET";// 挂靠于什么车队
    public final static String EVENT_GOODS_SEARCH = "EVENT_GOODS_SEARCH";// 搜索货源的count


    /**
     * Reports one finished document and then resets its state. The duration is sent only when a
     * start was recorded and the end is strictly later; each counter is sent only when it is above
     * zero. A second setEndT right after the first therefore sends nothing, because everything has
     * already been zeroed.
     */
    private void dealAlone(Context context,int type){
        //  1.  check  starttime  && endtime
        //  2.  check  照相 num 和 相册 num 和 confirm num
        try{

            // Without initAloneEvent, startT is 0 after a clear, so no duration is sent, but any
            // counters bumped since are still reported.
            if (getStartT() > 0 && getEndT()>getStartT()) { // 结束时间晚于开始时间
                // Example: a start of 1000 and an end of 4500 give 3500, which is reported as a
                // duration of 3500 milliseconds. The long difference is narrowed to int.
                int during = (int) (getEndT()-getStartT());
                sendAloneTime(context, type, during);
            }

            if (getCaptureClickNum()>0) {
                sendAloneCaptureNum(context,type, getCaptureClickNum());
            }

            if (getAlbumClickNum() > 0){
                sendAloneAlbum(context,type, getAlbumClickNum());
            }

            if (getConfirmClickNum() > 0) {
                sendAloneConfirm(context,type, getConfirmClickNum());
            }

            if (getVagueNum() > 0) {
                sendAloneVague(context, type, getVagueNum());
            }
            // 将单个的数据事件清除
            clearAloneEvent();
        }catch ( ClassCastException  e) {
            // The counters are cleared on this path as well, so the next document does not inherit
            // them.
            clearAloneEvent();
            e.printStackTrace();
        }

    }

    /**
     * Maps the type code to its duration key. A code outside 1, 2, 4, 5, 6, 10 and 18 sends
     * nothing.
     */
    public void sendAloneTime(Context context, int authType, int time){
        if (authType == 1) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_CARDFRONT_STARTTOEND);
        }else if (authType == 2) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_CARDBACK_STARTTOEND);
        }else if (authType == 6) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_DRIVERLICENSE_STARTTOEND);
        }else if (authType == 18) { //    资格证也是上传一张
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_QUALIFICATION_STARTTOEND);
        }else if (authType == 4) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_TRUCKLICENSE_STARTTOEND);
        }else if (authType == 5) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_TRUCKLICENSEBACK_STARTTOEND);
        }else if (authType == 10) {
            countUserVersion(context, getType(time,false), EVENT_CERTIFY_ROADMSG_STARTTOEND);
        }
    }

    /**
     * Capture counts have keys only for codes 1, 2, 4, 6, 10 and 18. A count recorded for code 5
     * is dropped without a report.
     */
    public void sendAloneCaptureNum(Context context, int authType, int captureNum){
        if (authType == 1) {
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_CARDFRONT_PHOTOGRAPH);
        }else if (authType == 2) {
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_CARDBACK_PHOTOGRAPH);
        }else if (authType == 6) {
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_DRIVERLICENSE_PHOTOGRAPH);
        }else if (authType == 18) { //    资格证也是上传一张
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_QUALIFICATION_PHOTOGRAPH);
        }else if (authType == 4) {
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_TRUCKLICENSE_PHOTOGRAPH);
        }else if (authType == 10) {
            countUserVersion(context, getType(captureNum,true), EVENT_CERTIFY_ROADMSG_PHOTOGRAPH);
        }
    }

    /**
     * Uses the same code set as the capture sender, so album counts for code 5 are not reported
     * either.
     */
    public void sendAloneAlbum(Context context, int authType, int albumNum){
        if (authType == 1) {
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_CARDFRONT_PHOTOALBUM);
        }else if (authType == 2) {
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_CARDBACK_PHOTOALBUM);
        }else if (authType == 6) {
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_DRIVERLICENSE_PHOTOALBUM);
        }else if (authType == 18) { //    资格证也是上传一张
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_QUALIFICATION_PHOTOALBUM);
        }else if (authType == 4) {
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_TRUCKLICENSE_PHOTOALBUM);
        }else if (authType == 10) {
            countUserVersion(context, getType(albumNum,true), EVENT_CERTIFY_ROADMSG_PHOTOALBUM);
        }
    }

    /**
     * Covers codes 1, 2, 4, 5, 6, 10 and 18. Codes 4, 5 and 10 map to the drivingpermit and
     * roadtransportation keys.
     */
    public void sendAloneConfirm(Context context, int authType, int confrimNum){
        if (authType == 1) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_CARDFRONT_PHOTO);
        }else if (authType == 2) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_CARDBACK_PHOTO);
        }else if (authType == 6) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_DRIVERLICENSE_PHOTO);
        }else if (authType == 18) { //    资格证也是上传一张
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_QUALIFICATION_PHOTO);
        }else if (authType == 4) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_DRIVINGPERMIT_PHOTO);
        }else if (authType == 5) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_DRIVINGPERMITBACK_PHOTO);
        }else if (authType == 10) {
            countUserVersion(context, getType(confrimNum,true), EVENT_CERTIFY_ROADTRANSPORTATION_PHOTO);
        }
    }

    /**
     * Mirrors the confirm sender's code-to-key choice, using the _vague keys.
     */
    public void sendAloneVague(Context context, int authType, int vagueNum){
        if (authType == 1) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_CARDFRONT_PHOTO_VAGUE);
        }else if (authType == 2) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_CARDBACK_PHOTO_VAGUE);
        }else if (authType == 6) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_DRIVERLICENSE_PHOTO_VAGUE);
        }else if (authType == 18) { //    资格证也是上传一张
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_QUALIFICATION_PHOTO_VAGUE);
        }else if (authType == 4) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_DRIVINGPERMIT_PHOTO_VAGUE);
        }else if (authType == 5) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_DRIVINGPERMITBACK_PHOTO_VAGUE);
        }else if (authType == 10) {
            countUserVersion(context, getType(vagueNum,true), EVENT_CERTIFY_ROADTRANSPORTATION_PHOTO_VAGUE);
        }
    }

    //  单流程
    public void initAloneEvent(){
        // Stamps the start and zeroes everything else, so counts left by an abandoned earlier
        // document do not carry over into this one.
        setStartT(System.currentTimeMillis());
        endT = 0;
        captureClickNum = 0;
        albumClickNum = 0;
        confirmClickNum = 0;
        vagueNum = 0;
    }

    /**
     * Unlike initAloneEvent, this also zeroes startT, so a later setEndT cannot report a duration
     * until a new start is stamped.
     */
    public void clearAloneEvent(){
        startT = 0;
        endT = 0;
        captureClickNum = 0;
        albumClickNum = 0;
        confirmClickNum = 0;
        vagueNum = 0;
    }


    // 多流程统计
    private void sendFirstAuth(Context context){
        // Reports the whole-flow duration. Nothing is cleared afterwards, so each later
        // sFirstAuthEndT measures again from the same firstAuthStartT.
        try{

            if (getFirstAuthStartT() > 0 && getFirstAuthEndT()>getFirstAuthStartT()) { // 结束时间晚于开始时间
                // Example: a first start at 10000 and a last end at 70000 report a duration of
                // 60000 milliseconds under EVENT_CERTIFY_STARTTOEND.
                int during = (int) (getFirstAuthEndT()-getFirstAuthStartT());
                countUserVersion(context, getType(during,false), EVENT_CERTIFY_STARTTOEND);
            }

        }catch ( ClassCastException  e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the text built by getType in a one-entry map under the key "type", adds a fixed
     * prefix, and sends it under the given event ID.
     */
    public static void countUserVersion(Context context, String time ,String eventId){
        WeakHashMap<String, String> map = new WeakHashMap<String, String>();
        map.put("type","正式:"+time);
        UTUtils.onEvent(context, eventId, map);
    }

    /**
     * Builds the report text from the current user's object ID and the number. isCount picks the
     * wording: true is used for click counts, false for durations in milliseconds. Example: count
     * 3 with isCount true ends in "累计: 3 次".
     */
    public static String getType(int count,boolean isCount){
        return "用户ID："+ TKUser.getCurrentUser().getObjectId() + "-----" + (isCount ? "累计: ":"耗时: ") + count +(isCount ? " 次":" 毫秒");

    }

    // 其他事件的统计
    public static void onEvent(Context context, String eventId){
        // Sends the event ID alone, without the user ID and "type" entry that countUserVersion
        // adds.
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Passes the caller's map unchanged, again without the user-tagged text.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map){
        MobclickAgent.onEvent(context, eventId, map);
    }

    // 第一个证件开始时间
    private long getFirstAuthStartT() {
        return firstAuthStartT;
    }

    /**
     * Called at the first document. A repeat call moves the start forward and shortens the next
     * reported total.
     */
    public void initFirstAuthStartT() {
        this.firstAuthStartT = System.currentTimeMillis();
    }

    // 最后一个证件结束时间
    private long getFirstAuthEndT() {
        return firstAuthEndT;
    }

    /**
     * Stamps the end and reports immediately, so it must follow initFirstAuthStartT. If the start
     * was never stamped, it is 0 and nothing is sent.
     */
    public void sFirstAuthEndT(Context context) {
        this.firstAuthEndT = System.currentTimeMillis();
        sendFirstAuth(context);
    }


    // 各自证件开始时间
    public long getStartT() {
        return startT;
    }

    private void setStartT(long start) {
        this.startT = start;
    }

    // 各自证件结束时间
    private long getEndT() {
        return endT;
    }

    /**
     * Ends the current document and triggers its report. The type code passed here alone decides
     * which event keys are used, because nothing is stored from initAloneEvent.
     */
    public void setEndT(Context context, int type) {
        this.endT = System.currentTimeMillis();
        dealAlone(context,type);
    }

    // 各自证件拍摄次数
    private int getCaptureClickNum() {
        return captureClickNum;
    }

    /**
     * Each call adds one capture. It takes no argument, despite its setter-style name.
     */
    public void setCaptureClickNum() {
        this.captureClickNum ++;
    }

    // 相册次数
    private int getAlbumClickNum() {
        return albumClickNum;
    }

    public int getConfirmClickNum() { return confirmClickNum; }

    public int getVagueNum() { return vagueNum; }

    /**
     * Adds one to the blur count, which is reported under the document's _vague key.
     */
    public void setVagueNum() { this.vagueNum ++; }

    public void setConfirmClickNum() {
        this.confirmClickNum ++;
    }

    /**
     * Adds one album pick, which is reported only for type codes that have an album key.
     */
    public void setAlbumClickNum() {
        this.albumClickNum++;
    }


}
