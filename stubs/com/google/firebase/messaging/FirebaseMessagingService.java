// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging):
// no Firebase here, so it takes the intents Firebase would deliver (com.google.firebase.MESSAGING_EVENT,
// NEW_TOKEN) and calls the same callbacks on a background thread, as the real service does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handleIntent(intent);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Any intent that is neither a new token nor deleted messages reaches onMessageReceived here,
     * whatever its message_type; the library passes only gcm messages there and gives send_event
     * and send_error their own callbacks.
     */
    private void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
            onDeletedMessages();
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onNewToken(String token) {
    }
}
