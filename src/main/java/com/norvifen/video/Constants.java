package com.norvifen.video;

/**
 * Video sizes: the recording size (VideoRecordUtils records 480x360) gives the aspect ratio of
 * players, and thumbnails are taken at DEFAULT_THUMB_SCALE of it.
 */
public final class Constants {

    public static final int DEFAULT_VIDEO_WIDTH = 480;
    public static final int DEFAULT_VIDEO_HEIGHT = 360;
    public static final float DEFAULT_THUMB_SCALE = 0.5f;

    private Constants() {
    }
}
