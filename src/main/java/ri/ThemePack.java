/*
 * Holds the package name, file path, preview address and two names of one installed theme, all
 * fixed at construction and read back through plain getters, with no setters.
 */
package ri;

/**
 * A theme installed as its own package (a theme APK).
 */
public class ThemePack {
    private final String packageName;
    private final String path;
    private final String previewUrl;
    private final String name;
    private final String displayName;

    /**
     * Stores each argument as given, with no null checks.
     */
    public ThemePack(String packageName, String path, String previewUrl, String name, String displayName) {
        this.packageName = packageName;
        this.path = path;
        this.previewUrl = previewUrl;
        this.name = name;
        this.displayName = displayName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The installed package file. */
    public String getPath() {
        return path;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }
}
