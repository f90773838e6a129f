package downloader;

/**
 * A DownloadListener that does nothing; subclasses take the calls they need.
 */
public class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStart(DownloadEntry entry) {
    }

    @Override
    public void onProgress(DownloadEntry entry) {
    }

    @Override
    public void onComplete(DownloadTask task, DownloadEntry entry) {
    }

    @Override
    public void onError(DownloadTask task, DownloadEntry entry, int realCause) {
    }
}
