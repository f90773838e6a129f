package soundpack;

/**
 * Tells key sound packages (sound APKs, named like the sound setting that selects them) from
 * other packages.
 */
public class SoundPackageUtils {
    public static final String SOUND_PACKAGE_PREFIX = "com.ikeyboard.sound";

    public static boolean isSoundPackage(String packageName) {
        return packageName != null && packageName.startsWith(SOUND_PACKAGE_PREFIX);
    }
}
