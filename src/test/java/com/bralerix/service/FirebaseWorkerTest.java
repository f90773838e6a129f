/*
 * Runs FirebaseWorker the way WorkManager would, through the default worker factory, and checks
 * the Result it reports for a token job, a token job without a token and an unknown job. The run
 * helper builds WorkerParameters around a one-thread executor, starts the worker, and pumps the
 * main looper until the worker's future completes or 10 s pass. Input Data carries the job kind
 * under "tag" and the token under "token".
 */
package com.bralerix.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
public class FirebaseWorkerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tokenJobWithTheServerDownFinishesWithRetry() throws Exception {
        // the app's API points at a server that is gone
        LocalServers.stopForApp(LocalServers.startForApp(tmp.getRoot()));
        // Because the server was started and then stopped at once, the app's API address leads to
        // nothing listening, so the token upload cannot connect.
        ListenableWorker.Result result = run(new Data.Builder()
                .putString("tag", FirebaseWorker.TAG_FCM_TOKEN).putString("token", "token-1").build());
        // A failed upload is treated as temporary, so the worker asks to be retried rather than
        // failing.
        assertEquals(ListenableWorker.Result.retry(), result);
    }

    @Test
    public void tokenJobWithoutTokenOrUnknownJobFinishesAsFailed() throws Exception {
        // A token job with no token can never succeed, so it fails outright; so does a tag that
        // matches no job.
        assertEquals(ListenableWorker.Result.failure(),
                run(new Data.Builder().putString("tag", FirebaseWorker.TAG_FCM_TOKEN).build()));
        assertEquals(ListenableWorker.Result.failure(),
                run(new Data.Builder().putString("tag", "no_such_job").build()));
    }

    /** Makes the worker as WorkManager does (its default factory) and runs it to its result. */
    private static ListenableWorker.Result run(Data input) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The one background thread serves as both the worker's executor and the background thread
        // of the task executor.
        Executor background = Executors.newSingleThreadExecutor();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, background, new WorkManagerTaskExecutor(background),
                WorkerFactory.getDefaultWorkerFactory(), null, null);
        ListenableFuture<ListenableWorker.Result> future = WorkerFactory.getDefaultWorkerFactory()
                .createWorkerWithDefaultFallback(app, FirebaseWorker.class.getName(), params).startWork();
        long end = System.currentTimeMillis() + 10000;
        // Work posted to the main thread runs only when its looper is idled, so the loop keeps
        // idling it until the future is done or the 10 s deadline passes.
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With a zero timeout, get returns at once if the future has finished and otherwise throws
        // TimeoutException; that is how a worker that never completes fails the test.
        return future.get(0, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
