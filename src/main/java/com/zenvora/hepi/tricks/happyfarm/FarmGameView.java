/*
 * Runs the farm rhythm game round for the current user: it takes that user's emoji cue list, gives
 * each cue a perfect and good timing window, and scores detection flags against the timer's run
 * time. Phase callbacks switch maxValue between 103, 104 and 100, and onFlags, onPhaseUpdate and
 * onTimer act only while it is 103. onTimer advances the current cue, moves the timer to the
 * callback's elapsed time once, and ends the round at the first asset resource's duration.
 * onPhaseEnd reports the totals, and reset drops the lists and pauses audio mixing.
 */
package com.zenvora.hepi.tricks.happyfarm;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.agora.AgoraEngineManager;
import com.zenvora.hepi.tricks.Base.BaseTricks;
import com.zenvora.hepi.tricks.Base.TricksCallback;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

public class FarmGameView extends BaseTricks {
	private static final String TAG = FarmGameView.class.getSimpleName();

	/**
	 * Index of the latest cue whose beat time onTimer has reached; -1 until the first one is
	 * reached.
	 */
	private int emojiIndex = -1;
	/**
	 * Latest flag array from onFlags, indexed both by each cue's emojiCommand and by the fixed
	 * indices checked in onPhaseUpdate.
	 */
	private boolean[] commandStates;
	protected PlayInfoBean playInfoBean;

	/**
	 * Cue list picked from emojiGroups for the current user; it is null after reset, which makes
	 * onPhaseUpdate and onTimer do nothing.
	 */
	private List<EmojiInfo> emojiList;
	private SparseArray<List<EmojiInfo>> emojiGroups;
	private Context viewContext;
	/**
	 * Set once onTimer has moved the timer to the callback's elapsed time, so that sync happens at
	 * most once.
	 */
	private boolean audioSynced = false;

	public FarmGameView(Context context, PlayInfoBean bean,
			SparseArray<List<EmojiInfo>> emojis, TricksCallback listener) {
		this(context, null, bean, emojis, listener);
	}

	public FarmGameView(Context context, AttributeSet attrs, PlayInfoBean bean,
			SparseArray<List<EmojiInfo>> emojis, TricksCallback listener) {
		super(context, attrs);
		// Fields are assigned before initView because it reads emojiGroups and, through
		// computeTimings, playInfoBean.
		this.viewContext = context;
		this.playInfoBean = bean;
		this.emojiGroups = emojis;
		this.callback = listener;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(viewContext).inflate(
				R.layout.view_facial_expression, this);
		ButterKnife.bind(view, this);
		// The key is UserSession's getUid2 value cast to int; a missing key leaves emojiList null,
		// and computeTimings then skips.
		this.emojiList = emojiGroups.get((int) UserSession.getInstance()
				.getUid2());

		// Must follow the list lookup, since it writes timing windows onto those cue objects.
		computeTimings();
	}

	@Override
	public void onFlags(boolean[] detection) {
		// Flags are ignored unless onPhasePause or onPhaseStop has set maxValue to 103; an empty
		// array is stored but posts nothing.
		if (this.maxValue != 103) {
			return;
		}
		this.commandStates = detection;
		if (this.commandStates == null || this.commandStates.length <= 0) {
			return;
		}
		if (messageHandler != null) {
			messageHandler.sendEmptyMessage(1001);
		}
	}

	@Override
	public void onPhaseStart() {
		LogUtils.log(TAG, "eventHandlerEmojiStart");
		// Reads the cue at emojiIndex, which onTimer advances just before posting message 1002,
		// and forwards its command and pictures.
		EmojiInfo emojiInfo = this.emojiList.get(this.emojiIndex);
		if (emojiInfo != null && this.callback != null) {
			callback.onStringEvent(emojiInfo.emojiCommand,
					emojiInfo.emojiPictures);
		}
	}

	@Override
	public void onPhaseEnd() {
		LogUtils.log(TAG, "eventHandlerGameOver");
		if (this.callback != null) {
			// Sends the five counters before reset clears the cue lists.
			callback.onScoreReport(hitCount, streakCount, missCount, pointCount,
					roundCount);
		}
		reset();
	}

	@Override
	public void onPhasePause() {
		LogUtils.log(TAG, "eventHandlerStartGame");
		if (callback != null) {
			callback.onVideoEffect("/assets/happyfarm.mp3");
		}
		// Starts the audio through the callback, then enables flag handling, scoring and timer
		// checks.
		maxValue = 103;
	}

	@Override
	public void onPhaseResume() {
		super.onPhaseResume();
		// Any value other than 103 halts onFlags, onPhaseUpdate and onTimer until onPhaseStop or
		// onPhasePause sets it back.
		maxValue = 104;
	}

	@Override
	public void onPhaseStop() {
		super.onPhaseStop();
		// Re-enables play only when a timer exists, since onPhaseUpdate and onTimer read it.
		if (timer != null) {
			maxValue = 103;
		}
	}

	@Override
	public void onPhaseUpdate() {
		if (this.emojiList == null || commandStates == null
				|| this.maxValue != 103 || timer == null
				|| playInfoBean == null) {
			return;
		}
		final long runTime = timer.getRunTime();
		// Walks the cues in list order. A cue past its window is closed as a miss and hidden, and
		// the loop moves on. The pass stops at the first cue whose window has not opened, at an
		// already judged cue inside its window, or after judging one cue.
		for (int i = 0; i < this.emojiList.size(); ++i) {
			EmojiInfo emoji = this.emojiList.get(i);
			// A command index outside the flag array ends the whole pass.
			if (emoji.emojiCommand >= commandStates.length) {
				return;
			}
			if (runTime >= emoji.deleteStartTime
					&& runTime <= emoji.deleteEndTime) {
				if (emoji.hasDetection) {
					return;
				}
				// Judging happens only when one of these four fixed flags is set, which needs an
				// array of more than 356 entries; with none set, the loop moves to the next cue.
				if (commandStates[352] || commandStates[350]
						|| commandStates[354] || commandStates[356]) {
					// Any of those flags set while the cue's own flag is clear counts as a miss
					// and resets the combo in tickCount.
					if (!commandStates[emoji.emojiCommand]) {
						missCount++;
						tickCount = 0;
						if (callback != null) {
							this.callback.onErrorReport(102, "/assets/miss.wav");
							this.callback.onPlayEvent(0, this.roundCount,
									this.tickCount, this.pointCount,
									this.hitCount, this.missCount,
									this.streakCount, 0);
						}
						emoji.hasDetection = true;
					} else {
						int score = -1;
						int res = 0;
						double addPoint = 0;
						PlayInfoBean.GameBean.ParamsBean.JudgeBean judge = playInfoBean
								.getGame().getParams().getJudge();
						// Example: beat 5000, perfect 100 and good 300 give point {5000, 5100,
						// 5300}. A run time of 5050 is perfect and 5200 is good. Exactly 5300
						// matches neither, so nothing is scored and the cue stays open until it
						// expires as a miss.
						if (runTime >= emoji.point[0]
								&& runTime < emoji.point[1]) {
							addPoint = judge.getScore().getPerfect();
							res = R.drawable.ic_batter_perfect;
							LogUtils.log(TAG, "perfect - name: "
									+ emoji.emojiName + ", time: " + runTime
									+ ", command: " + emoji.emojiCommand
									+ ", result: "
									+ commandStates[emoji.emojiCommand]);
							score = 2;
						} else if (runTime >= emoji.point[1]
								&& runTime < emoji.point[2]) {
							addPoint = judge.getScore().getGood();
							res = R.drawable.ic_batter_good;
							LogUtils.log(TAG, "good - name: " + emoji.emojiName
									+ ", time: " + runTime + ", command: "
									+ emoji.emojiCommand + ", result: "
									+ commandStates[emoji.emojiCommand]);
							score = 1;
						}

						// Reached only for perfect or good with a positive configured score; a
						// zero score leaves the cue open.
						if (addPoint > 0) {
							emoji.hasDetection = true;
							roundCount += addPoint;
							// tickCount is the running combo and pointCount keeps its highest
							// value; perfects add to hitCount and goods to streakCount.
							tickCount++;
							if (tickCount > pointCount) {
								pointCount = tickCount;
							}

							if (res == R.drawable.ic_batter_good) {
								streakCount++;
								if (callback != null) {
									this.callback.onErrorReport(100,
											"/assets/good.wav");
								}
							} else if (res == R.drawable.ic_batter_perfect) {
								hitCount++;
								if (callback != null) {
									this.callback.onErrorReport(101,
											"/assets/perfect.mp3");
								}
							}

							if (callback != null) {
								this.callback.onPlayEvent(0, this.roundCount,
										this.tickCount, this.pointCount,
										this.hitCount, this.missCount,
										this.streakCount, score);
							}
						}
					}
					return;
				}
			} else {
				// 无效命令过期被标记无效
				if (runTime > emoji.deleteEndTime) {
					if (!emoji.hasDetection) {
						missCount++;
						tickCount = 0;
						emoji.hasDetection = true;
						if (callback != null) {
							this.callback.onErrorReport(102, "/assets/miss.wav");
							this.callback.onPlayEvent(0, this.roundCount,
									this.tickCount, this.pointCount,
									this.hitCount, this.missCount,
									this.streakCount, 0);
						}
						LogUtils.log(TAG, "runtime: " + runTime + ", start: "
								+ emoji.deleteStartTime + ", end: "
								+ emoji.deleteEndTime + ", command: "
								+ emoji.emojiCommand + ", result: "
								+ commandStates[emoji.emojiCommand]);
					}
					if (!emoji.hasHideAnimator) {
						if (callback != null) {
							callback.onStringEvent(emoji.emojiCommand, null);
						}
						emoji.hasHideAnimator = true;
					}
				} else {
					// The cue's window has not opened yet, so cues after it are not checked in
					// this pass.
					return;
				}
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		// The null checks matter because onDetachedFromWindow calls reset again after onPhaseEnd
		// has already called it; clear() empties the collections that were passed in, not only
		// these references.
		if (this.emojiGroups != null) {
			this.emojiGroups.clear();
			this.emojiGroups = null;
		}
		if (this.emojiList != null) {
			this.emojiList.clear();
			this.emojiList = null;
		}
		AgoraEngineManager.getInstance().pauseAudioMixing();
	}

	@Override
	public void initTimer() {
		super.initTimer();
		LogUtils.log(TAG, "startGame");
		if (messageHandler != null) {
			// Posts message 1003 after the base timer setup.
			messageHandler.sendEmptyMessage(1003);
		}
	}

	@Override
	protected void onTimer(long timer) {
		super.onTimer(timer);
		// Timer logic runs only while maxValue is 103 and a cue list exists.
		if (this.maxValue == 103
				&& maxValue != 100 && emojiList != null) {
			// The round ends once the tick time reaches the first resource's duration: maxValue
			// becomes 100 so this block stops, pending messages are dropped, and 1004 is posted.
			if (timer >= playInfoBean.getAsset().getResources().get(0)
					.getDuration()) {
				maxValue = 100;
				if (messageHandler != null) {
					messageHandler.removeCallbacksAndMessages(null);
					messageHandler.sendEmptyMessage(1004);
				}
				LogUtils.log(
						TAG,
						"stopGame time: "
								+ timer
								+ ", duration: "
								+ playInfoBean.getAsset().getResources().get(0)
										.getDuration());
			} else {
				// Advances at most one cue per tick, once the tick time reaches the next cue's
				// beat time.
				if ((emojiIndex + 1 < emojiList.size())
						&& timer >= emojiList.get(emojiIndex + 1).emojiBeatTime) {
					emojiIndex++;

					if (messageHandler != null) {
						messageHandler
								.sendEmptyMessage(1002);
					}
				}

				// 有声音时间开始
				if (!emojiList.isEmpty() && emojiList.get(0) != null
						&& timer == emojiList.get(0).emojiBeatTime
						&& !audioSynced && viewContext != null) {
					// The check uses ==, so the sync happens only on a tick that lands exactly on
					// the first cue's beat time; a zero elapsed time or no callback leaves
					// audioSynced false.
					final long answerDuration = callback != null ? callback
							.getElapsedTime() : 0;
					// 同步开始
					if (answerDuration > 0) {
						this.timer.setRunTime(answerDuration);
						this.audioSynced = true;
						LogUtils.log(TAG, "time: " + timer + ", audiotime: "
								+ answerDuration);
					}
				}
			}
		}
	}

	public void computeTimings() {
		// Gives every cue its window array; does nothing when no list was found for the user.
		if (this.emojiList != null && this.emojiList.size() > 0) {
			for (EmojiInfo emoji : this.emojiList) {
				emoji.point = computeWindows(emoji);
			}
		}
	}

	private long[] computeWindows(EmojiInfo emoji) {
		// Returns all zeros, and leaves the cue's delete times untouched, when playInfoBean, the
		// cue or the thresholds are missing.
		long[] times = new long[3];
		if (this.playInfoBean == null || emoji == null) {
			return times;
		}
		PlayInfoBean.GameBean.ParamsBean.JudgeBean.TimingThresholdBean thresh = this.playInfoBean
				.getGame().getParams().getJudge().getTiming_threshold();
		if (thresh == null) {
			return times;
		}
		int perfect = (int) thresh.getPerfect();
		int good = (int) thresh.getGood();

		// Both thresholds are offsets from the beat time: the perfect band runs from point[0] to
		// point[1], and the good band from point[1] to point[2], which also closes the detection
		// window.
		times[0] = emoji.emojiBeatTime;
		times[1] = times[0] + perfect;
		times[2] = times[0] + good;
		emoji.deleteStartTime = times[0];
		emoji.deleteEndTime = times[2];

		return times;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the lists and pauses audio mixing when the view leaves the window.
		reset();
	}
}
