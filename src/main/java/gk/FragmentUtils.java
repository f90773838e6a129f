package gk;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ti.VipManager;

/**
 * Fragment helpers of the store screens.
 */
public class FragmentUtils {

    /** Whether VIP entries may be offered: to users who are not VIP yet. */
    public static boolean canShowVip() {
        return !VipManager.getInstance().isVip();
    }

    /** Shows the dialog under tag, allowing the state loss of a late show. */
    public static void showDialogFragment(FragmentManager manager, DialogFragment fragment, String tag) {
        manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
}
