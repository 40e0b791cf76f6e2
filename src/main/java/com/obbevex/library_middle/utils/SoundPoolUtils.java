/*
 * Plays short sound resources through one lazily created SoundPool held in static fields and
 * reached through a holder-based singleton. play loads a resource and starts it once loading
 * completes. stop halts the last started stream, and release frees the pool so that the next play
 * rebuilds it.
 */
package com.obbevex.library_middle.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

/**
 * 基于SoundPool的短音频播放工具(单例)
 */
public class SoundPoolUtils {
    private Context context;
    private static SoundPool soundPool;
    private static int soundID;
    private static int streamID;

    private SoundPoolUtils() {
    }

    public static SoundPoolUtils getInstance() {
        return Holder.holder;
    }

    private static class Holder {
        private static SoundPoolUtils holder = new SoundPoolUtils();
    }

    public void play(Context context, int resources, final int loop) {
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches allow up to 10 simultaneous streams; the older constructor also
                // fixes the music stream type.
                soundPool = new SoundPool.Builder()
                        .setMaxStreams(10)
                        .build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
            }
        }
        soundID = soundPool.load(context, resources, 1);
        // Registered after load, this listener replaces any earlier one. It plays at full volume
        // on both channels with priority 1, normal rate and the caller's loop count (0 plays once,
        // -1 repeats until stopped).
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            streamID = soundPool.play(soundID, 1, 1, 1, loop, 1);
        });
    }

    public void stop() {
        if (soundPool != null) {
            soundPool.stop(streamID);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
