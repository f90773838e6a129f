/*
 * Robolectric tests, run with native graphics so that bitmaps hold real pixels, load images
 * through Glide into an ImageView. They check the bitmap format the app's Glide module asks for
 * and the colour at the bitmap's centre. A local server is started over a temporary folder that
 * also holds the sample images. One test embeds one of those images as a base64 data URL; the
 * other fetches one over HTTP and checks the Glide log for the request. Glide is torn down after
 * each test, so the next test builds it anew.
 */
package com.bralerix.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bralerix.application.AppHolder;
import com.bralerix.model.DataUrl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;

import localserver.LocalApiServer;
import localserver.LocalServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImeGlideModuleTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = LocalServers.start(data.getRoot());
        app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().init(app);
    }

    @After
    public void stop() {
        // Clears Glide's singleton so state from one test's requests does not carry into the next.
        Glide.tearDown();
        server.stop();
    }

    /** The module asks for RGB_565: each channel within 8 of the placeholder's colour. */
    private static void assertColour(int expected, int pixel) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not compared. For Color.rgb(40,
        // 170, 70), the shift-8 pass takes 170 from the expected colour and compares it with the
        // pixel's green byte.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (pixel >> shift & 0xff)) <= 8);
        }
    }

    /** Loads the model into an ImageView as the screens do; answers the pixel in its middle. */
    private int load(Object model) throws Exception {
        ImageView view = new ImageView(app);
        // A laid-out 48x32 size gives Glide's view target dimensions to load at; without a size
        // the request would wait for layout.
        view.layout(0, 0, 48, 32);
        CountDownLatch done = new CountDownLatch(1);
        // Both outcomes release the latch, so the wait always ends. After a failure the view holds
        // no loaded bitmap, and the lines that follow fail the test.
        Glide.with(app).load(model).listener(new ImeGlideModule.NoOpRequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object m, Target<Drawable> t, boolean first) {
                done.countDown();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable d, Object m, Target<Drawable> t, DataSource s, boolean first) {
                done.countDown();
                return false;
            }
        }).into(view);
        LocalServers.await(done);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        // The pixel at width/2 and height/2 of the decoded bitmap, not of the view.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void loadsADataUrl() throws Exception {
        // The image is read from the same folder the server was started on.
        byte[] png = Files.readAllBytes(new File(data.getRoot(), "images/green.png").toPath());
        int pixel = load(new DataUrl("data:image/png;base64," + Base64.getEncoder().encodeToString(png)));
        assertColour(Color.rgb(40, 170, 70), pixel);
    }

    @Test
    public void loadsAServedImageThroughTheSharedClient() throws Exception {
        String url = server.baseUrl() + "images/blue.png";
        int pixel = load(url);
        assertColour(Color.rgb(40, 90, 220), pixel);
        // The served load must leave a log line tagged Glide that reads "client " followed by the
        // exact URL.
        assertTrue(ShadowLog.getLogsForTag("Glide").stream().anyMatch(l -> l.msg.equals("client " + url)));
    }
}
