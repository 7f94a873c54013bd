package com.zenvora.hepi.player;

/**
 * Events of a {@link VideoPlayer}, delivered on the main thread.
 */
public interface PlayerListener {
	void onPrepared();

	void onStarted();

	/** The first frame was rendered. */
	void onRenderingStart();

	void onCompletion();

	/** 500 for a failed source or an unknown error, 504 for a timeout or I/O error, else the player's code. */
	void onError(int code);

	/** Buffering lasted longer than 2 s. */
	void onBufferingStart();

	void onBufferingEnd();

	void onBufferingUpdate(int percent);

	void onVideoSizeChanged();

	void onPlayerEvent();
}
