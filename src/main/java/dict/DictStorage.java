/*
 * Each record is stored as one preference string, "usingLocale|version|isABTestDict". The static
 * methods read and write these records. `getInstance` builds a new object each call, which only
 * `isDictDownloaded` needs for its context.
 */
package dict;

import android.content.Context;
import android.text.TextUtils;

import com.bralerix.model.app.DictLocalInfo;

import java.util.Locale;

import utils.PreferenceUtils;

/**
 * What is known of each installed dictionary (locale it serves, version, A/B test flag), kept in
 * preferences per engine type, dictionary type and locale.
 */
public final class DictStorage {

    private static final String PREFIX = "dict_local_info_";

    private final Context context;

    private DictStorage(Context context) {
        this.context = context;
    }

    public static DictStorage getInstance(Context context) {
        return new DictStorage(context);
    }

    /**
     * For engine type 1, dictionary type 0 and locale "en_US" the key is
     * "dict_local_info_1_0_en_US".
     */
    private static String key(int engineType, int dictType, String locale) {
        return PREFIX + engineType + "_" + dictType + "_" + locale;
    }

    /**
     * Returns null when nothing is stored, fewer than three fields are present, or a number does
     * not parse. Fields past the third are ignored.
     */
    public static DictLocalInfo getLocalDictInfo(Context context, int engineType, int dictType, String locale) {
        String stored = PreferenceUtils.getString(context, key(engineType, dictType, locale), null);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        // `split` takes a regex, so the pipe is escaped to match it literally.
        String[] parts = stored.split("\\|");
        if (parts.length < 3) {
            return null;
        }
        try {
            DictLocalInfo info = new DictLocalInfo();
            info.usingLocale = parts[0];
            info.version = Integer.parseInt(parts[1]);
            info.isABTestDict = Integer.parseInt(parts[2]);
            return info;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void saveLocalDictInfo(Context context, int engineType, int dictType, String locale, DictLocalInfo info) {
        // For example, "en_US|12|0", which `getLocalDictInfo` reads back field by field.
        PreferenceUtils.putString(context, key(engineType, dictType, locale),
                info.usingLocale + "|" + info.version + "|" + info.isABTestDict);
    }

    /**
     * A dictionary of this engine type is installed for the locale, its file in place.
     */
    public boolean isDictDownloaded(Locale locale, int engineType) {
        String localeString = locale.toString();
        // Both the stored record and the file are required. Type 0 is the one `DictPaths` places
        // at `main_<locale>.dict` when this engine is the locale's current one.
        return getLocalDictInfo(context, engineType, 0, localeString) != null
                && DictPaths.getInstallFile(context, engineType, 0, localeString).isFile();
    }
}
