// Plain stand-in for the mabeijianxi small-video recorder (mabeijianxi.camera, a camera and FFmpeg
// recorder not runnable here): a small replacement; an automatic-bitrate encoding setting.
package mabeijianxi.camera.model;

import java.io.Serializable;

public class AutoVBRMode implements Serializable {
    public final int crf;
    public String velocity;

    public AutoVBRMode(int crf) {
        this.crf = crf;
    }

    public AutoVBRMode setVelocity(String velocity) {
        this.velocity = velocity;
        return this;
    }
}
