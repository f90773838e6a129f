/*
 * Firebase messaging service whose main work is on a new token: it updates ISGoogleRegister, then
 * sends the token to the server with a TokenRegisterTask. Both task callbacks are empty, so the
 * outcome is ignored and no retry is scheduled here. Incoming messages are passed only to the
 * superclass, and deleted-messages notices are only logged.
 */
package com.bralerix.service;

import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralerix.application.AppHolder;

import utils.Logger2;

import fcm.TokenRegisterTask;

import push.ISGoogleRegister;

public class FcmService extends FirebaseMessagingService {

    private static final String TAG = Logger2.makeTag("FCM");

    @Override
    public void onCreate() {
        super.onCreate();
        if (null != getBaseContext()) {
            // Stores the application context so AppHolder, including the handler used in
            // onNewToken, can reach it.
            AppHolder.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        if (Logger2.isVerboseEnabled(TAG)) Log.v(TAG, "onDeletedMessages Received");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.e(TAG, "onNewToken: token received");
        ISGoogleRegister.INSTANCE.updateToken(token);
        // The task is created on the app handler's thread and then runs on a pool thread, so
        // onNewToken returns without waiting for the network.
        AppHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TokenRegisterTask task = new TokenRegisterTask(token, new TokenRegisterTask.Callback() {
                    @Override
                    public void onSuccessful(TokenRegisterTask registerTask, String token) {

                    }

                    @Override
                    public void onFailed(TokenRegisterTask registerTask, String token) {

                    }
                });
                // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks rather
                // than on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }


}
