/*
 * Static helpers for the mabeijianxi camera recorder. init points VCamera's cache at an obbevex
 * folder under the public DCIM directory and initializes the library. startRecordActivity launches
 * MediaRecorderActivity for a result with a fixed configuration. The three string constants name
 * the output-directory, video-URI and screenshot entries.
 */
package com.norvifen.video;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;
import mabeijianxi.camera.model.AutoVBRMode;
import mabeijianxi.camera.model.MediaRecorderConfig;
import mabeijianxi.camera.util.DeviceUtils;

public class VideoRecordUtils {
    /**
     * 输出目录
     */
    public static final  String OUTPUT_DIRECTORY="output_directory";
    /**
     * 返回结果，视频地址
     */
    public static final  String VIDEO_URI="video_uri";
    /**
     * 返回结果，视频截图
     */
    public static final  String VIDEO_SCREENSHOT="video_screenshot";

    /**
     * 启动视频录制
     * @param activity
     * @param requestCode
     */
    public static void startRecordActivity(Activity activity,int requestCode){
        // Fixed settings: a 480x360 small video, frame rate between 8 and 20, recording length
        // between recordTimeMin 2000 and recordTimeMax 8000, and ultrafast AutoVBR modes. The
        // result comes back to the activity under the given requestCode.
        MediaRecorderActivity.startRecordForResult(activity, requestCode, new MediaRecorderConfig.Buidler()
                .doH264Compress(new AutoVBRMode(24).setVelocity("ultrafast"))
                .setMediaBitrateConfig(new AutoVBRMode(25).setVelocity("ultrafast"))
                .smallVideoWidth(480)
                .smallVideoHeight(360)
                .recordTimeMax(8000)
                .maxFrameRate(20)
                .minFrameRate(8)
                .captureThumbnailsTime(1)
                .recordTimeMin( 2000 )
                .build());

    }

    private static void initAuth(Context context,String user, String key, String bucket) {

       init(context);
    }

    /**
     * Must run before recording. Sets the cache under DCIM/obbevex/. On ZTE devices without
     * DCIM, "/sdcard/DCIM" becomes "/sdcard-ext/DCIM/obbevex/".
     */
    public static void init(Context context){
        //设置视频缓存路径
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (DeviceUtils.isZte()) {
            if (file.exists()) {
                // Both branches end with the same "/obbevex/" suffix; only the base directory
                // differs.
                VCamera.setVideoCachePath(file + "/obbevex/");
            } else {
                VCamera.setVideoCachePath(file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/obbevex/");
            }
        } else {
            VCamera.setVideoCachePath(file + "/obbevex/");
        }
        // The cache path and debug flag are set before VCamera.initialize is called with the
        // context.
        VCamera.setDebugMode(true);
        // 初始化拍摄
        VCamera.initialize(context);

    }


}
