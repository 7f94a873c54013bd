/*
 * Polls the server every five seconds while a listener is registered, and reports a failed check
 * when the server's play state no longer fits the locally recorded room status. registerListener
 * starts a java.util.Timer whose task posts to a main-looper Handler, so checkStatus runs on the
 * main thread; unregisterListener with the same listener stops it. setLocalStatus must be called
 * as the room moves between statuses, because every answer is compared against curStatus, and
 * failed or unanswered requests count only from status 6 upward. Unanswered requests and repeated
 * mismatches or failures are tracked in pendingRequests and exceptionCount, and a matching play
 * state or a new local status clears both.
 */
package com.zenvora.hepi.modules.gameroom;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.bean.socket.GameStatusBean;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GameStatusManager {
    private static final String TAG = "GameStatusManager";

    public interface StatusListener {
        void onStatusCheckFailed();
    }


    /**
     * Created eagerly as the single instance, so every caller shares its listener, timer and
     * counters.
     */
    private static GameStatusManager instance = new GameStatusManager();

    /**
     * Local room status, -1 until setLocalStatus is first called; each server answer is compared
     * against it.
     */
    private volatile int curStatus = -1;
    private volatile boolean isRunning = false;

    /**
     * Counts mismatches or failed requests since the last reset; reaching 2 reports
     * onStatusCheckFailed, and resetState sets it back to 0.
     */
    private AtomicInteger exceptionCount = new AtomicInteger(0);

    /**
     * Requests sent but not yet answered, keyed by their random requestId; an answer whose id is
     * no longer here is ignored.
     */
    private ConcurrentHashMap<Double, Boolean> pendingRequests = new ConcurrentHashMap<>();



    private StatusTimer timer;

    private StatusListener listener;

    /**
     * Created lazily on the Timer thread but bound to the main looper, and kept across stop and
     * restart.
     */
    private Handler handler;

    private ApiCallback statusRequest;

    public static GameStatusManager getInstance() {

        return instance;
    }

    /**
     * Called on a new local status and on a matching play state, so only mismatches without a
     * match between them reach the threshold, and answers to requests sent before the reset are
     * dropped.
     */
    private void resetState() {
        exceptionCount.getAndSet(0);
        pendingRequests.clear();
    }

    private void startTimer() {
        // The 5000 passed here is the repeat period; StatusTimer.start adds its own fixed 5000 ms
        // first delay, so the first check comes 5 s after registration and then every 5 s.
        timer = new StatusTimer(5000, new TimerTask() {
            @Override
            public void run() {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            checkStatus();
                        }
                    };
                }

                // Moves the work off the Timer thread: handleMessage calls checkStatus on the main
                // thread.
                handler.sendEmptyMessage(0);
            }
        });
        timer.start();
    }

    /**
     * Clearing listener makes a tick that is already queued return early; removing messages drops
     * ticks posted but not yet handled. Timer.cancel leaves that Timer unusable, which is why
     * startTimer builds a fresh StatusTimer each time.
     */
    private void stopChecking(){

        listener = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }

        if(timer != null){
            timer.stop();
        }
        if (pendingRequests != null) {
            pendingRequests.clear();
        }
    }

    public void unregisterListener(StatusListener listener) {


        LogUtils.log(TAG,"unRegisterListener listener= " + listener + " mListenerList =" + this.listener);

        // Only the listener currently registered can stop polling; another listener, or a call
        // while polling is stopped, is ignored.
        if (listener != null && this.listener == listener && isRunning) {
            stopChecking();
            isRunning = false;
        }
    }

    public void setLocalStatus(int status) {
        LogUtils.log(TAG,"setLocalStatus status = " + status + "  mCurStatus = " + curStatus);
        curStatus = status;
        resetState();


        // Besides recording the status, 8 sets the session's exception-exit flag to 1 and 9 or 10
        // sets it to 0; other statuses leave the flag as it is.
        if(curStatus == 8){
            UserSession.getInstance().setExceptionExit(1);

        }else if(curStatus == 9
                || curStatus == 10){
            UserSession.getInstance().setExceptionExit(0);
        }
    }

    private void checkStatus() {
        LogUtils.log(TAG,"chckeStatus  quest size = " + pendingRequests.size());
        // No listener means polling was stopped, so no request is sent.
        if (listener == null) return;

        // two unanswered requests while in game count as a failed check
        if (pendingRequests.size() >= 2 && curStatus >= 6) {
            listener.onStatusCheckFailed();
            return;
        }

        // Each request gets a random double id so its answer can be matched against
        // pendingRequests; the id is recorded in onStart, not at construction.
        statusRequest = new StatusCheckRequest(Math.random()) {
            @Override
            public void onStart() {
                pendingRequests.put(this.requestId, true);
            }

            @Override
            public void onSuccess(String msg, JSONObject data) {
                LogUtils.log(TAG,"chckeStatus onSuccess requestId = " + this.requestId);
                // Answers whose id was cleared by resetState or stopChecking are discarded, so a
                // stale answer cannot affect the new status.
                if (pendingRequests.containsKey(this.requestId)) {
                    pendingRequests.remove(this.requestId);
                    if (listener != null && data != null) {
                        GameStatusBean statusBean = JsonUtils.fromJson(data.toString(), GameStatusBean.class);
                        if (statusBean != null) {
                            handleServiceStatus(statusBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.log(TAG,"chckeStatus onFailure requestId = " + this.requestId + " mCurStatus = " + curStatus + " mExceptionCount = " + exceptionCount.get());
                if (pendingRequests.containsKey(this.requestId)) {
                    pendingRequests.remove(this.requestId);
                    // Below status 6 a failed request is dropped without counting. Example: at
                    // status 8 two failures in a row raise exceptionCount to 1 and then 2, and the
                    // second one reports the failure.
                    if (curStatus >= 6) {
                        exceptionCount.getAndIncrement();
                        if (exceptionCount.get() >= 2) {
                            listener.onStatusCheckFailed();
                        }
                    }
                }
            }
        };

        HttpManager.getInstance().getGameStatus(statusRequest);

    }

    public int getCurStatus() {

        return curStatus;
    }

    private void handleGameStatus(int status) {
        if (listener == null) return;
        LogUtils.log(TAG,"handleGameStatus  resultState = " + status + " mCurStatus = " + curStatus + " mExceptionCount = " + exceptionCount.get());
        // the server's play state has to match the local status, otherwise it counts as an exception
        switch (status) {
            // Accepted pairs are play state -3 with status 6 or 7, 0 with 8, 1 with 10, and 2 with
            // 4. Example: status 8 with play state -3 raises the count to 1; a second such answer
            // raises it to 2 and the check after the switch reports the failure.
            case -3:
                if (curStatus == 6 || curStatus == 7) {
                    resetState();
                } else {
                    exceptionCount.getAndIncrement();
                }
                break;

            case 0:
                if (curStatus == 8) {
                    resetState();
                } else {
                    exceptionCount.getAndIncrement();
                }
                break;

            case 1:
                if (curStatus == 10) {
                    resetState();
                } else {
                    exceptionCount.getAndIncrement();
                }
                break;

            case 2:
                if (curStatus == 4) {
                    resetState();
                } else {
                    exceptionCount.getAndIncrement();
                }
                break;

            // Any other play state neither counts nor resets, so an earlier count stays.
            default:
                break;
        }
        // Runs after every handled state, including unknown ones, so a count already at 2 or more
        // reports again each time.
        if (exceptionCount.get() >= 2) {
            listener.onStatusCheckFailed();
        }
    }

    /**
     * Sends a request built by the caller directly; unlike checkStatus it records nothing in
     * pendingRequests unless the caller's onStart does so.
     */
    public void sendRequest(StatusCheckRequest statusCheckRequest) {
        HttpManager.getInstance().getGameStatus(statusCheckRequest);
    }

    public void registerListener(StatusListener listener) {
        LogUtils.log(TAG,"registerListener isRunning = " + isRunning);
        if (listener == null)
            return;

        // A new listener replaces the previous one, and the timer is not restarted while polling
        // is already running.
        this.listener = listener;

        if (!isRunning) {
            startTimer();
            isRunning = true;
        }
    }

    /**
     * At status 4, a play the server has not brought back to the room (play state 2) is reported as
     * a failure at once. Above 4 the play state is compared. An empty play id, or status below 4, is
     * ignored.
     */
    private void handleServiceStatus(GameStatusBean status) {
        LogUtils.log(TAG,"handleServiceStatus  mCurStatus = " + curStatus + " roomId = " + status.getData().getRoomId() + " playState = " + status.getData().getPlayState());
        if (curStatus == 4) {
            if (!TextUtils.isEmpty(status.getData().getPlayId()) && status.getData().getPlayState() != 2) {
                listener.onStatusCheckFailed();
            }
        } else if (curStatus > 4) {
            if (!TextUtils.isEmpty(status.getData().getPlayId())) {
                handleGameStatus(status.getData().getPlayState());
            }
        }
    }

    public static class StatusCheckRequest implements ApiCallback {
        /**
         * Key into pendingRequests; checkStatus fills it with Math.random().
         */
        public double requestId;

        public StatusCheckRequest(double requestId) {
            LogUtils.log(TAG,"StatusCheckHandler id = " + requestId);
            this.requestId = requestId;
        }


        /**
         * Empty by default; checkStatus overrides it to record the request as pending.
         */
        @Override
        public void onStart() {

        }
    }

    private class StatusTimer {
        private Timer timer;
        private TimerTask task;
        private long period;

        /**
         * delay is used only as the repeat period; start fixes the first run at 5000 ms.
         */
        public StatusTimer(long delay, TimerTask task) {
            this.task = task;
            this.period = delay;
            if (timer == null) {
                timer = new Timer();
            }
        }

        public void start() {
            if (timer != null) {
                timer.schedule(task, 5000, period);
            }
        }

        /**
         * Cancels both the Timer thread and the task; neither can be scheduled again, so a later
         * start needs a new StatusTimer.
         */
        public void stop() {
            if (timer != null) {
                timer.cancel();
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }
}
