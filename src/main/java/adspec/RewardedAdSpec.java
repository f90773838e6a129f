package adspec;

/**
 * A rewarded ad placement, known by the key the ad configuration uses for it.
 */
public abstract class RewardedAdSpec {

    private final String key;

    protected RewardedAdSpec(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
