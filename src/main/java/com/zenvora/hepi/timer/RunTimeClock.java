/*
 * Counts elapsed milliseconds on one dedicated scheduler thread that starts in the constructor.
 * Each millisecond it increments a shared counter and passes the new value to the listener.
 * setRunTime can overwrite the counter from another thread. stop shuts the scheduler down and
 * drops the listener, after which the counter no longer advances.
 */
package com.zenvora.hepi.timer;

import com.zenvora.hepi.util.LogUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RunTimeClock {

    private static final String TAG = "c";

    private ScheduledThreadPoolExecutor executor;
    private volatile long runTime = 0L; // 毫秒
    private TimeListener listener;

    public RunTimeClock(TimeListener timeListener){
        this.listener = timeListener;
        startTimer();
    }

    private void startTimer(){
        executor = new ScheduledThreadPoolExecutor(1, r -> new Thread(r, "current-time-millis"));
        executor.scheduleAtFixedRate(() -> {
            synchronized (this) {
                runTime ++;
            }
            // The listener is copied to a local first, so a concurrent stop that nulls the field
            // cannot cause a null call between the check and onTick.
            TimeListener timeListener = listener;
            if (timeListener != null){
                timeListener.onTick(runTime); // 毫秒
            }
        }, 1, 1, TimeUnit.MILLISECONDS);
    }

    public long getRunTime(){
        return runTime;
    }

    public void stop(){
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (listener != null){
            listener = null;
        }
    }

    public void setRunTime(long time){
        synchronized (this) {
            runTime = time;
        }
        LogUtils.log(TAG, "setRunTime - time: " + time);
    }


    public interface TimeListener {
        void onTick(long current);
    }
}
