/*
 * Runs the final step of a dictionary download off the main thread, then announces the result on
 * the main thread. doInBackground checks the file's size against the expected size, moves it to
 * the engine's install path for the normalized locale and records the new version through
 * DictStorage. It returns the installed file, or null on any failure. onPostExecute broadcasts
 * only for a non-null result, adding the backup's path when one was made. oldFile is written in
 * the background step and read afterwards, which relies on AsyncTask running onPostExecute after
 * doInBackground returns.
 */
package com.bralerix.subtype;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.application.AppHolder;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;

import java.io.File;

import dict.DictPaths;
import dict.DictStorage;
import downloader.DownloadEntry;
import locales.IoUtils;

/**
 * Installs a downloaded dictionary: moves the file where the engine reads it (the one it replaces
 * kept as .old), records its version, and announces it with the dictionary pack's newdict
 * broadcast so the keyboard reloads it.
 */
public class DictCompleteTask extends AsyncTask<Void, Void, File> {

    private static final String TAG = "DictCompleteTask";

    private final DownloadEntry entry;
    private final DictDownloadData data;
    private File oldFile;

    public DictCompleteTask(DownloadEntry entry, DictDownloadData data) {
        this.entry = entry;
        this.data = data;
    }

    @Override
    protected File doInBackground(Void... voids) {
        Context context = AppHolder.getInstance().getContext();
        DictDownloadInfo info = data.dictInfo;
        File downloaded = new File(entry.getPath());
        // A size of 0 or less skips the length check, so only a present file is required then; a
        // bad file is deleted.
        if (!downloaded.isFile() || (info.size > 0 && downloaded.length() != info.size)) {
            Log.e(TAG, "Downloaded dictionary missing or of the wrong size: " + entry);
            downloaded.delete();
            return null;
        }
        String locale = IoUtils.normalizeLocale(info.locale);
        File target = DictPaths.getInstallFile(context, info.engineType, info.dictType, locale);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The installed dictionary is renamed to ".old", replacing any earlier backup. If that
        // rename fails it is deleted instead and oldFile is cleared, so the broadcast carries no
        // old path.
        if (target.isFile()) {
            oldFile = new File(target.getPath() + ".old");
            oldFile.delete();
            if (!target.renameTo(oldFile)) {
                oldFile = null;
                target.delete();
            }
        }
        // If this move fails, the old file has already been moved aside or deleted, and no version
        // is recorded.
        if (!downloaded.renameTo(target)) {
            Log.e(TAG, "Cannot install " + downloaded + " as " + target);
            return null;
        }
        DictLocalInfo localInfo = new DictLocalInfo();
        // The locale to use is the requested one when given, otherwise the normalized dictionary
        // locale.
        localInfo.usingLocale = TextUtils.isEmpty(data.toDownLocale) ? locale : data.toDownLocale;
        localInfo.version = info.version;
        localInfo.isABTestDict = 0;
        DictStorage.saveLocalDictInfo(context, info.engineType, info.dictType, locale, localInfo);
        return target;
    }

    @Override
    protected void onPostExecute(File installed) {
        if (installed == null) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        Intent intent = new Intent(context.getPackageName() + ".dictionarypack.aosp.newdict");
        intent.setPackage(context.getPackageName());
        // A dictType of 0 is sent as "main"; other types are sent as their number, for example 2
        // as "2".
        intent.putExtra("dict_type", data.dictInfo.dictType == 0 ? "main" : String.valueOf(data.dictInfo.dictType));
        if (oldFile != null) {
            intent.putExtra("old_dict_file_path", oldFile.getPath());
        }
        context.sendBroadcast(intent);
    }
}
