/*
 * Fixed switches read by other code. The primitive boolean fields are compile-time constants, so
 * their values are built into the code that reads them, and changing one needs that code rebuilt.
 */
package config;

/**
 * Build-time switches of this release build.
 */
public class FeatureFlags {
    public static final boolean DEBUG = false;
    public static final boolean isRelease = true;
    public static final boolean releaseBuild = true;

    /** The licence key check in AppInitializer.verifyKey runs. */
    public static final boolean KEY_CHECK_ENABLED = true;

    public static final boolean IGNORE_REMOTE_SWITCH = false;
    public static final boolean LOG_SUGGESTION_TIME = false;
    public static final boolean ENABLE_DIRECT_DOWNLOAD = false;
    public static final boolean downloadThemeDirectly = false;
    public static final boolean useTempDownloadStyle = false;
    public static final boolean reduceActivityLimit = false;
    public static final boolean disableLaunchAd = true;
    public static final boolean enableSticker2 = true;
    /**
     * A boxed Boolean is not a compile-time constant, so unlike the other switches it is read at
     * run time.
     */
    public static final Boolean localThemesEnabled = Boolean.TRUE;
    public static final boolean popEnabled = true;
    public static final boolean styleTipEnabled = true;
}
