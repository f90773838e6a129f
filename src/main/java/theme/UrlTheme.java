package theme;

/**
 * A theme offered online (type 7): shown by its preview image's URL until it is downloaded.
 */
public class UrlTheme extends Theme2 {
    public static final int TYPE_URL = 7;

    private final String mPreviewUrl;

    public UrlTheme(String name, String previewUrl) {
        super(name, TYPE_URL);
        mPreviewUrl = previewUrl;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }
}
