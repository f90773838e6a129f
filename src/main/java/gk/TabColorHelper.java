package gk;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Text colours of a TabLayout's tabs: the selected tab in one colour, the others in another.
 */
public class TabColorHelper {

    /** First colouring of the tabs, once they exist. */
    public static void initTabColors(TabLayout tabLayout, @ColorRes int selectedColor, @ColorRes int normalColor) {
        setTabColors(tabLayout, selectedColor, normalColor);
    }

    /** Colours the selected tab with selectedColor and every other tab with normalColor. */
    public static void setTabColors(TabLayout tabLayout, @ColorRes int selectedColor, @ColorRes int normalColor) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setTabTextColors(ContextCompat.getColor(tabLayout.getContext(), normalColor),
                ContextCompat.getColor(tabLayout.getContext(), selectedColor));
    }

    /**
     * Enabled or not, the selected tab keeps selectedColor; the other tabs take otherColor (the
     * normal colour, or a greyed one while the tabs are locked) and are made clickable or not.
     */
    public static void setTabColorsEnabled(TabLayout tabLayout, boolean enabled, @ColorRes int selectedColor,
                                           @ColorRes int otherColor) {
        if (tabLayout == null) {
            return;
        }
        setTabColors(tabLayout, selectedColor, otherColor);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setClickable(enabled);
            }
        }
    }
}
