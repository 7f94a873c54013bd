/*
 * Wraps an Android MediaPlayer so that player commands run on one shared background thread and
 * player events reach a PlayerListener on the main thread. The public start, pause, stop and reset
 * only record a target state and post a numbered message to workHandler, whose callback runs
 * openLocked, the Internal methods or release. MediaPlayer callbacks update state and post other
 * numbered messages to uiHandler, which turns them into listener calls. setContext and setUri must
 * come before openAsync, because openAsync creates both handlers; commands sent before the first
 * openAsync are dropped.
 */
package com.zenvora.hepi.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.zenvora.hepi.util.LogUtils;

import java.io.File;

public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener {
	
	/**
	 * One thread for the whole process, started when the class loads; every instance posts to it,
	 * so commands from different players run one after another.
	 */
	private static final HandlerThread handlerThread = new HandlerThread("IjkHandlerThread");
	static {
		handlerThread.start();
	}
	
	private int state = 0;	// 播放状态（0=空闲，1=打开中，2=准备中，3=已准备，4=播放，5=暂停）
	private int targetState = 0;	// 目标播放状态
	/**
	 * Set only by onPrepared and cleared only by release, so it stays true after playback
	 * completes and lets startInternal start a finished clip again.
	 */
	private boolean prepared = false;	// 是否已经准备
	
	protected Uri uri = null;	// uri地址
	protected Context context = null;
	protected PlayerListener listener = null;
	
	private MediaPlayer mediaPlayer;	// 播放器对象
	protected Surface surface = null;// 渲染
	/**
	 * Created by the first openAsync and reused afterwards; the two handlers number their messages
	 * separately, so 3 means first frame on uiHandler and start on workHandler.
	 */
	private Handler uiHandler;
	private Handler workHandler;
	
	/**
	 * 停止回调
	 * @param needRelease 是否清除消息处理器
	 */
	private void release(boolean needRelease) {
		// Runs on the work thread as message 7; the player is dropped so the next openLocked
		// builds a fresh one, while an exception during teardown is swallowed and leaves the
		// reference as it was.
		LogUtils.log("ijkplayer", "uninit_l");
		prepared = false;
		state = 0;
		// When needRelease is true the ui queue is emptied here. reset has already emptied the work
		// queue, so an open queued after it still runs.
		if (needRelease) {
			if (uiHandler != null) {
				uiHandler.removeCallbacksAndMessages(null);
			}
		}
		if (mediaPlayer != null) {
			try {
				if(state != 0)
					mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception ignored) {
			}
		}
	}
	
	private void pauseInternal() {
		LogUtils.log("ijkplayer", "pause_l --- isPrepared = " + isPrepared());
		// Pauses only from state 4; in any other state nothing changes here, but pause has already
		// set targetState to 5.
		if (null != mediaPlayer && isPlaying()) {
			mediaPlayer.pause();
			state = 5;
		}
	}
	
	private void startInternal() {
		LogUtils.log("ijkplayer", "play_l --- mCurState = " + state);
		// A start while preparing is not lost. For example, start at state 2 returns here, then
		// onPrepared sees targetState 4 and posts message 3 again, and this time the player starts
		// and state becomes 4.
		if(state == 4 || state == 2)
			return;
		if (null != mediaPlayer && (isPrepared() || isPaused())) {
			try {
				mediaPlayer.start();
				state = 4;
				
				// onStarted is called here on the work thread, not through uiHandler like the
				// other listener calls.
				if (listener != null)
					listener.onStarted();
				
			} catch (IllegalStateException ignored) {
			}
		}
	}
	
	private void stopInternal() {
		// Only a prepared, playing or paused player may stop. onError also queues a stop for a
		// source that never opened, and a stop in any other state is refused with one more error.
		if (null != mediaPlayer && state >= 3) {
			mediaPlayer.stop();
			state = 0;
			targetState = 0;
		}
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		// Replacing targetState with 5 also cancels a start that is waiting for onPrepared.
		targetState = 5;
		if(workHandler != null) {
			workHandler.sendEmptyMessage(4);
		}
	}
	
	/**
	 * 开始播放
	 */
	public void start() {
		targetState = 4;
		if(workHandler != null) {
			workHandler.sendEmptyMessage(3);
		}
	}
	
	public void stop() {
		if(workHandler != null) {
			workHandler.sendEmptyMessage(5);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		if (uiHandler != null) {
			Message msg = new Message();
			msg.what = 11;
			msg.arg1 = percent;
			uiHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		LogUtils.log("ijkplayer", "onCompletion");
		// state 3 with prepared still true lets a later start pass startInternal's checks again.
		targetState = 0;
		state = 3;
		if(uiHandler != null)
			uiHandler.sendEmptyMessage(6);
	}
	
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		LogUtils.log("ijkplayer", "onError...what = " + what);
		targetState = 0;
		// Codes 100, MEDIA_ERROR_UNKNOWN, 200, -1010 and -10000 go to the main thread at once and
		// are mapped there; any other code becomes message 500 after one second, which a first
		// rendered frame in onInfo cancels. Example: openLocked reports failure as what 0, so
		// listener.onError(500) arrives a second later.
		if (uiHandler != null) {
			// 挡播放资源加载失败
			if(what == 100 || what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == 200
					|| what == -1010
					|| what == -10000) {
				Message msg = new Message();
				msg.what = what;
				uiHandler.sendMessage(msg);
			}
			else{
				uiHandler.sendEmptyMessageDelayed(500, 1000);
			}
		}
		stop();
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
		LogUtils.log("ijkplayer", "msg: " + what);
		switch (what) {
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				// 渲染第一帧数据成功
				if (uiHandler != null) {
					// Cancels the delayed error 500 posted by onError.
					uiHandler.removeMessages(500);
					uiHandler.sendEmptyMessage(3);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// 开始缓存（卡顿）
				if (uiHandler != null) {
					// Reported only if the stall lasts 2 seconds; BUFFERING_END removes the
					// pending 701, so a 1-second stall gives onBufferingEnd with no
					// onBufferingStart before it.
					uiHandler.sendEmptyMessageDelayed(701, 2000);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// 缓存结束（恢复播放）
				if (uiHandler != null) {
					uiHandler.removeMessages(701);
					uiHandler.sendEmptyMessage(702);
				}
				break;
		}
		return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		prepared = true;
		state = 3;
		LogUtils.log("ijkplayer", "onPrepared  " + (uri != null ? uri.toString() : "") + "  mCurState = " + state + " mTargetState = " + targetState);
		// A start requested during preparing is posted again now that the player is prepared.
		if(targetState == 4) {
			start();
		}
		if (uiHandler != null)
			uiHandler.sendEmptyMessage(2);
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		// Width and height are not passed on; message 12 only signals the change.
		if(uiHandler != null)
			uiHandler.sendEmptyMessage(12);
	}
	
	/**
	 *
	 * @param muted       是否开启静音
	 */
	private void openLocked(boolean muted) {
		// Opens only from state 0, so a repeated openAsync does nothing until reset has run
		// release.
		if (state != 0) {
			return;
		}
		
		if(uri != null) {
			LogUtils.log("ijkplayer", "open_l --- " + uri.toString());
		}
		try {
			state = 1;
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				if (mediaPlayer == null) {
					onError(mediaPlayer, 0, 0);
					return;
				}
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnInfoListener(this);
			}
			if (mediaPlayer != null) {
				// reset returns the player to idle, the state setDataSource needs.
				mediaPlayer.reset();
				if (!setSource(mediaPlayer, uri)) {
					onError(mediaPlayer, 0, 0);
					return;
				}
				if (surface != null) {
					mediaPlayer.setSurface(surface);
				}
				mediaPlayer.setScreenOnWhilePlaying(true);
				// prepareAsync returns at once and onPrepared later sets state 3; volume 0 on both
				// channels mutes.
				mediaPlayer.prepareAsync();
				mediaPlayer.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
				state = 2;
			}
		} catch (Exception ignored) {
			// A missing native library is handled the same way as any exception: onError with what
			// 0.
			onError(mediaPlayer, 0, 0);
		} catch (UnsatisfiedLinkError ignored) {
			onError(mediaPlayer, 0, 0);
		}
	}

	public void setUri(Uri uriAddress) {
		if(uriAddress == null){
			return;
		}
		// A string starting with "/" is taken as a local path and becomes a file Uri; anything
		// else is kept as given, and null keeps the previous uri.
		if(uriAddress.toString().startsWith("/")) {
			uri = Uri.fromFile(new File(uriAddress.toString()));
		}
		else {
			uri = uriAddress;
		}
	}
	
	public void reset(boolean needRelease) {
		// Clearing targetState at once stops a pending onPrepared from starting playback.
		targetState = 0;
		if(workHandler != null) {
			if (needRelease) {
				workHandler.removeCallbacksAndMessages(null);
			}
			Message msg = workHandler.obtainMessage();
			msg.what = 7;
			// When true, the work queue is emptied above and release also empties the ui queue.
			msg.obj = needRelease;
			workHandler.sendMessage(msg);
		}
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * 异步初始化播放
	 */
	public void openAsync(final boolean muted) {
		// Does nothing until both setUri and setContext have supplied values.
		if( uri == null || context == null)
			return;
		
		//用于切换主线程
		if(uiHandler == null) {
			uiHandler = new Handler(context.getMainLooper(), new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					
					// Without a listener every ui message is dropped.
					if(listener == null) {
						return false;
					}
					switch (msg.what) {
						case 2:
							// 准备完成
							listener.onPrepared();
							break;
						case 3:
							// 渲染第一帧成功
							listener.onRenderingStart();
							break;
						case 6:
							// 播放结束
							listener.onCompletion();
							break;
						// 100 and MEDIA_ERROR_UNKNOWN give 500, 200 and -1010 give 504, and -10000
						// is passed through unchanged.
						case 100:
						case MediaPlayer.MEDIA_ERROR_UNKNOWN:
							listener.onError(500);
							break;
						case 200:
						case -1010:
							listener.onError(504);
							break;
						case 500:
							listener.onError(500);
							break;
						case 701:
							listener.onBufferingStart();
							break;
						case 702:
							listener.onBufferingEnd();
							break;
						case -10000:
							listener.onError(msg.what);
							break;
						case 10:
							listener.onPlayerEvent();
							break;
						case 11:
							listener.onBufferingUpdate(msg.arg1);
							break;
						case 12:
							listener.onVideoSizeChanged();
							break;
					}
					return false;
				}
			});
		}
		
		//用于切换工作线程
		if(workHandler == null) {
			workHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					LogUtils.log("ijkplayer", "message: " + msg.what);
					switch (msg.what) {
						case 1:
							// openAsync and reset box their booleans into msg.obj, unboxed here.
							boolean muted = (boolean) msg.obj;
							openLocked(muted);
							break;
						case 3:
							startInternal();
							break;
						case 4:
							pauseInternal();
							break;
						case 5:
							stopInternal();
							break;
						case 7:
							boolean needRelease = (boolean) msg.obj;
							release(needRelease);
							break;
					}
					return true;
				}
			});
		}
		
		//切换到工作线程打开播放
		Message msg = workHandler.obtainMessage();
		msg.what = 1;
		msg.obj = muted;
		workHandler.sendMessage(msg);
	}
	
	public boolean isPaused() {
		LogUtils.log("ijkplayer", "isPaused --- isPrepared = " + isPrepared() + " mCurState = " + state);
		return (null != mediaPlayer && state == 5);
	}
	
	public boolean isPrepared(){
		return prepared;
	}
	
	/**
	 * 设置渲染载体
	 *
	 * @param surface 载体
	 */
	public void setSurface(Surface surface) {
		this.surface = surface;
		// A live player gets the surface at once; otherwise openLocked applies it. A null surface
		// is stored but not passed to the player.
		if (mediaPlayer != null && surface != null) {
			mediaPlayer.setSurface(surface);
		}
	}
	
	/**
	 * 设置播放源
	 *
	 * @param mediaPlayer 播放器对象
	 * @param uri         资源uri
	 */
	private boolean setSource(MediaPlayer mediaPlayer, Uri uri) {
		if (uri == null) {
			return false;
		}
		try {
			mediaPlayer.setDataSource(uri.toString());
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}
	
	public int getCurrentPosition() {
		// Reads the field once so the null check and the call use the same object even if release
		// clears the field on the work thread.
		MediaPlayer player = mediaPlayer;
		if (player != null) {
			try {
				return player.getCurrentPosition();
			} catch (IllegalStateException ignored) {
			}
		}
		return 0;
	}
	
	public boolean isPlaying(){
		LogUtils.log("ijkplayer", "isPlaying --- isPrepared = " + isPrepared() + " mCurState = " + state);
		// State 4 is set only by startInternal; pauseInternal, stopInternal, release, onCompletion
		// and onPrepared move it away.
		return null != mediaPlayer && state == 4;
	}
}
