/*
 * Tests of the fun panel's sticker, emoticon and GIF tabs on a keyboard hosted by StripHost, with
 * a local API server whose data folder is a temporary folder. openTab starts the server, adds two
 * groups to StickerManager, binds the keyboard to the given editor, opens the emoji board and
 * clicks the tab of the requested fun type. Each test then polls with host.await until a grid,
 * label or error view shows, taps the first item, and checks the recents list, the strip's sticker
 * view and, for an ImageEditor, the committed content. stop tears down the host before the server,
 * and skips each one that openTab never created.
 */
package com.bralerix.inputmethod.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.bralerix.inputmethod.keyboard.ui.view.function.StripHost.find;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunBottomView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.inputmethod.keyboard.ui.view.function.StripHost;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.model.Sticker2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import action.BoardAction;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import helper.FunUtils;
import helper.InputStateHelper;
import localserver.LocalApiServer;
import localserver.LocalServers;
import stripview.StickerView;
import ti.StickerManager;

/** The fun panel's sticker and GIF tabs: the user's groups read from the local server, a tap sends. */
@RunWith(RobolectricTestRunner.class)
public class StickerTabTest {
    /**
     * A fresh root for each test: it is the local server's data folder and also the source of the
     * expected image bytes in assertArrivedAsContent.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Set only by openTab, so it stays null in a test that fails before that point; stop checks
     * for this.
     */
    private LocalApiServer server;
    private StripHost host;

    /**
     * The keyboard service is destroyed before the server is stopped, so no page is left fetching
     * from a server that is already stopped.
     */
    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
        if (server != null) {
            LocalServers.stopForApp(server);
        }
    }

    /** An app's editor that takes PNG and GIF images: it keeps the content the keyboard commits. */
    private static class ImageEditor extends EditText {
        /**
         * Null until the keyboard commits content; assertArrivedAsContent polls it through
         * host.await.
         */
        InputContentInfoCompat content;

        ImageEditor() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo info) {
            InputConnection connection = super.onCreateInputConnection(info);
            // Declaring PNG and GIF on the EditorInfo is what lets the keyboard send an image as
            // content; a plain EditText declares no types, and
            // aStickerTappedInAPlainTextFieldSendsNoImage relies on that.
            EditorInfoCompat.setContentMimeTypes(info, new String[]{"image/png", "image/gif"});
            // The wrapper hands each commitContent call to the lambda, which keeps the content and
            // returns true so the commit counts as accepted.
            return InputConnectionCompat.createWrapper(connection, info, (content, flags, options) -> {
                this.content = content;
                return true;
            });
        }
    }

    /**
     * Call once per test before any await: it sets server and host, which the assertions and stop
     * read.
     */
    private void openTab(FunModel.FunType type, EditText editor) throws Exception {
        // FileProvider keeps its roots for the process; each test's app has its own files folder
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The server must be running before the groups are added and the board opens, so the tab's
        // first fetch finds it.
        server = LocalServers.startForApp(data.getRoot());
        StickerManager.getInstance().refreshState();
        // The type 0 group feeds the sticker tab and the type 1 group the GIF tab, as the keys the
        // tests expect (cute_cats_1, party_gif_1) show.
        StickerManager.getInstance().addGroup(RuntimeEnvironment.getApplication(), group("cute_cats", "Cute Cats", 0), false);
        StickerManager.getInstance().addGroup(RuntimeEnvironment.getApplication(), group("party_gif", "Party", 1), false);
        host = new StripHost(InputType.TYPE_CLASS_TEXT, editor);
        // Idling the main looper after showing the board lets its views be created before the tab
        // bar is looked up.
        InputStateHelper.showBoard(BoardAction.BOARD_EMOJI);
        ShadowLooper.idleMainLooper();
        // The tab bar: a tap on the type's tab.
        FunBottomView bar = host.inputView.findViewById(R.id.fun_bottom_view);
        // Tabs are matched by index, so this relies on the models' iteration order matching the
        // bar's child order; each model of the type gets a click.
        List<FunModel> models = new ArrayList<>(FunUtils.getFunModels().values());
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getFunType() == type) {
                bar.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Only key, name, type and an icon URL are set; the key also becomes the icon's file name,
     * e.g. cute_cats.png.
     */
    private static Sticker2.StickerGroup group(String key, String name, int type) {
        Sticker2.StickerGroup group = new Sticker2.StickerGroup();
        group.key = key;
        group.name = name;
        group.type = type;
        group.icon = "http://127.0.0.1:1/" + key + ".png";
        return group;
    }

    /**
     * Returns the first shown RecyclerView under page only once it has a child, else null, so
     * host.await keeps polling while the page is missing or its grid is still empty.
     */
    private static RecyclerView filled(View page) {
        RecyclerView grid = page == null ? null : find(page, RecyclerView.class, null);
        return grid != null && grid.getChildCount() > 0 ? grid : null;
    }

    /**
     * Checks the effects of a tap that hold whether or not the editor takes images: the sticker
     * heads the recents list, and the strip shows an active StickerView whose second child reads
     * the name, e.g. key cute_cats_1 shown as "cute_cats 1".
     */
    private void assertSentAndShownInStrip(String key, String name) {
        assertEquals(key, StickerManager.getInstance().getRecentStickers().get(0).key);
        StickerView shown = find(host.strip(), StickerView.class, null);
        assertTrue(shown != null && shown.isActive());
        assertEquals(name, ((TextView) shown.getChildAt(1)).getText().toString());
    }

    /** The editor received the image as content of that type, its file holding the server's image. */
    private void assertArrivedAsContent(ImageEditor editor, String type, String image) throws Exception {
        // The supplier returns the editor itself as the non-null view that ends the wait once
        // content has arrived.
        host.await(() -> editor.content == null ? null : editor);
        assertEquals(type, editor.content.getDescription().getMimeType(0));
        // read as the app reads it (left open: closing a provider's stream needs java.io opened to
        // Robolectric on JDK 17)
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(editor.content.getContentUri());
        // The bytes read through the content URI must equal the whole file under the temporary
        // folder, e.g. images/orange.png for the first cat sticker.
        assertArrayEquals(Files.readAllBytes(new File(data.getRoot(), image).toPath()), in.readAllBytes());
    }

    @Test
    public void stickerTabShowsAGroupFromTheServerAndATapSendsIt() throws Exception {
        ImageEditor editor = new ImageEditor();
        openTab(FunModel.FunType.FUN_TYPE_STICKER, editor);
        // Waits until the sticker group page's grid has cells; 5 is the item count the server's
        // data gives the shown group.
        RecyclerView grid = host.await(() -> filled(find(host.inputView, StickerGroupView.class, null)));
        assertEquals(5, grid.getAdapter().getItemCount());

        // Idling after the click runs the send work the click posts, before the recents and strip
        // are checked.
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertSentAndShownInStrip("cute_cats_1", "cute_cats 1");
        assertArrivedAsContent(editor, "image/png", "images/orange.png");

        // The store button opens the store (the home screen, from the keyboard's emoji panel).
        find(host.inputView, Sticker2ContainerLayout.class, null).findViewById(R.id.action).performClick();
        // getNextStartedActivity returns the intent the store button started from the application
        // context.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("kb_emoji", store.getStringExtra("key_source"));
        // back in the editor, the keyboard shows its keys: no board was left open
        host.startInput();
        host.ime.showWindow(true);
        ShadowLooper.idleMainLooper();
        assertFalse(InputStateHelper.isSecondaryShown());
    }

    @Test
    public void aStickerTappedInAPlainTextFieldSendsNoImage() throws Exception {
        // A plain EditText declares no image types, so the tap still records the recent sticker
        // and shows it in the strip but puts nothing into the editor.
        openTab(FunModel.FunType.FUN_TYPE_STICKER, new EditText(RuntimeEnvironment.getApplication()));
        RecyclerView grid = host.await(() -> filled(find(host.inputView, StickerGroupView.class, null)));

        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertSentAndShownInStrip("cute_cats_1", "cute_cats 1");
        assertEquals("", host.text());
    }

    @Test
    public void aServerErrorShowsTheErrorViewWithARetry() throws Exception {
        openTab(FunModel.FunType.FUN_TYPE_STICKER, new EditText(RuntimeEnvironment.getApplication()));
        // Stopping the server right after the tab opens makes the page's fetch fail, so the group
        // page shows its ErrorView.
        server.stop();
        StickerGroupView page = host.await(() -> find(host.inputView, StickerGroupView.class, null));
        ErrorView error = host.await(() -> find(page, ErrorView.class, null));
        // Child 1 of the ErrorView holds the message and child 2 the retry control, which must be
        // shown.
        assertEquals(page.getContext().getString(R.string.server_error_text),
                ((TextView) error.getChildAt(1)).getText().toString());
        assertTrue(error.getChildAt(2).isShown());
    }

    @Test
    public void emoticonTabWithNoEmoticonUsedYetShowsNoError() throws Exception {
        openTab(FunModel.FunType.FUN_TYPE_EMOTICON, new EditText(RuntimeEnvironment.getApplication()));
        // the recent page finds no saved list (a fetch error), then shows empty: the error panel goes
        FunContentView content = host.await(() -> find(host.inputView, FunContentView.class, null));
        // Waiting for the message text to be filled means the fetch error has been handled; only
        // then does the hidden panel show the empty result replaced it.
        host.await(() -> ((TextView) content.getErrorView().getChildAt(1)).length() > 0 ? content : null);
        assertFalse(content.getErrorView().isShown());
    }

    @Test
    public void gifTabIsLabelledByNameAndATapSendsTheGif() throws Exception {
        ImageEditor editor = new ImageEditor();
        openTab(FunModel.FunType.FUN_TYPE_GIF, editor);
        // The GIF grid sits inside a ViewPager rather than a StickerGroupView, so the search
        // starts from the pager.
        RecyclerView grid = host.await(
                () -> filled(find(host.inputView, androidx.viewpager.widget.ViewPager.class, null)));
        View tabs = find(host.inputView, FunContentView.class, null).getIndicator();
        // The indicator's first shown TextView is the tab label, which carries the group's name
        // "Party", not its key.
        TextView label = host.await(() -> find(tabs, TextView.class, null));
        assertEquals("Party", label.getText().toString());

        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertSentAndShownInStrip("party_gif_1", "party_gif 1");
        assertArrivedAsContent(editor, "image/gif", "images/party.gif");
    }
}
