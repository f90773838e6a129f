/*
 * Listens to one dictionary download. It records the start time and, when the download ends, logs
 * an analytics event. On success it also passes the downloaded entry to a background task for
 * processing. Each error increases the shared manager's download counter, which
 * DictDownloadManager uses to stop automatic downloads after repeated failures. onStart must run
 * before onComplete for session_time to be measured from the real start.
 */
package com.bralerix.subtype;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.model.app.DictDownloadData;

import downloader.DownloadEntry;
import downloader.DownloadListenerAdapter;
import downloader.DownloadTask;
import errorcodes.DownloadErrorCodes;

public class DictDownloadCallback extends DownloadListenerAdapter {
    protected final DictDownloadData dictData;
    /**
     * Holds elapsedRealtime from onStart. It stays 0 if onStart never runs, and session_time then
     * reports the time since boot.
     */
    protected long startTime;

    public DictDownloadCallback(DictDownloadData downloadData) {
        this.dictData = downloadData;
    }

    @Override // downloader.DownloadListenerAdapter
    public void onError(DownloadTask task, DownloadEntry entry, int realCause) {
        super.onError(task, entry, realCause);
        // Counts the failure toward the manager's throttle. More than three failures within its
        // 8-hour window stop downloads that have no custom listeners.
        DictDownloadManager.getInstance().incrementDownloadCount();
        EventTracker.ExtraBundle extra = EventTracker.createExtras();
        extra.put("dict", this.dictData.dictInfo.locale);
        extra.put("error_code", String.valueOf(realCause));
        extra.put("error_msg", DownloadErrorCodes.getMessage(realCause));
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "lang_dict_setting", "download_error", "item", extra);
        EventTracker.getInstance().track("lang_dict_setting_download_error", null, 2);
    }

    @Override // downloader.DownloadListenerAdapter
    public void onComplete(DownloadTask task, DownloadEntry entry) {
        super.onComplete(task, entry);
        startDictProcessing(entry);
        EventTracker.ExtraBundle extra = EventTracker.createExtras();
        extra.put("dict", this.dictData.dictInfo.locale);
        // Elapsed milliseconds since onStart, measured on the monotonic clock so that changes to
        // the wall clock do not skew it.
        extra.put("session_time", String.valueOf(SystemClock.elapsedRealtime() - this.startTime));
        extra.put("size", String.valueOf(this.dictData.dictInfo.size));
        EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "lang_dict_setting", "download_ok", "item", extra);
        EventTracker.getInstance().track("lang_dict_setting_download_ok", null, 2);
    }

    @Override // downloader.DownloadListenerAdapter
    public void onProgress(DownloadEntry entry) {
        super.onProgress(entry);
    }

    @Override // downloader.DownloadListenerAdapter
    public void onStart(DownloadEntry entry) {
        super.onStart(entry);
        this.startTime = SystemClock.elapsedRealtime();
    }

    protected void startDictProcessing(DownloadEntry entry) {
        // Runs DictCompleteTask on AsyncTask's shared thread pool instead of its default serial
        // executor, so the file work does not queue behind other tasks.
        new DictCompleteTask(entry, this.dictData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
