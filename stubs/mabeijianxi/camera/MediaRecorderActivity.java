// Plain stand-in for the mabeijianxi small-video recorder screen (mabeijianxi.camera, a camera and
// FFmpeg recorder not runnable here): a small replacement. The caller starts it for a result with
// the settings in the intent; with no camera and encoder here it records nothing and returns
// RESULT_CANCELED at once (a result carrying "video_uri"/"video_screenshot" can only come from
// whoever answers the request in its place).
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mabeijianxi.camera.model.MediaRecorderConfig;

public class MediaRecorderActivity extends Activity {
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";

    public static void startRecordForResult(Activity activity, int requestCode, MediaRecorderConfig config) {
        Intent intent = new Intent(activity, MediaRecorderActivity.class).putExtra(MEDIA_RECORDER_CONFIG_KEY, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
