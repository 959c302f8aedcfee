/*
 * Runs each submitted task on one shared cached thread pool, which creates threads as needed and
 * reuses idle ones.
 */
package app.httpdns;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 线程执行
 */
public class TaskExecutor {
    private static Executor executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
