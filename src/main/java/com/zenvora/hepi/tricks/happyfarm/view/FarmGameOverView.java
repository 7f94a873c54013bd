/*
 * Shows the farm game result panel. setData stores the result and the callback; show then wires
 * the exit button, starts a 20-step countdown, and fills in the rank icon, the score, three
 * slash-joined counts and the max combo. The countdown runs on a Handler that re-posts message
 * 1001 every second and calls onFinish at zero, while the exit button calls onDismiss. Detaching
 * cancels the Handler and drops the context and the callback, so later messages or clicks do
 * nothing.
 */
package com.zenvora.hepi.tricks.happyfarm.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.tricks.Base.GameOverCallback;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;

public class FarmGameOverView extends RelativeLayout {
	private Context context;
	private Handler handler = null;
	private int countdown;
	private GameOverInfo gameOverInfo;
	/**
	 * Handler messages are ignored while the view is not attached.
	 */
	private boolean attached = false;

	public ImageView overExit;

	public RelativeLayout overFrame;

	public ImageView overIvRank;

	public TextView overTvDownTimeDesc;

	public TextView overTvDownTime;

	public TextView overTvScore;

	public TextView overTvRecode;

	/**
	 * Not private, so the binder in this package can assign it.
	 */
	TextView overTvCombo;

	private GameOverCallback listener;

	public FarmGameOverView(Context context) {
		this(context, null);
	}

	public FarmGameOverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		int screenWidth = ScreenUtils.getScreenWidth();

		View view = LayoutInflater.from(context).inflate(
				R.layout.view_farm_game_over, this, true);
		ButterKnife.bind(view, this);
		RelativeLayout.LayoutParams params = (LayoutParams) this.overFrame
				.getLayoutParams();
		params.width = screenWidth;
		// The frame spans the screen width at a fixed aspect ratio: a width of 1080 pixels gives
		// 1080 / 3.409… = 316.8, which is truncated to a height of 316.
		params.height = (int) (screenWidth / 3.409090909090909);
		this.overFrame.setLayoutParams(params);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.attached = false;
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		this.context = null;
		this.listener = null;
	}

	private void startCountdown() {
		if (this.handler != null) {
			// Clears the previous Handler's queue so a second show does not leave two countdowns
			// ticking.
			this.handler.removeCallbacksAndMessages(null);
		}
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The first message shows 20 and sets countdown to 19. After values 20 down to 1
				// have been shown, the message that finds 0 hides both texts and calls onFinish,
				// about 20 seconds after show.
				if (msg.what == 1001 && attached) {
					if (countdown > 0) {
						overTvDownTime.setText(context.getString(
								R.string.activity_game_over_auto_time,
								countdown));
						countdown--;
						if (handler != null) {
							handler.sendEmptyMessageDelayed(1001, 1000L);
						}
					} else {
						if (handler != null) {
							handler.removeCallbacksAndMessages(null);
						}
						overTvDownTime.setVisibility(View.INVISIBLE);
						overTvDownTimeDesc.setVisibility(View.INVISIBLE);
						if (listener != null) {
							listener.onFinish();
						}
					}
				}
			}
		};
		countdown = 20;
		// The first tick is immediate; each later one follows after a one-second delay.
		this.handler.sendEmptyMessage(1001);
	}

	private void showResult() {
		this.overTvScore.setText(String.valueOf(gameOverInfo.getScore()));
		// Joins the three counts with slashes, so 12, 3 and 1 give "12/3/1".
		String temp = gameOverInfo.getPCount() + "/" + gameOverInfo.getGCount()
				+ "/" + gameOverInfo.getMCount();
		this.overTvRecode.setText(temp);
		this.overTvCombo.setText(String.valueOf(gameOverInfo.getMaxCombo()));
	}

	public void setData(GameOverInfo info, GameOverCallback callback) {
		this.gameOverInfo = info;
		this.listener = callback;
	}

	public void show() {
		this.overExit.setOnClickListener(exitClickListener);
		startCountdown();

		// Without data, only the countdown and the exit button are active.
		if (gameOverInfo != null) {
			showRankIcon(gameOverInfo.getRank());
			showResult();
		}
	}

	private void showRankIcon(int rank) {
		// Ranks other than 1 to 4 leave the icon unchanged.
		switch (rank) {
		case 1:
			overIvRank.setImageResource(R.drawable.ic_farm_rank_1);
			break;
		case 2:
			overIvRank.setImageResource(R.drawable.ic_farm_rank_2);
			break;
		case 3:
			overIvRank.setImageResource(R.drawable.ic_farm_rank_3);
			break;
		case 4:
			overIvRank.setImageResource(R.drawable.ic_farm_rank_4);
			break;
		}
	}

	DebouncedClickListener exitClickListener = new DebouncedClickListener() {

		@Override
		public void onClicked(View v) {
			// Acts only for the farm_iv_back id, which the binder assigns to overExit.
			switch (v.getId()) {
			case R.id.farm_iv_back:
				if (listener != null) {
					listener.onDismiss();
				}
				break;

			default:
				break;
			}
		}
	};

}
