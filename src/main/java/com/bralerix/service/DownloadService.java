/*
 * Downloads a URL to a local file on a background looper thread and reports status through local
 * broadcasts with action "DownloadServiceAction", carrying url, code, progress and message extras.
 * start() sends an intent, onStartCommand() turns it into a queued message, and handleMessage()
 * runs download() on that thread, which calls sendProgress() for each step. Because one looper
 * handles all messages, downloads run one after another. onCreate() sets up the handler, client
 * and broadcast manager that the other methods rely on. An intent with action "stop" drops queued
 * downloads, quits the thread and stops the service.
 */
package com.bralerix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service implements Handler.Callback {

    private OkHttpClient httpClient;

    private HandlerThread handlerThread;
    private Handler handler;
    private LocalBroadcastManager broadcastManager;

    /**
     * Values of the "code" extra: 0 means downloading or done, 1 means rejected input or a non-200
     * status, and 2 means an I/O exception was thrown.
     */
    private final int CODE_OK = 0;
    private final int CODE_ERROR = 1;
    private final int CODE_EXCEPTION = 2;
    /**
     * The "what" of queued download messages; each also carries its url as obj.
     */
    private final int WHAT_DOWNLOAD = 111;

    public DownloadService() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on handlerThread with the bundle built in onStartCommand. Returning true marks the
        // message as handled.
        Bundle data = msg.getData();
        String url = data.getString("url");
        String localPath = data.getString("localPath");
        download(url, localPath);
        return true;
    }

    private void download(String url, String localPath) {
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            sendProgress(url, 100, CODE_ERROR, "url不合法");
            return;
        }
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = httpClient.newCall(request).execute();
            // Only status 200 writes the file. Any other status, such as 204, is reported as code
            // 1 with the status appended to the message.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                byte[] buff = new byte[2048];
                int len;
                InputStream in = response.body().byteStream();
                // contentLength() is -1 when the length is unknown. Float keeps the ratio
                // fractional: 5,000 of 10,000 bytes gives (5000 / 10000) * 100 = 50.
                float count = response.body().contentLength();
                float read = 0;
                File file = new File(localPath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // An existing file is not appended to, because FileOutputStream truncates it on
                // open.
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // A 0% broadcast goes out before the first chunk, then one broadcast follows each
                // read of up to 2048 bytes.
                sendProgress(url, 0, CODE_OK, "下载中");
                while ((len = in.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                    read += len;
                    // With an unknown length every chunk reports 0.
                    sendProgress(url, count > 0 ? (int) ((read / count) * 100) : 0, CODE_OK, "下载中");
                }
                fos.flush();
                fos.close();
                in.close();
                // Without a length no chunk reports 100, so the end is reported here.
                if (count <= 0) {
                    sendProgress(url, 100, CODE_OK, "下载中");
                }
            } else {
                sendProgress(url, 100, CODE_ERROR, "下载失败" + "code:" + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Failures here include the connect and read timeouts set in onCreate; the exception's
            // message becomes the broadcast message.
            sendProgress(url, 100, CODE_EXCEPTION, e.getMessage());
        }
    }


    private void sendProgress(String url, int progress, int code, String message) {
        Intent intent = new Intent("DownloadServiceAction");
        intent.putExtra("url", url);
        intent.putExtra("code", code);
        intent.putExtra("progress", progress);
        intent.putExtra("message", message);
         broadcastManager.sendBroadcast(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread processes download messages one at a time, so a second start
        // waits until the current download ends.
        handlerThread = new HandlerThread("IntentService[" + getClass().getName() + "]");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);
        // LocalBroadcastManager keeps broadcasts inside the process; receivers must register with
        // the manager for the same application context.
        broadcastManager = LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext());

        // newBuilder() returns a copy, so the configured builder has to be built into the client.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Timeouts are 40 s to connect and 60 s for each read and write.
        builder.connectTimeout(40, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent queues nothing and only returns the default start mode.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.hasExtra("action") && intent.getStringExtra("action").equals("stop")) {
            // Pending downloads are removed before the thread quits. A download already inside
            // download() is not interrupted by this.
            handler.removeCallbacksAndMessages(null);
            handlerThread.quit();
            stopSelf();
        } else {
            String url = intent.getStringExtra("url");
            String localPath = intent.getStringExtra("localPath");
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(localPath)) {
                // A missing url or localPath is reported as code 1 and nothing is queued.
                sendProgress(url, 100, CODE_ERROR, "url为空");
            } else {
                // Before queueing, any pending download message whose obj is this url object is
                // removed. A download that is already running is unaffected.
                handler.removeMessages(WHAT_DOWNLOAD, url);
                Message message = Message.obtain();
                message.what = WHAT_DOWNLOAD;
                message.obj = url;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("localPath", localPath);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Entry point for callers: starts the service if needed and queues one download of url to
     * localPath.
     */
    public static void start(Context context, String url, String localPath) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("localPath", localPath);
        context.startService(intent);
    }
}
