// Plain stand-in for the mabeijianxi small-video recorder (model.MediaRecorderConfig): a small
// replacement; the recording settings, passed to the recorder screen in its intent.
package mabeijianxi.camera.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {
    public AutoVBRMode compressMode, recordMode;
    public int width, height, recordTimeMax, recordTimeMin, maxFrameRate, minFrameRate, captureThumbnailsTime;

    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler doH264Compress(AutoVBRMode mode) {
            config.compressMode = mode;
            return this;
        }

        public Buidler setMediaBitrateConfig(AutoVBRMode mode) {
            config.recordMode = mode;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            config.width = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            config.height = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            config.recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            config.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            config.maxFrameRate = rate;
            return this;
        }

        public Buidler minFrameRate(int rate) {
            config.minFrameRate = rate;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            config.captureThumbnailsTime = seconds;
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
