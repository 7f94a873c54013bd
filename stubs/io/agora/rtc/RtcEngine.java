/*
 * Stand-in for Agora RTC's RtcEngine (io.agora.rtc), the video-call cloud's client, which no registry
 * here serves: only the members the app calls. There is no cloud: joining a channel reports success to
 * the handler and starts the custom video source, whose frames are dropped; remote video, effects and
 * mixing show and sound nothing, but the mixing position runs with the clock like a playing file.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private IVideoSource videoSource;
    private boolean inChannel;

    private long mixingPosition;
    private long mixingStartedAt = -1;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null) {
            throw new IllegalArgumentException("context and appId are required");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            if (instance.videoSource != null) {
                instance.videoSource.onDispose();
            }
            instance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        return 0;
    }

    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public boolean setVideoSource(IVideoSource source) {
        videoSource = source;
        if (source != null) {
            source.onInitialize(new IVideoFrameConsumer() {
                @Override
                public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
                }
            });
        }
        return true;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null) {
            return -2;
        }
        inChannel = true;
        if (videoSource != null) {
            videoSource.onStart();
        }
        if (handler != null) {
            handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (inChannel) {
            inChannel = false;
            if (videoSource != null) {
                videoSource.onStop();
            }
        }
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        mixingPosition = 0;
        mixingStartedAt = System.currentTimeMillis();
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        mixingPosition = getAudioMixingCurrentPosition();
        mixingStartedAt = -1;
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingStartedAt == -1) {
            mixingStartedAt = System.currentTimeMillis();
        }
        return 0;
    }

    public synchronized int setAudioMixingPosition(int pos) {
        mixingPosition = pos;
        if (mixingStartedAt != -1) {
            mixingStartedAt = System.currentTimeMillis();
        }
        return 0;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        long elapsed = mixingStartedAt == -1 ? 0 : System.currentTimeMillis() - mixingStartedAt;
        return (int) (mixingPosition + elapsed);
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        return new IAudioEffectManager() {
            @Override
            public int playEffect(int soundId, String filePath, int loopCount, double pitch, double pan, double gain, boolean publish) {
                return 0;
            }
        };
    }
}
