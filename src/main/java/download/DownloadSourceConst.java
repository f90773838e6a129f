package download;

/**
 * Install-referrer values of links that lead to store pages.
 */
public final class DownloadSourceConst {
    /** The app's own referrer, URL-encoded ("utm_source=keyboard_app"); callers append more. */
    public static final String REFERRER = "utm_source%3Dkeyboard_app";

    /** Appended to a caller's own referrer name: "&" and the app's referrer, URL-encoded. */
    public static final String SUFFIX = "%26" + REFERRER;

    /** The source of a theme downloaded straight from its store card. */
    public static final String DIRECT_DOWNLOAD = "direct_download";

    private DownloadSourceConst() {
    }
}
