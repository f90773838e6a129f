package downloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * One download of a URL to a file, with the listeners told of it.
 */
public class DownloadTask {
    private final DownloadEntry entry;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;
    private volatile Call call;

    DownloadTask(String url, String path) {
        entry = new DownloadEntry(url, path);
    }

    public DownloadEntry getState() {
        return entry;
    }

    public String getUrl() {
        return entry.getUrl();
    }

    public void addListener(DownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    List<DownloadListener> getListeners() {
        return listeners;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the download; its listeners get onError with DownloadErrorCodes.CANCELLED.
     */
    public void cancel() {
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    void setCall(Call call) {
        this.call = call;
    }
}
