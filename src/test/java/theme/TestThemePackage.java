package theme;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Installs the test theme package (src/test/theme-package, built into target/test-theme.apk) as the
 * system installs an APK: its manifest read from the file, its resources found through its path.
 */
public final class TestThemePackage {
    public static final String PACKAGE = "com.ikeyboard.theme.test";
    /** Its keyboard_background colour. */
    public static final int BACKGROUND = 0xFF2E7D32;

    private TestThemePackage() {
    }

    public static void install(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(new File("target/test-theme.apk").getAbsolutePath(), 0);
        shadowOf(pm).installPackage(info);
    }
}
