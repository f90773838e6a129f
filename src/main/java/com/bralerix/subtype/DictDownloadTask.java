package com.bralerix.subtype;

import android.widget.Toast;

import com.bralerix.application.AppHolder;
import com.bralerix.model.app.DictDownloadData;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import downloader.DownloadEntry;
import downloader.DownloadTask;

/**
 * A dictionary download the user started on the language screen: besides the default handling,
 * tells the user when the language's dictionary is in place or failed.
 */
public class DictDownloadTask extends DictDownloadCallback {
    private final String displayName;

    public DictDownloadTask(DictDownloadData downloadData, String displayName) {
        super(downloadData);
        this.displayName = displayName;
    }

    @Override
    public void onComplete(DownloadTask task, DownloadEntry entry) {
        super.onComplete(task, entry);
        Toast.makeText(AppHolder.getInstance().getContext(),
                AppHolder.getInstance().getContext().getString(R.string.dict_download_complete, displayName),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(DownloadTask task, DownloadEntry entry, int realCause) {
        super.onError(task, entry, realCause);
        Toast.makeText(AppHolder.getInstance().getContext(),
                AppHolder.getInstance().getContext().getString(R.string.dict_download_failed, displayName),
                Toast.LENGTH_SHORT).show();
    }
}
