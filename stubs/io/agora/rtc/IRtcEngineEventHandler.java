// Plain stand-in for the Agora RTC SDK (io.agora.rtc, native media engine not runnable here): a
// small replacement; the engine's callbacks, empty by default.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
