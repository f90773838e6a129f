package com.bralerix.coolfont;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.text.InputType;

import com.bralerix.coolfont.model.CoolFontResouce;
import com.bralerix.coolfont.ui.widget.NoCoolFontEditText;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.zalrara.kikaguide.moduleBussiness.font.FontService;
import com.zalrara.modulesystem.SystemContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The keys type in the cool font style applied, as saved, and follow a change told by REFRESH_FONT. */
@RunWith(RobolectricTestRunner.class)
public class CoolFontKeysTest {
    private static final String KEYBOARD_ORDER = "qwertyuiopasdfghjklzxcvbnm";
    private final Application app = RuntimeEnvironment.getApplication();
    private StripHost host;

    /** A style mapping each letter to the code point at base + its place in the alphabet. */
    private static CoolFontResouce style(String name, int lowerBase) {
        String[] lower = new String[26];
        for (int i = 0; i < 26; i++) {
            lower[i] = new String(Character.toChars(lowerBase + KEYBOARD_ORDER.charAt(i) - 'a'));
        }
        return new CoolFontResouce(name, name, true, false).setLowCaseArray(lower);
    }

    private static FontService fontService() {
        return (FontService) SystemContext.getInstance().getSystemService("kika_font");
    }

    /** What a new process knows: only what was saved. */
    private static void forgetInMemory() {
        ReflectionHelpers.setStaticField(CoolFontManager.class, "sInstance", null);
        CoolFont.sCoolFontStyle = "";
    }

    @Before
    public void applyBold() {
        CoolFontResouce bold = style("bold", 0x1D41A);
        CoolFontManager.getInstance().addResource(bold);
        com.bralerix.modularization.CoolFont.getInstance().writeCoolFontStyle(app, "bold", bold);
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        fontService().remove("CoolFonts");
        fontService().remove("CoolFontResources");
        forgetInMemory();
    }

    @Test
    public void theSavedStyleTypesAfterARestartExceptInANoCoolFontEditText() {
        forgetInMemory();
        host = new StripHost();
        host.type("hi");
        assertEquals("\uD835\uDC21\uD835\uDC22", host.text());
        host.stop();

        host = new StripHost(InputType.TYPE_CLASS_TEXT, new NoCoolFontEditText(app));
        host.type("hi");
        assertEquals("hi", host.text());
    }

    @Test
    public void aStyleChangedWhileTheKeyboardRunsAppliesAfterRefreshFont() {
        CoolFontManager.getInstance().addResource(style("circled", 0x24D0));
        host = new StripHost();
        host.type("h");
        // Another screen saves a new style; the keyboard types the old one until it is told.
        fontService().setString("CoolFonts", "circled");
        host.type("i");
        assertEquals("\uD835\uDC21\uD835\uDC22", host.text());

        // The cool fonts app's notice (REFRESH_FONT).
        app.sendBroadcast(new Intent("coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes"));
        ShadowLooper.idleMainLooper();
        host.type("hi");
        assertEquals("\uD835\uDC21\uD835\uDC22\u24D7\u24D8", host.text());
    }
}
