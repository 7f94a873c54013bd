/*
 * Base view for a trick game: it holds round and hit counters, a RunTimeClock and a Handler that
 * turns message codes into phase hooks, which are all no-ops here for subclasses to override.
 * initTimer must run before getElapsedTime, because the clock is only created there. reset stops
 * the clock, drops pending messages and the callback, and restores the counters.
 */
package com.zenvora.hepi.tricks.Base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.timer.RunTimeClock;

public class BaseTricks extends FrameLayout {
    protected TricksCallback callback;
    protected Context context;
    protected PlayInfoBean playInfo;
    protected int roundCount = 0;
    protected int hitCount = 0;
    protected int missCount = 0;
    protected int streakCount = 0;
    protected int tickCount = 0;
    protected int pointCount = 0;
    /**
     * Starts at 100, and reset sets it back to 100.
     */
    protected int maxValue = 100;
    protected RunTimeClock timer;

    public BaseTricks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getElapsedTime() {
        return timer.getRunTime();
    }

    public void reset() {
        this.callback = null;

        // Pending messages are removed before the handler is dropped; the handler is not
        // recreated, so after reset this view handles no more phase messages.
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
            this.messageHandler = null;
        }

        if (this.timer != null)
            this.timer.stop();

        maxValue = 100;
        roundCount = 0;
        pointCount = 0;
        tickCount = 0;
        missCount = 0;
        hitCount = 0;
        streakCount = 0;

        this.context = null;
    }

    public void onPhasePause() {

    }

    public void onPhaseResume() {

    }

    public void onPhaseStart() {

    }

    public void onPhaseStop() {

    }

    public void onPhaseEnd() {

    }

    public void onPhaseUpdate() {

    }

    /**
     * Receives each tick value from the clock built in initTimer.
     */
    protected void onTimer(long l) {

    }

    // Dispatches phase messages (1001-1004) to the matching callbacks
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other code is ignored, and no code reaches onPhaseResume or onPhaseStop.
            switch (msg.what) {
                case 1001:
                    onPhaseUpdate();
                    break;

                case 1002:
                    onPhaseStart();
                    break;

                case 1003:
                    onPhasePause();
                    break;

                case 1004:
                    onPhaseEnd();
                    break;
            }
        }
    };

    /**
     * Each call builds a new clock, and its ticks go to onTimer.
     */
    public void initTimer() {
        this.timer = new RunTimeClock(new RunTimeClock.TimeListener() {
            @Override
            public void onTick(long l) {
                BaseTricks.this.onTimer(l);
            }
        });
    }

    public void onViewPoint(PlayViewPoint viewPoint) {
    }

    public void onFlags(boolean[] flags) {

    }
}
