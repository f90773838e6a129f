/*
 * Written by `Downloader` on its worker thread and read by listeners on the main thread. The
 * setters are package-private so that only this package changes the state, and the volatile fields
 * make each write visible to the reading thread.
 */
package downloader;

/**
 * The state of one download: what is fetched, where it goes, how far it is.
 */
public class DownloadEntry {
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_ERROR = 4;
    public static final int STATUS_CANCELLED = 5;

    private final String url;
    private final String path;
    /**
     * Starts at 0, which matches none of the `STATUS_` constants, until the task is enqueued.
     */
    private volatile int status;
    private volatile long downloadedBytes;
    /**
     * Stays -1 until set. `ResponseBody.contentLength` also yields -1 when the server gives no
     * length, so it can remain -1 through the whole transfer.
     */
    private volatile long totalBytes = -1;

    public DownloadEntry(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The file the download is written to.
     */
    public String getPath() {
        return path;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * -1 while the size is unknown.
     */
    public long getTotalBytes() {
        return totalBytes;
    }

    void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadEntry{" + url + " -> " + path + ", status=" + status + ", " + downloadedBytes + "/" + totalBytes + "}";
    }
}
