// Plain stand-in for the mabeijianxi small-video recorder (mabeijianxi.camera.VCamera, a camera
// and FFmpeg recorder not runnable here): a small replacement; with no recorder to set up, the
// settings are accepted and change nothing.
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {
    public static void setVideoCachePath(String path) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context) {
    }
}
