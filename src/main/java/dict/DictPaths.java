package dict;

import android.content.Context;

import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;

import java.io.File;

import engine.EngineSettings;

/**
 * Where dictionaries are downloaded to and installed: a locale's main dictionary for the current
 * engine is dicts/main_&lt;locale&gt;.dict in the app's files (where the engine looks for it), any
 * other is dicts/&lt;engine&gt;_&lt;type&gt;_&lt;locale&gt;.dict.
 */
public final class DictPaths {

    private DictPaths() {
    }

    public static String getDownloadPath(Context context, DictDownloadData data) {
        DictDownloadInfo info = data.dictInfo;
        File dir = new File(context.getFilesDir(), "dict_download");
        return new File(dir, info.locale + "_" + info.engineType + "_" + info.dictType + "_" + info.version + ".tmp").getPath();
    }

    public static File getInstallFile(Context context, int engineType, int dictType, String locale) {
        File dir = new File(context.getFilesDir(), "dicts");
        if (dictType == 0 && engineType == EngineSettings.getEngineType(locale)) {
            return new File(dir, "main_" + locale + ".dict");
        }
        return new File(dir, engineType + "_" + dictType + "_" + locale + ".dict");
    }
}
