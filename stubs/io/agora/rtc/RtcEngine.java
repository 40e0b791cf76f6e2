// Plain stand-in for the Agora RTC SDK (io.agora.rtc.RtcEngine, native media engine not runnable
// here): a small replacement; the engine calls a video call makes. The one engine is
// internal.RtcEngineImpl.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public abstract class RtcEngine {
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public abstract int enableVideo();

    public abstract int setupLocalVideo(VideoCanvas local);

    public abstract int setupRemoteVideo(VideoCanvas remote);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();
}
