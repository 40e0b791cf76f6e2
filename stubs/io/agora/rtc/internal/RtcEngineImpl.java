// Plain stand-in for the Agora RTC SDK (io.agora.rtc.internal.RtcEngineImpl, native media engine
// not runnable here): a small replacement. It loads no native library (nativeClassInit, which the
// app looks up by reflection, reports 0 = ready), sends and renders no media, and as there is no
// media server no remote user ever joins the channel, so the handler is never called.
package io.agora.rtc.internal;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngineImpl extends RtcEngine {

    private static int nativeClassInit() {
        return 0;
    }

    public RtcEngineImpl(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
    }

    public void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
    }

    public void doDestroy() {
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    @Override
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return 0;
    }

    @Override
    public int leaveChannel() {
        return 0;
    }
}
