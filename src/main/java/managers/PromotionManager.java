package managers;

import com.bralerix.application.AppHolder;

import utils.PreferenceUtils;

/**
 * Promotions shown to users; an upgrade makes the "what's new" promotion due again.
 */
public class PromotionManager {
    private static final String PREF_UPGRADE_PROMOTION_PENDING = "pref_upgrade_promotion_pending";
    private static final PromotionManager sInstance = new PromotionManager();

    public static PromotionManager getInstance() {
        return sInstance;
    }

    public void onUpgrade() {
        PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), PREF_UPGRADE_PROMOTION_PENDING, true);
    }
}
