/*
 * Stand-in for Agora RTC's IRtcEngineEventHandler (io.agora.rtc), which no registry here serves: the
 * engine's callbacks, each empty until overridden; only the members the app uses.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RemoteAudioStats {
        public int uid;
        public int networkTransportDelay;
        public int jitterBufferDelay;
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onError(int err) {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }
}
