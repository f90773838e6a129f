package theme;

/**
 * Tells theme packages (theme APKs) from other packages by their package name.
 */
public class ThemeUtils {
    public static final String THEME_PACKAGE_PREFIX = "com.ikeyboard.theme";

    public static boolean isThemePackage(String packageName) {
        return packageName != null && packageName.startsWith(THEME_PACKAGE_PREFIX);
    }
}
