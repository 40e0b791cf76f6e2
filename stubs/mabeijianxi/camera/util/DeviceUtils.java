// Plain stand-in for the mabeijianxi small-video recorder (util.DeviceUtils): a small replacement
// with the device check the app uses.
package mabeijianxi.camera.util;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
