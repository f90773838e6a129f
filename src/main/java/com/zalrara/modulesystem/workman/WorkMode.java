package com.zalrara.modulesystem.workman;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread a WorkMan step runs on.
 */
public abstract class WorkMode {
    private static final WorkMode IO = new ExecutorMode(Executors.newCachedThreadPool());
    private static final WorkMode BIG_IO = new ExecutorMode(Executors.newSingleThreadExecutor());
    private static final WorkMode COMPUTATION = new ExecutorMode(
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));
    private static final WorkMode UI = new UiMode();

    /** Short disk or network work, on a shared cached pool. */
    public static WorkMode IO() {
        return IO;
    }

    /** Long disk or network work, one at a time on its own thread. */
    public static WorkMode BigIO() {
        return BIG_IO;
    }

    /** CPU work, on a pool sized to the processors. */
    public static WorkMode Computation() {
        return COMPUTATION;
    }

    /** The main thread. */
    public static WorkMode UI() {
        return UI;
    }

    abstract void execute(Runnable runnable);

    private static class ExecutorMode extends WorkMode {
        private final Executor mExecutor;

        ExecutorMode(ExecutorService executor) {
            mExecutor = executor;
        }

        @Override
        void execute(Runnable runnable) {
            mExecutor.execute(runnable);
        }
    }

    private static class UiMode extends WorkMode {
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        void execute(Runnable runnable) {
            mHandler.post(runnable);
        }
    }
}
