package com.zenvora.hepi.thirdparty.nettyclient.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The socket client's two pools: the boss pool runs the (re)connect task, the work pool runs the
 * heartbeat. The work pool is made on first use.
 */
public class ExecutorServiceFactory {

    private ExecutorService bossPool;
    private ExecutorService workPool;

    public synchronized void initBossLoopGroup() {
        destroyBossLoopGroup();
        bossPool = Executors.newSingleThreadExecutor();
    }

    public synchronized void execBossTask(Runnable r) {
        if (bossPool == null) {
            initBossLoopGroup();
        }
        bossPool.execute(r);
    }

    public synchronized void execWorkTask(Runnable r) {
        if (workPool == null) {
            workPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        }
        workPool.execute(r);
    }

    private void destroyBossLoopGroup() {
        if (bossPool != null) {
            bossPool.shutdownNow();
            bossPool = null;
        }
    }

    public synchronized void destroyWorkLoopGroup() {
        if (workPool != null) {
            workPool.shutdownNow();
            workPool = null;
        }
    }

    public synchronized void destroy() {
        destroyBossLoopGroup();
        destroyWorkLoopGroup();
    }
}
