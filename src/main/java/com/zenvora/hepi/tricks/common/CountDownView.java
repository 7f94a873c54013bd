/*
 * Three-second countdown overlay. It inflates its own layout, can be positioned in absolute terms
 * within a RelativeLayout, and updates the digit text once per second. When the timer finishes,
 * the ReadyCallback passed to startCountDown is notified. Detaching cancels the timer and drops
 * the callback.
 */
package com.zenvora.hepi.tricks.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.tricks.Base.ReadyCallback;

public class CountDownView extends LinearLayout {
    private static final String TAG = CountDownView.class.getSimpleName();
    public TextView mTvCountDown;
    public TextView mTvCountDownHint;

    private ReadyCallback listener;
    private CountDownTimer timer;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.log(TAG, " onAttachedToWindow = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.log(TAG, " onDetachedFromWindow = ");
        // Nulling the listener means a finish that is still pending cannot report readiness after
        // detach.
        listener = null;
        if (null != timer) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_trick_count_down, this);
        ButterKnife.bind(rootView, this);

        setBackgroundResource(R.drawable.bg_count_down);
    }

    /**
     * 按给定的位置和尺寸设置计数器布局
     */
    public void applyViewPoint(PlayViewPoint point) {
        if (point == null) {
            return;
        }
        // Width and height are truncated to ints. Left and top alignment with margins places the
        // view at the point's absolute offset.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams((int) point.getWidth(), (int) point.getHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = point.getLeft();
        lp.topMargin = point.getTop();
        setLayoutParams(lp);
    }

    public void startCountDown(boolean isGoodLook, final ReadyCallback readyCallback) {
        mTvCountDownHint.setVisibility(isGoodLook ? View.VISIBLE : View.GONE);
        listener = readyCallback;
        // Runs for 3000 ms with 1000 ms ticks. onFinish only reaches the callback if the view is
        // still attached.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvCountDown != null) {
                    // The extra 100 ms absorbs tick lateness: 2990 ms gives 3090/1000 = 3, and
                    // 1985 ms gives 2085/1000 = 2. A value of 0 is not shown.
                    int value = (int) (millisUntilFinished + 100) / 1000;
                    if (value > 0)
                        mTvCountDown.setText(value + "");
                }
            }

            @Override
            public void onFinish() {
                if (null != listener) {
                    listener.onReady();
                }
            }
        };

        timer.start();
    }
}
