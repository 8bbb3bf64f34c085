/*
 * Creates two shared executors once, when the class is first initialized: a bounded pool of
 * raised-priority background threads and a single lowest-priority thread for scheduled work.
 */
package app.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutors {
    public static final ExecutorService backgroundExecutor;
    public static final ScheduledExecutorService workingScheduler;

    static {
        // With processors floored at 4, the core size is processors + 1 and the maximum 2 ×
        // processors + 1, so 8 cores give 9 and 17 and 2 cores give 5 and 9. Threads beyond the
        // core start only once the 128-slot queue is full, and they end after 1 second idle.
        int processors = Math.max(4, Runtime.getRuntime().availableProcessors());
        int maxThreads = (processors * 2) + 1;
        backgroundExecutor = new ThreadPoolExecutor(processors + 1, maxThreads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(128), new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "BackgroundThread-" + this.counter.getAndIncrement());
                thread.setPriority(7);
                return thread;
            }
        });
        workingScheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "WorkingThread");
                // One thread runs every scheduled task in turn, so a long task delays the rest.
                thread.setPriority(Thread.MIN_PRIORITY);
                return thread;
            }
        });
    }
}
