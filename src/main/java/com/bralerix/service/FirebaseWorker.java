/*
 * WorkManager worker that runs one of two jobs, chosen by the "tag" input. One re-sends an FCM
 * token through TokenRegisterTask; the other fetches the current FCM token and posts it, with the
 * device manufacturer, to the updateUserInfo API. startWork() wraps this asynchronous work in a
 * future through CallbackToFutureAdapter and keeps the completer in mCompleter, so the
 * TokenRegisterTask callbacks implemented here can finish the job. A successful token send cancels
 * the unique token work; a failed one enqueues a new 10-minute attempt and reports retry. The
 * user-info job is completed from its Retrofit callback.
 */
package com.bralerix.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralerix.application.AppHolder;
import com.bralerix.model.Empty;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import utils.Logger2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import com.google.common.util.concurrent.ListenableFuture;

import fcm.TokenRegisterTask;

public class FirebaseWorker extends ListenableWorker implements TokenRegisterTask.Callback {

    private static final String TAG = "FirebaseWorker";

    /**
     * Used as the unique work name and as the "tag" input value. FcmInstanceIdService enqueues
     * under the same name, so both sides replace and cancel one shared entry.
     */
    static final String TAG_FCM_TOKEN = "fcm_token_job";
    static final String TAG_USER_INFO = "update_user_info_job";

    /**
     * Set in attachCompleter, and null until startWork runs. onFailed and onSuccessful complete
     * the job through it.
     */
    private CallbackToFutureAdapter.Completer<ListenableWorker.Result> mCompleter;

    public FirebaseWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        // Stores the context in AppHolder so later WorkManager and request calls work even when
        // WorkManager alone started the process.
        if (null != appContext) {
            AppHolder.getInstance().setContext(appContext.getApplicationContext());
        }
        log("create");
    }

    /**
     * The send runs on the AsyncTask pool, and its result comes back through onSuccessful or
     * onFailed on this instance.
     */
    private TokenRegisterTask sendRegistrationToServer(String token) {
        TokenRegisterTask task = new TokenRegisterTask(token, this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    private Call updateUserInfo(Task<String> tokenTask, CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        try {
            // getResult throws if the token fetch failed. The catch below turns that into an
            // exception on the completer.
            String refreshedToken = tokenTask.getResult();
            // A null or empty token is sent as an empty string.
            Call<ResultData<Empty>> call = RequestManager.getInstance().getKikaApiService().updateUserInfo("1.0.13", Build.MANUFACTURER, TextUtils.isEmpty(refreshedToken) ? "" : refreshedToken);
            call.enqueue(new RequestManager.ResponseCallback<ResultData<Empty>>() {
                // A refused request ends the job as failed.
                @Override
                public void clientError(Response<ResultData<Empty>> response, RequestManager.Error error, String message) {
                    completer.set(ListenableWorker.Result.failure());
                }

                @Override
                public void serverError(Response<ResultData<Empty>> response, String message) {
                    completer.set(ListenableWorker.Result.failure());
                }

                @Override
                public void networkError(IOException e) {
                    super.networkError(e);
                    if (Logger2.isErrorEnabled("KikaTech")) Log.e("KikaTech", "Update user info failed!", e);
                    // Network failures complete the future with the exception rather than with a
                    // Result.
                    if (completer != null) {
                        completer.setException(e);
                    }
                    FirebaseWorker.log("updateUserInfo networkError");
                }

                @Override
                public void success(Response<ResultData<Empty>> response, ResultData<Empty> result) {
                    if (Logger2.isVerboseEnabled("KikaTech")) Log.v("KikaTech", "Update user info succeed!");
                    if (completer != null) {
                        completer.set(ListenableWorker.Result.success());
                    }
                    FirebaseWorker.log("updateUserInfo success");
                }
            });
            return call;
        } catch (Exception e) {
            log("updateUserInfo error");
            if (completer != null) {
                completer.setException(e);
            }
        }
        return null;
    }

    @Override
    public void onFailed(TokenRegisterTask task, String fcmToken) {
        log("fcm onFailed");
        // Schedules a new attempt after 600 s on a connected network, replacing the work under the
        // same unique name, then reports retry for this run.
        Data data = new Data.Builder()
                .putString("token", fcmToken)
                .putString("tag", FirebaseWorker.TAG_FCM_TOKEN)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(FirebaseWorker.class)
                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(data)
                .setInitialDelay(600, TimeUnit.SECONDS)
                .build();
        WorkManager.getInstance(AppHolder.getInstance().getContext()).enqueueUniqueWork(FirebaseWorker.TAG_FCM_TOKEN, ExistingWorkPolicy.REPLACE, request);
        if (mCompleter != null) {
            mCompleter.set(ListenableWorker.Result.retry());
        }
    }

    @Override
    public void onSuccessful(TokenRegisterTask task, String fcmToken) {
        log("fcm onSuccessful");
        // A successful send clears any token retry still held under the unique name.
        WorkManager.getInstance(AppHolder.getInstance().getContext()).cancelUniqueWork(FirebaseWorker.TAG_FCM_TOKEN);
        if (mCompleter != null) {
            mCompleter.set(ListenableWorker.Result.success());
        }
    }

    @NonNull
    @Override
    public ListenableFuture<ListenableWorker.Result> startWork() {
        Data data = getInputData();
        // Missing input leaves tag and token null, so neither branch below runs and the job fails.
        String tag = null;
        String token = null;
        if (data != null) {
            tag = data.getString("tag");
            token = data.getString("token");
        }
        String finalTag = tag;
        String finalToken = token;
        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ListenableWorker.Result>() {
            @Nullable
            @Override
            public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) throws Exception {
                // The completer is stored before any work starts, so callbacks from
                // sendRegistrationToServer always find it.
                mCompleter = completer;
                log("startWork tag = " + finalTag);
                Object asyncTask = null;

                // An FCM token job with an empty token, or an unknown tag, starts nothing and
                // fails at once.
                if (TAG_FCM_TOKEN.equals(finalTag)) {
                    if (!TextUtils.isEmpty(finalToken)) {
                        asyncTask = sendRegistrationToServer(finalToken);
                    }
                } else if (TAG_USER_INFO.equals(finalTag)) {
                    // The listener fires when the token fetch finishes, successfully or not, and
                    // updateUserInfo then completes the job.
                    asyncTask = FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            updateUserInfo(task, completer);
                        }
                    });
                }
                if (asyncTask == null) {
                    completer.set(ListenableWorker.Result.failure());
                }
                // attachCompleter's return value only labels the future in its toString, so a
                // placeholder object is returned when nothing started.
                return asyncTask == null ? new Object() : asyncTask;
            }
        });
    }

    /**
     * Writes at info level only when verbose logging is enabled for the "FirebaseWorker" tag.
     */
    public static void log(String msg) {
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
            Log.i(TAG, msg);
        }
    }
}
