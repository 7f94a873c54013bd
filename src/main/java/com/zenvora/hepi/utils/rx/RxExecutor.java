package com.zenvora.hepi.utils.rx;

import com.hwangjr.rxbus.thread.EventThread;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Runs a task on the main thread (or the given EventThread) now or after a delay. The tag is the
 * caller's own label; nothing reads it.
 */
public class RxExecutor {

    public static Disposable post(Object tag, Runnable task) {
        return postDelayed(tag, EventThread.MAIN_THREAD, 0, TimeUnit.MILLISECONDS, task);
    }

    public static Disposable postDelayed(Object tag, long delayMillis, Runnable task) {
        return postDelayed(tag, EventThread.MAIN_THREAD, delayMillis, TimeUnit.MILLISECONDS, task);
    }

    public static Disposable postDelayed(Object tag, EventThread thread, long delay, TimeUnit unit, Runnable task) {
        return Observable.timer(delay, unit)
                .observeOn(EventThread.getScheduler(thread))
                .subscribe(ignored -> task.run());
    }
}
