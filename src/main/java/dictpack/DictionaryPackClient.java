/*
 * `getDictionaryInfos` tries the locale's full name, then its language alone, and stops at the
 * first file that exists or can be copied from the assets, so the list holds at most one entry.
 * Copying writes to a ".tmp" sibling and only renames it into place once fully written, so the
 * final name never holds a partial copy.
 */
package dictpack;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import dictinfo.DictionaryInfo;

/**
 * Finds the main dictionary of a locale: the file dicts/main_&lt;locale&gt;.dict (or
 * main_&lt;language&gt;.dict) in the app's files, where a downloaded dictionary lands; the one
 * shipped in the assets under the same name is copied there the first time.
 */
public final class DictionaryPackClient {

    private static final String TAG = "DictionaryPackClient";
    private static final String DICT_DIR = "dicts";

    private final Context mContext;

    private DictionaryPackClient(final Context context) {
        mContext = context;
    }

    public static DictionaryPackClient forContext(final Context context) {
        // Falls back to the given context when `getApplicationContext` returns null.
        return new DictionaryPackClient(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public ArrayList<DictionaryInfo> getDictionaryInfos(final Locale locale) {
        final ArrayList<DictionaryInfo> infos = new ArrayList<>();
        final File dir = new File(mContext.getFilesDir(), DICT_DIR);
        // For locale en_US this tries `main_en_US.dict`, then `main_en.dict`. For a locale with no
        // country, both names are the same.
        for (final String name : new String[] {
                "main_" + locale.toString() + ".dict", "main_" + locale.getLanguage() + ".dict"}) {
            final File file = new File(dir, name);
            if (file.isFile() || copyAsset(DICT_DIR + "/" + name, file)) {
                // Offset 0 and the file's full length: the whole file is one dictionary.
                infos.add(new DictionaryInfo(file.getAbsolutePath(), 0, file.length()));
                break;
            }
        }
        return infos;
    }

    private boolean copyAsset(final String assetName, final File target) {
        final InputStream in;
        try {
            in = mContext.getAssets().open(assetName);
        } catch (IOException e) {
            // A missing asset returns false, so the caller moves on to the next name.
            return false;
        }
        // The result of `mkdirs` is not checked; if the directory is missing, opening the output
        // stream throws and the copy fails below.
        target.getParentFile().mkdirs();
        final File tmp = new File(target.getPath() + ".tmp");
        try (InputStream input = in; OutputStream out = new FileOutputStream(tmp)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + assetName, e);
            tmp.delete();
            return false;
        }
        // Returns false if the rename fails, leaving the `.tmp` file behind.
        return tmp.renameTo(target);
    }
}
