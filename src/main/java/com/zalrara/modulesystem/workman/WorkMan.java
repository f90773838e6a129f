/*
 * Builds chains of steps and runs them one at a time, handing each step's result to the next and
 * posting each step to its WorkMode's executor or main-thread handler. next and submit copy the
 * step list, so one Work can serve as the shared start of several chains. submit adds the consumer
 * as the last step, takes a fresh id from the shared counter and marks it running. run checks that
 * mark before every step, so cancel, or a RuntimeException in a step, stops the chain, and the id
 * is freed after the last step.
 */
package com.zalrara.modulesystem.workman;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a chain of steps, each on the thread its WorkMode names, handing each result to the next:
 * {@code obtain(value).next(WorkMode.IO(), fn).submit(WorkMode.UI(), consumer)}.
 */
public class WorkMan {
    private static final String TAG = "WorkMan";
    private static final WorkMan sInstance = new WorkMan();

    /**
     * Ids start at 1 and rise by one for each submit on this shared instance.
     */
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /**
     * Ids of chains still going; concurrent because steps on different threads add, check and
     * remove ids.
     */
    private final Set<Integer> mRunning = ConcurrentHashMap.newKeySet();

    public interface WorkNextCallback<R, T> {
        R work(T t);
    }

    public interface WorkSubmitCallback<T> {
        void done(T t);
    }

    public static WorkMan getInstance() {
        return sInstance;
    }

    public <T> Work<T> obtain(T value) {
        return new Work<>(this, value, new ArrayList<Step>());
    }

    /** Drops the remaining steps of a submitted chain; a step already running finishes. */
    public void cancel(int workId) {
        mRunning.remove(workId);
    }

    private static class Step {
        final WorkMode mode;
        final WorkNextCallback<Object, Object> fn;

        Step(WorkMode mode, WorkNextCallback<Object, Object> fn) {
            this.mode = mode;
            this.fn = fn;
        }
    }

    public static class Work<T> {
        private final WorkMan mWorkMan;
        private final Object mValue;
        private final List<Step> mSteps;

        private Work(WorkMan workMan, Object value, List<Step> steps) {
            mWorkMan = workMan;
            mValue = value;
            mSteps = steps;
        }

        @SuppressWarnings("unchecked")
        public <R> Work<R> next(WorkMode mode, WorkNextCallback<R, T> fn) {
            // Copying leaves this Work unchanged, so calling next twice on it gives two separate
            // chains, not one list holding both steps.
            List<Step> steps = new ArrayList<>(mSteps);
            steps.add(new Step(mode, (WorkNextCallback<Object, Object>) (WorkNextCallback<?, ?>) fn));
            return new Work<>(mWorkMan, mValue, steps);
        }

        /** Starts the chain; the consumer gets the last result on the thread of mode. */
        public int submit(WorkMode mode, final WorkSubmitCallback<T> consumer) {
            List<Step> steps = new ArrayList<>(mSteps);
            steps.add(new Step(mode, new WorkNextCallback<Object, Object>() {
                @SuppressWarnings("unchecked")
                @Override
                public Object work(Object o) {
                    consumer.done((T) o);
                    return null;
                }
            }));
            int id = mWorkMan.mNextId.getAndIncrement();
            // The id is marked before the first step is posted, so that step's running check
            // passes.
            mWorkMan.mRunning.add(id);
            mWorkMan.run(id, steps, 0, mValue);
            return id;
        }
    }

    private void run(final int id, final List<Step> steps, final int index, final Object value) {
        // Past the final step, which is the consumer, the chain is done and its id is dropped.
        if (index >= steps.size()) {
            mRunning.remove(id);
            return;
        }
        final Step step = steps.get(index);
        step.mode.execute(new Runnable() {
            @Override
            public void run() {
                // A cancelled or failed chain stops here, even when this runnable was already
                // queued before cancel.
                if (!mRunning.contains(id)) {
                    return;
                }
                Object result;
                try {
                    result = step.fn.work(value);
                } catch (RuntimeException e) {
                    // A throwing step ends the chain, so later steps and the consumer never run.
                    mRunning.remove(id);
                    Log.e(TAG, "work " + id + " failed at step " + index, e);
                    return;
                }
                WorkMan.this.run(id, steps, index + 1, result);
            }
        });
    }
}
