package adspec;

/**
 * A native ad placement, known by the key the ad configuration uses for it.
 */
public abstract class NativeAdSpec {

    private final String key;

    protected NativeAdSpec(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
