/*
 * Handles a new Firebase messaging token by cancelling any pending token retry and sending the
 * token to the server synchronously. If the send fails, it enqueues unique WorkManager work run by
 * FirebaseWorker, with the token as input, after 10 minutes on a connected network. onCreate()
 * stores the application context in AppHolder, which onNewToken() and scheduleRetry() then use to
 * reach WorkManager.
 */
package com.bralerix.service;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.bralerix.application.AppHolder;

import utils.Logger2;

import java.util.concurrent.TimeUnit;

import fcm.TokenRegisterTask;

import com.bralerix.event.app.EventTracker;

public class FcmInstanceIdService extends FirebaseMessagingService {

    private static final String TAG = Logger2.makeTag("FCM");

    /**
     * sendTokenSync blocks until the server answers, so this must run off the main thread. A false
     * result schedules a retry.
     */
    @WorkerThread
    private void handleToken(String refreshedToken) {
        if (!TokenRegisterTask.sendTokenSync(refreshedToken)) {
            scheduleRetry(refreshedToken);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null != getBaseContext()) {
            AppHolder.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Any earlier retry is cancelled first, so a queued retry cannot resend an older token
        // after this one.
        WorkManager.getInstance(AppHolder.getInstance().getContext()).cancelUniqueWork(FirebaseWorker.TAG_FCM_TOKEN);
        if (Logger2.isVerboseEnabled(TAG)) Log.v(TAG, "onTokenRefresh->Token received");
        if (!TextUtils.isEmpty(token)) {
            handleToken(token);
        } else {
            // An empty token is only reported as an event; nothing is sent or scheduled.
            EventTracker.getInstance().track("fcm_token_empty", null, 2);
        }
    }

    public void scheduleRetry(String fcmToken) {
        if (Logger2.isVerboseEnabled(TAG)) {
            String msg = String.format("Fcm send to server is failed.%n retry by job-dispatcher");
            Log.v(TAG, msg);
        }
        Data data = new Data.Builder()
                .putString("token", fcmToken)
                .putString("tag", FirebaseWorker.TAG_FCM_TOKEN)
                .build();
        // The 600 s delay is 10 minutes. The "tag" input sends FirebaseWorker down its token
        // branch, and REPLACE under the unique name keeps only the latest token's retry queued.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .addTag(FirebaseWorker.TAG_FCM_TOKEN)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
                .setInitialDelay(600, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(AppHolder.getInstance().getContext()).enqueueUniqueWork(FirebaseWorker.TAG_FCM_TOKEN, ExistingWorkPolicy.REPLACE, request);
    }
}
