/*
 * Checks the privacy consent dialog as shown on an activity. Before any choice, shouldCheckPrivacy
 * is true under a German default locale and the state is POLICY_NOT_SHOWN. Clicking yes dismisses
 * the dialog, stores POLICY_AUTHORIZED, and stops a new dialog instance from showing again.
 * Clicking no stores POLICY_DECLINED.
 */
package com.bralerix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import com.bralerix.application.AppHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** The consent dialog as the home screen shows it: the choice is stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    /**
     * The default locale is JVM-wide, so it is saved before each test and restored after it, to
     * keep one test's setting away from the others.
     */
    private Locale savedLocale;

    @Before
    public void appStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setAppContext(app);
        savedLocale = Locale.getDefault();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void acceptedConsentIsStoredAndReadBack() {
        // Only this test sets a German default. The decline test runs under whatever default is in
        // place.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(PrivacyPolicyDialog.shouldCheckPrivacy());
        assertEquals(PrivacyPolicyDialog.POLICY_NOT_SHOWN, PrivacyPolicyDialog.getPolicyState());

        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrivacyPolicyDialog policy = new PrivacyPolicyDialog();
        // showPolicy reports whether it actually showed the dialog.
        assertTrue(policy.showPolicy(home, false));
        assertTrue(policy.isDialogShowing());
        // The latest dialog shown is the policy dialog, and the yes view inside it is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        assertFalse(policy.isDialogShowing());
        assertTrue(PrivacyPolicyDialog.isAuthorized());
        assertEquals(PrivacyPolicyDialog.POLICY_AUTHORIZED, PrivacyPolicyDialog.getPolicyState());
        // shown once: not again
        assertFalse(new PrivacyPolicyDialog().showPolicy(home, false));
    }

    /**
     * The no button must store a declined state, and isAuthorized must then be false.
     */
    @Test
    public void declinedConsentIsStoredAndReadBack() {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PrivacyPolicyDialog().showPolicy(home, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();

        assertFalse(PrivacyPolicyDialog.isAuthorized());
        assertEquals(PrivacyPolicyDialog.POLICY_DECLINED, PrivacyPolicyDialog.getPolicyState());
    }
}
