package com.android.inputmethod.latin.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Loads the native dictionary engine, library "latinime", once per class loader.
 */
public final class JniUtils {

    private static final String TAG = "JniUtils";
    private static final String LIBRARY = "latinime";

    private static boolean sLoaded;

    private JniUtils() {
    }

    public static synchronized void loadNativeLibrary() {
        if (sLoaded) {
            return;
        }
        try {
            System.loadLibrary(LIBRARY);
            sLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // A JVM binds a library file to one class loader; a second loader of these classes
            // (another Robolectric sandbox, for one) loads a copy of the file instead.
            sLoaded = loadCopy();
            if (!sLoaded) {
                Log.e(TAG, "Could not load the native dictionary engine", e);
            }
        }
    }

    private static boolean loadCopy() {
        final String path = System.getProperty("java.library.path", "");
        for (final String dir : path.split(File.pathSeparator)) {
            final File library = new File(dir, System.mapLibraryName(LIBRARY));
            if (!library.isFile()) {
                continue;
            }
            try {
                final File copy = File.createTempFile(LIBRARY, ".so");
                copy.deleteOnExit();
                Files.copy(library.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.getAbsolutePath());
                return true;
            } catch (IOException | UnsatisfiedLinkError e) {
                Log.e(TAG, "Could not load a copy of " + library, e);
            }
        }
        return false;
    }
}
