/*
 * `enqueue` marks a task waiting, registers it under its URL and hands it to a single-thread
 * executor, so downloads run one after another. `download` streams the body to the file and posts
 * `onStart`, one `onProgress` per buffer, then `onComplete` or `onError` to the main looper. Every
 * exit removes the task from the map before notifying, and failures during or after the transfer
 * delete the file. `cancel` may come from any thread: it sets a flag checked before and after the
 * transfer and aborts the OkHttp call, which surfaces as an `IOException` reported as `CANCELLED`.
 */
package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import errorcodes.DownloadErrorCodes;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads URLs to files over HTTP, one at a time in the background, and tells each task's
 * listeners on the main thread. A task stays findable by its URL until it ends.
 */
public class Downloader {
    private static final Downloader sInstance = new Downloader();

    /**
     * A second enqueue of the same URL replaces the mapping. Removal uses `remove(key, task)`, so
     * an older task finishing does not drop the newer one.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public static Downloader getInstance() {
        return sInstance;
    }

    /**
     * Created on the first download and shared by all later ones.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public DownloadTask findTask(String url) {
        return url == null ? null : tasks.get(url);
    }

    public DownloadTask createTask(String url, String path) {
        // Not registered yet: `findTask` only sees the task after `enqueue`.
        return new DownloadTask(url, path);
    }

    public void enqueue(final DownloadTask task) {
        task.getState().setStatus(DownloadEntry.STATUS_WAITING);
        tasks.put(task.getUrl(), task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
    }

    /**
     * Stops every waiting and running download.
     */
    public void cancelAll() {
        // Tasks still queued in the executor only get the flag and end with `CANCELLED` when their
        // turn comes. The running one also has its call aborted.
        for (DownloadTask task : new ArrayList<>(tasks.values())) {
            task.cancel();
        }
    }

    private void download(final DownloadTask task) {
        final DownloadEntry entry = task.getState();
        // A task cancelled while queued ends here without touching the network.
        if (task.isCancelled()) {
            finishWithError(task, DownloadErrorCodes.CANCELLED);
            return;
        }
        entry.setStatus(DownloadEntry.STATUS_DOWNLOADING);
        post(task, new Notify() {
            @Override
            public void to(DownloadListener listener) {
                listener.onStart(entry);
            }
        });
        File file = new File(entry.getPath());
        Call call = client().newCall(new Request.Builder().url(entry.getUrl()).build());
        // If `cancel` runs before this, the call is not aborted. The check after the transfer
        // still reports `CANCELLED`.
        task.setCall(call);
        // The response is closed on every path out of this block.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                finishWithError(task, DownloadErrorCodes.HTTP);
                return;
            }
            ResponseBody body = response.body();
            if (body == null) {
                finishWithError(task, DownloadErrorCodes.EMPTY_BODY);
                return;
            }
            // -1 when the length is unknown.
            entry.setTotalBytes(body.contentLength());
            File parent = file.getParentFile();
            // The directory is created only when missing. For a path like
            // "files/dict_download/x.tmp", a failed `mkdirs` ends with `FILE` before anything is
            // written.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                finishWithError(task, DownloadErrorCodes.FILE);
                return;
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    entry.setDownloadedBytes(done);
                    // Posted once per buffer read, up to 8192 bytes: a 1 MB body gives about 128
                    // posts. Each post reads the shared entry when it runs, so a listener may see
                    // a later byte count than the one at posting time.
                    post(task, new Notify() {
                        @Override
                        public void to(DownloadListener listener) {
                            listener.onProgress(entry);
                        }
                    });
                }
            } catch (IOException e) {
                file.delete();
                // An aborted call makes the read throw, so the cancelled flag separates a cancel
                // from a read or write failure.
                finishWithError(task, task.isCancelled() ? DownloadErrorCodes.CANCELLED : DownloadErrorCodes.FILE);
                return;
            }
        } catch (IOException e) {
            file.delete();
            // Failures of `execute` itself, such as no connection, land here.
            finishWithError(task, task.isCancelled() ? DownloadErrorCodes.CANCELLED : DownloadErrorCodes.NETWORK);
            return;
        }
        // Catches a cancel that arrived after the last read but before completion.
        if (task.isCancelled()) {
            file.delete();
            finishWithError(task, DownloadErrorCodes.CANCELLED);
            return;
        }
        entry.setStatus(DownloadEntry.STATUS_COMPLETE);
        // Removed before posting, so a listener may enqueue the same URL again from `onComplete`.
        tasks.remove(task.getUrl(), task);
        post(task, new Notify() {
            @Override
            public void to(DownloadListener listener) {
                listener.onComplete(task, entry);
            }
        });
    }

    private void finishWithError(final DownloadTask task, final int code) {
        final DownloadEntry entry = task.getState();
        // A cancel becomes `STATUS_CANCELLED`; every other code becomes `STATUS_ERROR`.
        entry.setStatus(code == DownloadErrorCodes.CANCELLED ? DownloadEntry.STATUS_CANCELLED : DownloadEntry.STATUS_ERROR);
        tasks.remove(task.getUrl(), task);
        post(task, new Notify() {
            @Override
            public void to(DownloadListener listener) {
                listener.onError(task, entry, code);
            }
        });
    }

    private interface Notify {
        void to(DownloadListener listener);
    }

    private void post(final DownloadTask task, final Notify notify) {
        // The list is iterated only when the runnable runs on the main thread. A listener added
        // before then still gets the call, and the copy-on-write list lets `addListener` run
        // during the loop.
        final List<DownloadListener> listeners = task.getListeners();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    notify.to(listener);
                }
            }
        });
    }
}
