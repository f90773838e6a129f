package oi;

/**
 * A theme the user made, as saved under custom_themes/&lt;key&gt;/ with its preview image.
 */
public class CustomTheme {
    private final String key;
    private final String previewPath;

    public CustomTheme(String key, String previewPath) {
        this.key = key;
        this.previewPath = previewPath;
    }

    public String getKey() {
        return key;
    }

    public String getPreviewPath() {
        return previewPath;
    }
}
