package adspec;

/**
 * A interstitial ad placement, known by the key the ad configuration uses for it.
 */
public abstract class InterstitialAdSpec {

    private final String key;

    protected InterstitialAdSpec(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
