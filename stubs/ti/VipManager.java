// Stand-in for the billing-backed VIP subscription (Google Play Billing is not here): never VIP, no ad block.
package ti;

public class VipManager {
    private static final VipManager sInstance = new VipManager();

    public static VipManager getInstance() {
        return sInstance;
    }

    public void init() {
    }

    public void refresh() {
    }

    public void release() {
    }

    public boolean isVip() {
        return false;
    }

    public boolean isAdBlocked() {
        return false;
    }
}
