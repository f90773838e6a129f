/*
 * Checks the app's content providers through a ContentResolver, as another app would reach them.
 * Sticker groups added through StickerManager can be listed, fetched by key, inserted and deleted
 * at the sticker2 paths. A custom theme folder with a preview file is listed at custom_theme, with
 * a files-provider URI for the preview. The billing provider refuses a call until a permission is
 * granted, and then reports no ad block. AppHolder is initialised with the application before each
 * test.
 */
package com.bralerix.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ti.StickerManager;
import utils.ThemeFileUtils;

@RunWith(RobolectricTestRunner.class)
public class InfoProviderTest {
    /**
     * Every sticker and custom-theme URI is built from this authority plus a path: sticker2 for
     * the list, sticker2/<key> for one group.
     */
    private static final String AUTHORITY = "coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.info";

    private ContentResolver resolver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
        resolver = app.getContentResolver();
    }

    @Test
    public void answersStickerGroupsThroughTheManifestAuthority() {
        // Key "42" is the last path segment of the single-item URI below; addGroup must report
        // true for the group to be stored.
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = "42";
        group.name = "Cats";
        group.icon = "http://127.0.0.1/cats.png";
        group.description = "cats";
        assertTrue(StickerManager.getInstance().addGroup(RuntimeEnvironment.getApplication(), group, true));

        // One row is expected, because the fresh application has no other groups.
        try (Cursor all = resolver.query(Uri.parse("content://" + AUTHORITY + "/sticker2"), null, null, null, null)) {
            assertNotNull(all);
            assertEquals(1, all.getCount());
        }
        try (Cursor one = resolver.query(Uri.parse("content://" + AUTHORITY + "/sticker2/42"), null, null, null, null)) {
            assertNotNull(one);
            assertTrue(one.moveToFirst());
            assertEquals("Cats", one.getString(one.getColumnIndexOrThrow("name")));
        }

        // The insert returns the item URI built from the key. One delete then removes a row, and
        // the list is empty afterwards, so only one row existed for key "42".
        ContentValues values = new ContentValues();
        values.put("key", "42");
        assertEquals(Uri.parse("content://" + AUTHORITY + "/sticker2/42"),
                resolver.insert(Uri.parse("content://" + AUTHORITY + "/sticker2"), values));
        assertEquals(1, resolver.delete(Uri.parse("content://" + AUTHORITY + "/sticker2/42"), null, null));
        try (Cursor none = resolver.query(Uri.parse("content://" + AUTHORITY + "/sticker2"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
    }

    @Test
    public void sharesCustomThemePreviewsThroughTheFileProvider() throws IOException {
        // The layout is custom_themes/<id>/<id>_prev.jpg; the three bytes are arbitrary file
        // content.
        File folder = new File(ThemeFileUtils.getDirectory(RuntimeEnvironment.getApplication(), "custom_themes"), "1700");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "1700_prev.jpg"))) {
            out.write(new byte[] {1, 2, 3});
        }
        try (Cursor themes = resolver.query(Uri.parse("content://" + AUTHORITY + "/custom_theme"), null, null, null, null)) {
            assertTrue(themes.moveToFirst());
            // Column 0 is the folder name. Column 1 is the preview's URI under the files
            // provider's authority, with the folder path kept: custom_themes/1700/1700_prev.jpg.
            assertEquals("1700", themes.getString(0));
            assertEquals("content://coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.files/custom_themes/1700/1700_prev.jpg",
                    themes.getString(1));
        }
    }

    @Test
    public void billingProviderAnswersNoAdBlockForAnUnpaidUser() {
        Uri billing = Uri.parse("content://coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.billing");
        try {
            // Without the permission the call throws SecurityException; the empty catch is the
            // expected path, and fail runs only if no exception is thrown.
            resolver.call(billing, "kika_ad_block", null, null);
            fail("a caller without the read permission is refused");
        } catch (SecurityException expected) {
        }
        // The permission is granted on the application's shadow, so the same call now goes
        // through.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.kikatech.coolfont.permission.INFO");
        Bundle answer = resolver.call(Uri.parse("content://coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.provider.billing"),
                "kika_ad_block", null, null);
        assertNotNull(answer);
        // The default of true means a missing key would fail the check, so false must come from
        // the provider itself.
        assertEquals(false, answer.getBoolean("kika_ad_block", true));
    }
}
