/*
 * Singleton that runs an Agora RtcEngine on one background HandlerThread. Public methods pack
 * their arguments into Messages with numeric codes and post them, and the callback built in init
 * makes the matching engine calls, so calls run one at a time in the order they were posted. init
 * must be called first: until it creates the handler, the posting methods do nothing. Texture
 * frames take a different path, from the caller's thread through the custom video source, whose
 * start and stop callbacks decide whether pushVideoFrame forwards a frame. Three mixing fields
 * record start and pause state, so that a seek on a paused file can resume it instead of
 * restarting.
 */
package com.zenvora.hepi.agora;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IMetadataObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;

public class AgoraEngineManager {
    /**
     * Folder under external storage given to the engine as its log location, on the non-"rc" path
     * of initEngine only.
     */
    private static final String logDir =
            new File(Environment.getExternalStorageDirectory(), "youxi/agrora/log").getAbsolutePath();

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AgoraEngineManager INSTANCE = new AgoraEngineManager();

    /**
     * Created in init on workerThread's looper. While it is null, every posting method is a no-op.
     */
    private Handler handler;
    /**
     * Started once and reused by later init calls, so the old and new handlers share one looper
     * and one message queue.
     */
    private HandlerThread workerThread;

    /**
     * Set and destroyed only inside handler messages, but pushVideoFrame and
     * getAudioMixingPosition read it from the caller's thread.
     */
    private RtcEngine engine;
    /**
     * Passed to RtcEngine.create when initEngine runs. It is stored by init just before message
     * 1000 is posted.
     */
    private IRtcEngineEventHandler eventHandler;
    private IMetadataObserver metadataObserver;

    /**
     * Volatile because the worker thread assigns it and pushVideoFrame reads it from the capture
     * thread.
     */
    private volatile AgoraVideoSource videoSource;
    private volatile boolean videoActive;//视频源是否已启动，可推送帧数据

    private boolean audioMixingActive;//是否已开始混音
    private String audioMixingPath;//当前混音文件
    private boolean audioMixingPaused;//混音是否处于暂停状态

    public static AgoraEngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * 静音其他所有成员
     */
    public void muteAllRemote() {
        // Handled as case 1014, which mutes both audio and video of every remote user.
        if (handler != null) {
            handler.sendEmptyMessage(1014);
        }
    }

    /**
     * 全体取消静音
     */
    public void unmuteAllRemote() {
        if (handler != null) {
            handler.sendEmptyMessage(1015);
        }
    }

    /**
     * 停止混音(暂停)
     */
    public void pauseAudioMixing() {
        if (handler != null) {
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * Clearing the callbacks first means an engine created after this point gets no handler until
     * init stores new ones. Pending work is dropped and only the teardown message (1001) stays
     * queued.
     */
    public void release() {
        // 去除回调
        eventHandler = null;
        metadataObserver = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // On a first init the handler is still null, so this only nulls the two callback
            // fields.
            handler.sendEmptyMessage(1001);
        }
    }

    private class AgoraVideoSource implements IVideoSource {

        private volatile IVideoFrameConsumer frameConsumer;

        public IVideoFrameConsumer getConsumer() {
            return frameConsumer;
        }

        @Override
        public int getBufferType() {
            // Frames are supplied as GL textures, which matches consumeTextureFrame in
            // pushVideoFrame.
            return MediaIO.BufferType.TEXTURE.intValue();
        }

        @Override
        public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
            // Kept until onDispose clears it, and read by pushVideoFrame through getConsumer.
            frameConsumer = iVideoFrameConsumer;
            return true;
        }

        @Override
        public boolean onStart() {
            // The engine starts the source, and only then does pushVideoFrame begin forwarding
            // frames.
            videoActive = true;
            return true;
        }

        @Override
        public void onStop() {
            LogUtils.log("AgoraEngine VideoSource","onStop = ");
            videoActive = false;
        }

        @Override
        public void onDispose() {
            LogUtils.log("AgoraEngine VideoSource","onDispose");
            frameConsumer = null;
        }
    }

    private AgoraEngineManager() {
    }

    /**
     * Runs on the worker thread through message 1000. If an engine already exists, it does
     * nothing.
     */
    public void initEngine() {
        if (engine == null) {
            // 初始化 SDK：传入 App ID 和继承自 IRtcEngineEventHandler 的回调句柄
            try {
                // The "rc" server type uses its own App ID and skips the log file settings applied
                // in the other branch.
                if (TextUtils.equals(UserSession.getInstance().getServerType(), "rc")) {
                    engine = RtcEngine.create(
                            AppContext.getInstance().getContext(),
                            "YOUR_AGORA_APP_ID_RC",
                            eventHandler
                    );
                } else {
                    engine = RtcEngine.create(
                            AppContext.getInstance().getContext(),
                            "YOUR_AGORA_APP_ID",
                            eventHandler
                    );
                    engine.setLogFile(logDir);
                    engine.setLogFilter(15);
                    engine.setLogFileSize(1024);
                }
            } catch (Exception e) {
                // If create throws, engine stays null, the configuration below is skipped, and
                // later engine messages become no-ops.
                LogUtils.log("AgoraEngine", "Exception = " + e);
            }

            // 配置引擎
            if (engine != null) {
                // Registers the observer stored by init, which may be null.
                engine.registerMediaMetadataObserver(metadataObserver, 0);
                // 设置音频编码属性和应用场景
                engine.setAudioProfile(3, 3);

                // 设置频道模式和用户角色。在加入频道之前，用户必须先启用视频模块
                engine.setChannelProfile(1);
                engine.setClientRole(1);
                engine.enableVideo();

                // 频道音视频频道配置
                engine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        // 目标码率（kbps）
                        400,

                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));

                // The custom source replaces camera capture, so video reaches the engine only
                // through pushVideoFrame.
                videoSource = new AgoraVideoSource();
                engine.setVideoSource(videoSource);
            }
        }
    }


    public void init(IRtcEngineEventHandler handler, IMetadataObserver observer) {
        // Queues teardown of any earlier engine on the old handler. Both handlers share the
        // looper, so 1001 runs before the 1000 posted below.
        release();
        if (workerThread == null) {
            workerThread = new HandlerThread("IMEngineThread");
            workerThread.start();
        }
        // Every case runs on workerThread, so the engine and the mixing fields are changed from
        // one thread only.
        this.handler = new Handler(workerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        //初始化引擎
                        initEngine();
                        break;
                    case 1001:
                        //release
                        if (engine != null) {
                            engine.registerMediaMetadataObserver(null, 0);
                        }
                        // Called even when engine is null. The mixing path and pause flag are left
                        // as they are, but clearing audioMixingActive makes a later 1009 start
                        // afresh.
                        RtcEngine.destroy(); // 销毁引擎并释放所有资源
                        engine = null;
                        audioMixingActive = false;
                        break;
                    case 1002:
                        // 加入频道
                        Bundle data0 = msg.getData();
                        String token = data0.getString("token");
                        String channel0 = data0.getString("channel");
                        // The uid is sent as a long and narrowed to int for joinChannel, so values
                        // beyond int range wrap.
                        long uid = data0.getLong("uid");
                        if (engine != null) {
                            engine.joinChannel(
                                    token, // token
                                    channel0, // 频道名称
                                    "Extra Optional Data", // 附加信息
                                    (int) uid // 用户 ID
                            );
                        }
                        break;
                    case 1003:
                        // 离开频道
                        if (engine != null) {
                            engine.leaveChannel();
                        }
                        break;
                    case 1005:
                        //设置远端视频视图
                        if (engine != null) {
                            engine.setupRemoteVideo((VideoCanvas) msg.obj);
                        }
                        break;
                    case 1007:
                        //开始混音(从头开始)
                        if (engine != null) {
                            // A new start plays the file from its beginning at a fixed volume of
                            // 40 and records it as the current, unpaused mix.
                            engine.startAudioMixing((String) msg.obj, true, false, 1);
                            engine.adjustAudioMixingVolume(40);// 设置播放音量
                            audioMixingActive = true;
                            audioMixingPath = (String) msg.obj;
                            audioMixingPaused = false;
                        }
                        break;
                    case 1008:
                        //暂停混音
                        if (engine != null) {
                            engine.pauseAudioMixing();
                            // The pause counts only if mixing was started. Otherwise the flag
                            // stays false, so 1009 will not try to resume.
                            audioMixingPaused = audioMixingActive;
                        }
                        break;
                    case 1009: {
                        // 从指定位置开始混音
                        if (engine != null) {
                            // 如果同一文件的混音处于暂停状态，直接设置进度，然后重播
                            if (audioMixingActive && audioMixingPaused
                                    && TextUtils.equals(audioMixingPath, (String) msg.obj)) {
                                // Example: pause "a.mp3", then startAudioMixingAt("a.mp3", 5000).
                                // The file and the flags match, so playback seeks to 5000 and
                                // resumes with no restart.
                                engine.setAudioMixingPosition(msg.arg1);
                                engine.resumeAudioMixing();
                                audioMixingPaused = false;
                            }
                            // 否则，以特定的进度开启混音
                            else if (msg.obj != null) {
                                // A different file, a file that is not paused, or no mix at all:
                                // the file restarts from the beginning and then seeks to arg1.
                                engine.startAudioMixing((String) msg.obj, true, false, 1);
                                engine.adjustAudioMixingVolume(40);// 设置播放音量
                                audioMixingActive = true;
                                audioMixingPath = (String) msg.obj;
                                audioMixingPaused = false;
                                engine.setAudioMixingPosition(msg.arg1);
                            }
                        }
                        break;
                    }
                    case 1012:
                        //其他人配置音频和视频配置
                        boolean mute = (boolean) msg.obj;
                        if (engine != null) {
                            engine.muteRemoteVideoStream(msg.arg1, mute);
                            engine.muteRemoteAudioStream(msg.arg1, mute);
                        }
                        break;
                    case 1013:
                        //配置自己或其他成员音频配置
                        if (msg.arg1 == UserSession.getInstance().getUid2()) {
                            if (engine != null) {
                                // personal mute
                                // mute local audio
                                engine.muteLocalAudioStream((boolean) msg.obj);
                            }
                        } else {
                            if (engine != null) {
                                // mute remote user
                                engine.muteRemoteAudioStream(msg.arg1, (boolean) msg.obj);
                            }
                        }
                        break;
                    case 1014:
                        //全体静音
                        if (engine != null) {
                            engine.muteAllRemoteAudioStreams(true);
                            engine.muteAllRemoteVideoStreams(true);
                        }
                        break;
                    case 1015:
                        //全体取消静音
                        if (engine != null) {
                            engine.muteAllRemoteAudioStreams(false);
                            engine.muteAllRemoteVideoStreams(false);
                        }
                        break;
                    case 1016:
                        Bundle bundle = msg.getData();
                        int soundId = bundle.getInt("soundId");
                        String file = bundle.getString("filePath");
                        // A soundId of zero or below, or an empty path, is ignored.
                        if (soundId > 0 && !TextUtils.isEmpty(file)) {
                            if (engine != null) {
                                IAudioEffectManager audioEffectManager = engine.getAudioEffectManager();
                                if (audioEffectManager != null) {
                                    // 播放音效
                                    audioEffectManager.playEffect(soundId, file, 0, 1, 0, 100, false);
                                }
                            }
                        }
                        break;
                }
                // Returns true for every message, including unknown codes, which do nothing.
                return true;
            }
        });
        // The parameter named handler is the engine event handler, not the message Handler, which
        // is this.handler.
        eventHandler = handler;
        metadataObserver = observer;
        // Queues engine creation behind any teardown that release() posted.
        this.handler.sendEmptyMessage(1000);
    }

    public void joinChannel(String token, String channel, long uid) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1002);
            Bundle bundle = new Bundle();
            bundle.putString("token", token);
            bundle.putString("channel", channel);
            bundle.putLong("uid", uid);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * @Description 设置远端视频视图
     **/
    public void setupRemoteVideo(VideoCanvas canvas) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1005);
            msg.obj = canvas;
            handler.sendMessage(msg);
        }
    }

    public void muteRemoteStream(int uid, boolean mute) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1013);
            msg.arg1 = uid;
            // Autoboxed into a Boolean, which case 1013 casts back.
            msg.obj = mute;
            handler.sendMessage(msg);
        }
    }

    public void startAudioMixing(String path) {
        if (handler != null && !TextUtils.isEmpty(path)) {
            Message msg = handler.obtainMessage(1007);
            msg.obj = path;
            handler.sendMessage(msg);
        }
    }

    public void startAudioMixingAt(String path, long position) {
        if (handler != null && !TextUtils.isEmpty(path)) {
            Message msg = handler.obtainMessage(1009);
            // Positions above Integer.MAX_VALUE wrap when narrowed to fit the int arg1.
            msg.arg1 = (int) position;
            msg.obj = path;
            handler.sendMessage(msg);
        }
    }

    public void playSoundEffect(int soundId, String filePath) {
        if (handler != null && !TextUtils.isEmpty(filePath)) {
            Message msg = handler.obtainMessage(1016);
            Bundle bundle = new Bundle();
            bundle.putInt("soundId", soundId);
            bundle.putString("filePath", filePath);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Queries the engine directly on the caller's thread, not through the handler. Returns 0
     * before init or after release.
     */
    public int getAudioMixingPosition() {
        if (engine != null) {
            return engine.getAudioMixingCurrentPosition();
        }
        return 0;
    }

    public void muteRemoteVideoAndAudio(int uid, boolean mute) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1012);
            msg.arg1 = uid;
            msg.obj = mute;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the caller's thread. videoSource is read into a local once, so the consumer check
     * and the call below use the same source.
     */
    public void pushVideoFrame(VideoCaptureFrame frame) {
        AgoraVideoSource source = videoSource;
        IVideoFrameConsumer consumer = source != null ? source.getConsumer() : null;
        if (engine != null && videoActive && consumer != null) {
            // 旋转 90/270 度时宽高互换
            boolean swap = frame.rotation == 90 || frame.rotation == 270;
            consumer.consumeTextureFrame(
                    frame.textureId,
                    MediaIO.PixelFormat.TEXTURE_2D.intValue(),
                    swap ? frame.format.getHeight() : frame.format.getWidth(),
                    swap ? frame.format.getWidth() : frame.format.getHeight(),
                    0,
                    frame.timestamp,
                    frame.texMatrix
            );
        }
    }
}
