/*
 * Keeps simple timing traces and forwards analytics events. traceEventStart stores a start time
 * for each event name in a shared static map. traceEventEnd removes that entry, measures the
 * elapsed milliseconds and hands a line to writeTrace, which appends it with a timestamp to a text
 * file on external storage. The three map methods are synchronized on the class, so concurrent
 * starts and ends don't corrupt the HashMap. onEvent passes event ids, such as the constants
 * below, straight to MobclickAgent.
 */
package com.norvifen.truckerdriver.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟数据统计工具
 */

public class UTUtils {
    /**
     * Built once when the class loads, from the external storage root; writeTrace always appends
     * to this path, whatever path init received.
     */
    private static final String DEFAULT_PATH = Environment.getExternalStorageDirectory().getPath() + "/trucker/trace.txt";

    /**
     * Maps an event name to its start time in milliseconds; it is touched only inside the
     * synchronized methods.
     */
    private static Map<String, Long> mTraceEventMap = new HashMap<String, Long>();

    /**
     * The context is not used; only the trace file is prepared.
     */
    public static void init(Application context, String path) {
        initTraceFile(path);
    }

    public static void initTraceFile(String path) {
        // A blank path falls back to DEFAULT_PATH.
        if (StringUtils.isBlank(path)) {
            path = DEFAULT_PATH;
        }
        File file = new File(path);
        // A directory at the trace path is removed so that a file can be made there. File.delete
        // only removes empty directories, and a directory that is still there counts as existing,
        // so no file is created in that case.
        if (file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            // Parent directories are made first because createNewFile fails when they are missing;
            // an IOException is printed and otherwise ignored.
            new File(file.getParent()).mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeTrace(String trace) {
        File file = new File(DEFAULT_PATH);
        // Recreates the default file if it has been removed since it was last prepared.
        if (!file.exists()) {
            initTraceFile(null);
        }
        FileWriter writer = null;
        try {
            // Opens in append mode so earlier traces are kept; each call opens and closes the file
            // once.
            writer = new FileWriter(file, true);
            // Each line is the yyyy.MM.dd HH:mm:ss timestamp, a colon and a space, then the trace,
            // ended by CRLF.
            String dataString = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date());
            writer.write(dataString + ": " + trace + "\r\n");
        } catch (Exception e) {
            // Any write error is printed and dropped, so tracing never throws to the caller.
            e.printStackTrace();
        } finally {
            // The writer is closed in finally so that a failed write does not leave the file open.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 开始记录性能统计事件
     *
     * @param eventName 事件名称
     */
    public static synchronized void traceEventStart(String eventName) {
        // A blank name is ignored. Starting the same name again replaces its start time, so only
        // the latest start is measured.
        if (StringUtils.isBlank(eventName)) {
            return;
        }
        mTraceEventMap.put(eventName, System.currentTimeMillis());
    }

    /**
     * 判断是否在性能统计事件中
     *
     * @param eventName 事件名称
     */
    public static synchronized boolean isTraceEvent(String eventName) {
        // True between traceEventStart and traceEventEnd for that name.
        if (StringUtils.isBlank(eventName)) {
            return false;
        }
        return mTraceEventMap.containsKey(eventName);
    }

    /**
     * 性能统计事件完成（外部调用）
     *
     * @param eventName 事件名称
     * @param error     错误描述，现有code
     * @return 耗时，单位：毫秒
     */
    public static synchronized long traceEventEnd(String eventName, String... error) {
        // Returns 0 and writes nothing for a blank name or for a name that was never started.
        if (StringUtils.isBlank(eventName)) {
            return 0;
        }

        // Because the entry is removed, a second end call for the same start returns 0.
        Long time = mTraceEventMap.remove(eventName);
        if (time == null) {
            return 0; // 不记录结果
        }

        // 统计耗时，单位：毫秒
        long duration = System.currentTimeMillis() - time;

        // Example: an event "load" started at 1000 ms and ended at 1350 ms with error "timeout"
        // gives a duration of 350 and the line "load, 350, timeout".
        StringBuilder traceBuilder = new StringBuilder();
        traceBuilder.append(eventName).append(", ").append(duration);
        if (error != null && error.length > 0) {
            for (String description : error) {
                traceBuilder.append(", ").append(description);
            }
        }
        // The file write happens while the class lock is held, so other trace calls wait for it.
        writeTrace(traceBuilder.toString());
        return duration;
    }

    /**
     * Forwarded without checks, unlike UmengUtils.onEvent, which skips a null context or a blank
     * id.
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * The map holds the attributes that are sent with the event.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    /**
     * 消息提醒Fragment的event id
     */

    public static String EVENT_REMINDER_ORDERSTATE = "event_reminder_orderState"; // 进入消息提醒下的"订单状态"
    public static String EVENT_REMINDER_MYWALLET = "event_reminder_myWallet"; // 进入消息提醒下的"我的钱包"
    public static String EVENT_REMINDER_SYSTEMINFO = "event_reminder_systemInfo"; // 进入消息提醒下的"系统消息"
    public static String EVENT_REMINDER_SOURCEOFGOODS = "event_reminder_sourceofGoods"; // 进入消息提醒下的"货源"
    public static String EVENT_REMINDER_FLEETINFO = "event_reminder_fleetInfo"; // 进入消息提醒下的"车队消息"
    public static String EVENT_REMINDER_SETTINGS_COLLECTMSG = "event_reminder_settings_collectMsg"; // 进入消息提醒下的"设置"

    public static String EVENT_REMINDER_SETTINGS_PUSHMSG = "event_reminder_settings_pushMsg"; // 进入消息提醒下的"设置"->"推送消息"

    public static String EVENT_REMINDER_NUMOFPUSH = "event_reminder_numofPush"; // 推送的总条数

    public static String EVENT_REMINDER_NUMOFPUSHCLICK = "event_reminder_numofPushClick"; // 推送被点击的总次数

    /**
     * Like the reminder ids above, this id is not final, so any code can reassign it.
     */
    public static String EVENT_MQTT_DEVICE_ID = "event_mqtt_device_id";

    public static final String EVENT_APP_VERSION = "event_app_version";

    /**
     * 首页运力未完善
     */
    public static final String EVENT_INCOMPLETE_INFORMATION = "event_incomplete_information";

    /**
     * 主导航 event id
     */
    public static final String EVENT_MAINNAVI_SOURCEOFGOODS = "event_mainNavi_sourceOfGoods"; // 1、进入货源
    public static final String EVENT_MAINNAVI_CHAT = "event_mainNavi_chat"; // 2、进入聊天
    public static final String EVENT_MAINNAVI_MYTHINGS = "event_mainNavi_myThings"; // 3、点我的物品
    public static final String EVENT_MAINNAVI_MAINENTRY = "event_mainNavi_mainEntry"; // 4、点主入口导航
    public static final String EVENT_MAINNAVI_ORDER = "event_mainNavi_order"; // 5、点订单导航
    public static final String EVENT_MAINNAVI_SCANNER = "event_mainNavi_scanner"; // 6、点扫一扫

    /**
     * 主入口Fragment event id
     */
    public static final String EVENT_MAINENTRY_CARSERVICE = "event_mainentry_carservice"; // 1、进入车品服务
    public static final String EVENT_MAINENTRY_CUSTOMSERVICE = "event_mainentry_customservice"; // 2、进入客服
    public static final String EVENT_MAINENTRY_REMINDER = "event_mainentry_reminder"; // 3、进入消息提醒
    public static final String EVENT_MAINENTRY_WALLET = "event_mainentry_wallet"; // 4、进入我的钱包
    public static final String EVENT_MAINENTRY_FLEET = "event_mainentry_fleet"; // 5、进入车队
    public static final String EVENT_BOTHROLE_TRUCKER = "event_bothrole_trucker"; // 6、司机入口
    public static final String EVENT_BOTHROLE_GOODSOWNER = "event_bothrole_goodsowner"; // 7、货主入口

    /**
     * 货源Fragment event id
     */
    public static final String EVENT_SOURCEOFGOODS_GETTHEORDER = "event_sourceOfGoods_getTheOrder";
    public static final String EVENT_SOURCEOFGOODS_LOAD = "event_sourceOfGoods_load";
    public static final String EVENT_SOURCEOFGOODS_RANKINGCOND = "event_sourceOfGoods_rankingCondition";
    public static final String EVENT_SOURCEOFGOODS_SEARCHBOX = "event_sourceOfGoods_searchbox";
    public static final String EVENT_SOURCEOFGOODS_UNLOAD = "event_sourceOfGoods_unload";

    /**
     * 聊天 event id
     */
    public static final String EVENT_CHAT_ADDFRIEND = "event_chat_addfriend";
    public static final String EVENT_CHAT_ADDRESSBOOK = "event_chat_addressBook";
    public static final String EVENT_CHAT_LIVECHAT = "event_chat_livechat";
    public static final String EVENT_CHAT_LIVECHATLIST = "event_chat_liveChatList";
    public static final String EVENT_CHAT_MYCODE = "event_chat_mycode";
    public static final String EVENT_CHAT_MYMOMENT = "event_chat_myMoment";
    public static final String EVENT_CHAT_RISEGROUPCHAT = "event_chat_riseGroupChat";
    public static final String EVENT_ADDRESSBOOK_GROUPCHAT = "event_addressBook_groupChat";
    public static final String EVENT_ADDRESSBOOK_NEWFRIEND = "event_addressBook_newFriend";

    /**
     * 我的物品Fragment event id
     */
    public static final String EVENT_MYTHINGS_INSTRUCTIONS = "event_myThings_instructions";
    public static final String EVENT_MYTHINGS_CUSTOMSERVICE = "event_myThings_customService"; // 点客服
    public static final String EVENT_MYTHINGS_SETTINGS = "event_myThings_settings"; // 点设置
    public static final String EVENT_MYTHINGS_MYCARS = "event_myThings_myCars"; // 我的车辆
    public static final String EVENT_MYTHINGS_COLLECTMYCOINS = "event_myThings_collectMyCoins";
    public static final String EVENT_MYTHINGS_MYWALLET = "event_myThings_myWallet"; // 我的钱包
    public static final String EVENT_MYTHINGS_MYVERIFICATION = "event_myThings_myVerification"; // 我的证件
}
