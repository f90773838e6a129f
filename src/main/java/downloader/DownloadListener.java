package downloader;

/**
 * Told of a download's course; called on the main thread.
 */
public interface DownloadListener {
    void onStart(DownloadEntry entry);

    void onProgress(DownloadEntry entry);

    void onComplete(DownloadTask task, DownloadEntry entry);

    /**
     * realCause is one of DownloadErrorCodes.
     */
    void onError(DownloadTask task, DownloadEntry entry, int realCause);
}
