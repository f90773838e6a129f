package keyboard;

/**
 * The version of the feature set this build knows, sent with remote config requests so the server
 * answers only with features the build can use.
 */
public class FeatureVersions {
    private static final long VERSION = 1;

    public static long getVersion() {
        return VERSION;
    }
}
