/*
 * Checks how SubtypeContainer chooses and keeps the active keyboard languages across app restarts.
 * restart() clears the container singleton and the input method manager holder by reflection, so
 * the next getInstance() rebuilds from saved settings and rereads the platform's subtypes.
 * Preferences are left in place, which is what the persistence checks rely on. The device locale
 * for each test is set through Robolectric qualifiers.
 */
package com.bralerix.subtype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.inputmethod.latin.RichInputMethodManager;
import com.bralerix.application.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtypeContainerTest {

    @Before
    public void newProcess() throws Exception {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Each test starts from a freshly built container, even if an earlier test built one in
        // the same JVM.
        restart();
    }

    /** What a new start of the app finds: no container built yet, the platform's subtypes unread. */
    public static void restart() throws Exception {
        Field instance = SubtypeContainer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field holder = RichInputMethodManager.class.getDeclaredField("inputMethodManagerHolder");
        holder.setAccessible(true);
        // inputMethodManagerHolder is an instance field, so the RichInputMethodManager singleton
        // is passed as the object whose field is cleared.
        holder.set(RichInputMethodManager.getInstance(), null);
        RichInputMethodManager.unsupportedSubtypes = new ArrayList<>();
    }

    /**
     * Renders each active subtype as "locale:layout", for example "fr:azerty", in the container's
     * order.
     */
    private static List<String> activeLocales() {
        List<String> locales = new ArrayList<>();
        for (Subtype subtype : SubtypeContainer.getInstance().getActiveSubtypes()) {
            locales.add(subtype.getLocale() + ":" + subtype.getLayoutName());
        }
        return locales;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void firstRunOnAFrenchDeviceSeedsFrenchBesideEnglish() {
        SubtypeContainer container = SubtypeContainer.getInstance();

        // With no saved list, a first run seeds the device's language ahead of English (US) and
        // makes it current.
        assertEquals(2, container.getActiveSubtypes().size());
        assertEquals("fr:azerty", activeLocales().get(0));
        assertEquals("en_US:qwerty", activeLocales().get(1));
        assertEquals("fr", container.getCurrentSubtype().getLocale());
        assertEquals("French", container.getCurrentSubtype().getDisplayName().toString());
        // the platform's extra subtypes (predefined French BÉPO, Vietnamese Telex) are known, not active
        assertTrue(container.getExtraSubtypes().contains(container.findSubtype("fr", "bepo")));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void addedAndRemovedLanguagesPersistAndSwitchingSteps() throws Exception {
        SubtypeContainer container = SubtypeContainer.getInstance();
        // On an English (US) device, only English (US) is seeded.
        assertEquals(1, container.getActiveSubtypes().size());

        Subtype german = container.findSubtypeByLocale("de");
        Subtype bepo = container.findSubtype("fr", "bepo");
        container.enableSubtype(german);
        container.enableSubtype(bepo);
        // Enabling adds languages without switching to them.
        assertEquals("en_US", container.getCurrentSubtype().getLocale());

        restart();
        container = SubtypeContainer.getInstance();
        // After a restart the three come back with English first, then the others in the order
        // they were enabled.
        assertEquals(3, container.getActiveSubtypes().size());
        assertEquals("de:qwertz", activeLocales().get(1));
        assertEquals("fr:bepo", activeLocales().get(2));

        // Next walks forward and wraps: de, fr, then back to en_US. Previous from en_US wraps
        // backwards to the last one, fr.
        assertEquals("de", container.getNextSubtype().getLocale());
        assertEquals("fr", container.getNextSubtype().getLocale());
        assertEquals("en_US", container.getNextSubtype().getLocale());
        assertEquals("fr", container.getPreviousSubtype().getLocale());

        restart();
        container = SubtypeContainer.getInstance();
        // The subtype reached last, French BÉPO, is restored as current after a restart.
        assertEquals("fr:bepo", container.getCurrentSubtype().getLocale() + ":" + container.getCurrentSubtype().getLayoutName());

        // German is not current, so disabling it drops it from the saved list while the current
        // subtype stays the same.
        container.disableSubtype(container.findSubtypeByLocale("de"));
        restart();
        container = SubtypeContainer.getInstance();
        assertFalse(activeLocales().contains("de:qwertz"));
        assertEquals(2, container.getActiveSubtypes().size());
        assertEquals("fr:bepo", container.getCurrentSubtype().getLocale() + ":" + container.getCurrentSubtype().getLayoutName());
    }
}
