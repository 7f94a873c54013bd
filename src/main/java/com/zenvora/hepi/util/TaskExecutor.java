package com.zenvora.hepi.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread that runs the tasks in the order they come, with a queue of the given size.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(int queueSize) {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(queueSize),
                r -> new Thread(r, "task-executor"), new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
