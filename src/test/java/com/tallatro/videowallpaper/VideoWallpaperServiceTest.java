/*
 * Drives VideoWallpaperService the way the system wallpaper chooser does. It copies a test MP4
 * into the files directory, finds the service from the manifest, binds it and attaches an engine
 * through the IWallpaperService binder. It then reaches the engine's ExoPlayer through two
 * reflective field reads and checks that the media item points at the saved file. It waits, idling
 * the main looper between checks, until the player reports the one-second duration or an error,
 * and finally detaches the engine.
 */
package com.tallatro.videowallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWallpaperServiceTest {

    @Test
    public void engineWithASavedVideoHandsItToItsPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a saved video: one 16x16 H.264 frame of 1 s in an MP4 file
        File video = new File(app.getFilesDir(), "video_wallpaper.mp4");
        try (InputStream in = getClass().getResourceAsStream("/video/wallpaper.mp4")) {
            // Files.copy throws if the target already exists, and getResourceAsStream gives null
            // if the resource is missing from the test classpath.
            Files.copy(in, video.toPath());
        }
        // the wallpaper chooser finds the service by its action and meta-data, binds it and attaches an engine
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        // Exactly one service in the package answers the wallpaper action, and it must also
        // require the bind permission and carry a non-zero meta-data resource id.
        assertEquals(1, found.size());
        assertEquals(VideoWallpaperService.class.getName(), found.get(0).serviceInfo.name);
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        assertTrue(found.get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA) != 0);
        // onBind with the wallpaper action returns the binder that is wrapped as IWallpaperService
        // below.
        IBinder binder = Robolectric.buildService(VideoWallpaperService.class).create().get()
                .onBind(new Intent(WallpaperService.SERVICE_INTERFACE));
        final IWallpaperEngine[] attached = new IWallpaperEngine[1];
        // Only attachEngine matters here: it records the engine the service creates in the
        // one-element array, and the other callbacks do nothing.
        IWallpaperConnection connection = new IWallpaperConnection.Stub() {
            @Override public void attachEngine(IWallpaperEngine engine, int displayId) { attached[0] = engine; }
            @Override public void engineShown(IWallpaperEngine engine) { }
            @Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
            @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) { }
            @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) { }
        };
        Binder token = new Binder();
        IWallpaperService service = IWallpaperService.Stub.asInterface(binder);
        // Attaches as a non-preview wallpaper window of requested size 1080x1920, with empty
        // padding, on the default display and as the system wallpaper.
        service.attach(connection, token, WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 1920, new Rect(),
                Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
        // The engine appears in attached[0] only after this idle, so reading it earlier would give
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        // The wrapper's mEngine field holds the service's engine, whose player field is read as an
        // ExoPlayer.
        ExoPlayer player = (ExoPlayer) field(field(attached[0], "mEngine"), "player");
        assertEquals(Uri.fromFile(video), player.getCurrentMediaItem().localConfiguration.uri);
        // the player's loader reads the file (its MP4 and H.264 parsers): the video's length is known
        long end = System.currentTimeMillis() + 10000;
        // The wanted duration is 1000 ms, the length of the file's single 1 s frame. The loop also
        // stops on a player error, so the assertNull that follows reports that error.
        while (player.getDuration() != 1000 && player.getPlayerError() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(player.getPlayerError());
        assertEquals(1000, player.getDuration());
        // Detaching with the same token, then idling, lets the engine's teardown run before the
        // test ends.
        service.detach(token);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
