package app.download.state;

/**
 * Reordering changes ordinal() and values() order, so add new states at the end.
 */
public enum DownloadState {
    ADDED, ADD, DOWNLOAD, DOWNLOADING
}
