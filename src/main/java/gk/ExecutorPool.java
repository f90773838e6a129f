package gk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executors.
 */
public class ExecutorPool {
    /** General background work, on as many threads as processors (at least 4). */
    public static final ExecutorService EXECUTOR =
            Executors.newFixedThreadPool(Math.max(4, Runtime.getRuntime().availableProcessors()));

    /** Loading tasks, on a cached pool that grows with the load. */
    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
}
