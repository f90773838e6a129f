package locales;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.bralerix.application.AppHolder;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Locale strings as the keyboard stores them ("en_US", "fr").
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * The language of the system's locale, for example "fr" on a French device.
     */
    public static String getSystemLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    /**
     * "en-us" and "en_us" give "en_US"; "FR" gives "fr".
     */
    public static String normalizeLocale(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return locale;
        }
        String[] parts = locale.trim().replace('-', '_').split("_", 3);
        StringBuilder builder = new StringBuilder(parts[0].toLowerCase(Locale.ROOT));
        if (parts.length > 1) {
            builder.append('_').append(parts[1].toUpperCase(Locale.ROOT));
        }
        if (parts.length > 2) {
            builder.append('_').append(parts[2]);
        }
        return builder.toString();
    }

    /**
     * "en_US" gives the locale en-US.
     */
    public static Locale toLocale(String locale) {
        if (locale == null) {
            return Locale.ROOT;
        }
        String[] parts = locale.split("_", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        } else if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }

    /** True when the device has the accelerometer the gravity keyboard layer follows. */
    public static boolean isGravitySupported() {
        SensorManager manager = (SensorManager) AppHolder.getInstance().getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with it
            }
        }
    }

    /** Makes the folder with its parents; true when it exists afterwards. */
    public static boolean makeDirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
