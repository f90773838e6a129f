package status;

/**
 * What a content screen's main button offers for its item: download it, its download running,
 * apply it, or already applied.
 */
public enum EntryViewApi {
    DOWNLOAD, DOWNLOADING, APPLY, APPLIED
}
